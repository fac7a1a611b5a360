/*
 * Wraps a fixed string as a function-query value source and adds nothing to LiteralValueSource but
 * a name of its own.
 */
package edu.raltetro.ist.simseerx.solr;

import org.apache.lucene.queries.function.valuesource.LiteralValueSource;

/**
 * A function-query value source whose value for every document is the given string.
 */
public class MyValueSource extends LiteralValueSource {

	public MyValueSource(String string) {
		super(string);
	}
}
