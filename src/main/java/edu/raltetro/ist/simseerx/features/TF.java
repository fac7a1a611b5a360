/*
 * Holds a word with its integer count, which also serves as its sort weight; the setters let a
 * count be changed in place.
 */
package edu.raltetro.ist.simseerx.features;

/**
 * A word weighed by its frequency.
 */
public class TF extends GenericFeature {
	
	String word;
	int tf;
	
	public TF(String word, int tf){
		this.word = word;
		this.tf = tf;
	}
	
	public String getWord(){
		return word;
	}
	
	public int getTF(){
		return tf;
	}
	
	public void setWord(String word){
		this.word=word;
	}
	
	public void setTF(int tf){
		this.tf=tf;
	}

	// With tf 5 and another of 3, the word with 5 sorts first.
	@Override
	public double getWeight(){
		return tf;
	}
	
}
