/*
 * Computes a word's BM25 weight once, in the constructor, from counts the caller supplies.
 */
package edu.raltetro.ist.simseerx.features;

/**
 * A word weighed by Okapi BM25 (k1 1.2). Only the query document's length is known, so it stands
 * for the average length too, and the length normalisation 1 - b + b * docLength / avgLength is 1.
 */
public class BM25 extends GenericFeature {

	static final double K1 = 1.2;

	String word;
	double weight;

	public BM25(String word, int freq, int docLength, int numDocs, int df){
		this.word = word;
		// The 1 + inside the log keeps idf positive even when df is most of numDocs: numDocs 100
		// and df 90 give log(1 + 10.5 / 90.5), about 0.11.
		double idf = Math.log(1 + (numDocs - df + 0.5) / (df + 0.5));
		// The frequency factor saturates toward K1 + 1: freq 1 gives 1, and freq 10 gives 22 /
		// 11.2, about 1.96.
		this.weight = idf * freq * (K1 + 1) / (freq + K1);
	}

	public String getWord(){
		return word;
	}

	public double getWeight(){
		return weight;
	}
}
