/*
 * Entry point whose main is empty, so running it does nothing.
 */
package edu.raltetro.ist.simseerx.similarity;

public class SimilarityCalculator {
	public static void main(String[] args) throws Exception {
		
	}
}
