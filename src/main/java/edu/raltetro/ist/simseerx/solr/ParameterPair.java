/*
 * Holds a parameter name and its value.
 */
package edu.raltetro.ist.simseerx.solr;

public class ParameterPair {
	String parameter;
	String value;
	
	public ParameterPair(String parameter, String value) {
		this.parameter = parameter;
		this.value = value;
	}

	public String[] getPair() {
		// Builds a new array on each call, with the parameter at index 0 and the value at index 1.
		return new String[] {parameter, value};
	}
	
	public String getParameter()
	{
		return parameter;
	}
	public String getValue() {
		return value;
	}

}
