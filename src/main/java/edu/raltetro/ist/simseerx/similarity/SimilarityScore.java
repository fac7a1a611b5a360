/*
 * Pairs a document id with a score for sorting.
 */
package edu.raltetro.ist.simseerx.similarity;

public class SimilarityScore implements Comparable<SimilarityScore>{
	
	private int docId;
	private double score;
	
	public int getDocId() {
		return docId;
	}
	
	public double getScore() {
		return score;
	}

	public void setDocId(int d) {
		docId = d;
	}
	
	public void setScore(double s) {
		score = s;
	}

	@Override
	public int compareTo(SimilarityScore s) {
		// Ordering uses the score alone, so an ascending sort puts the lowest score first.
		return Double.compare(score, s.score);
	}
}
