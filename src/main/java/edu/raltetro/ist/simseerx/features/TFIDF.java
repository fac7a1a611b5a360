/*
 * Computes the TF-IDF weight once, at construction, from counts the caller supplies.
 */
package edu.raltetro.ist.simseerx.features;

/**
 * A word weighed by its frequency over the document's highest frequency, times its inverse
 * document frequency 1 + log(numDocs / (df + 1)).
 */
public class TFIDF extends GenericFeature {

	String word;
	double weight;

	public TFIDF(String word, int freq, int maxFreq, int numDocs, int df){
		this.word = word;
		// The cast keeps the ratio fractional. For example, freq 2 of maxFreq 4 with numDocs 100
		// and df 1 gives 0.5 * (1 + ln 50), about 2.46.
		this.weight = ((double) freq / maxFreq) * (1 + Math.log((double) numDocs / (df + 1)));
	}

	public String getWord(){
		return word;
	}

	public double getWeight(){
		return weight;
	}
}
