/*
 * Checks CosineSimilarity on short texts whose answers can be worked out by hand, and
 * FixOneCosineSimilarity against a given term-frequency map.
 */
package edu.raltetro.ist.simseerx.cosine;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class CosineSimilarityTest {

	@Test
	public void cosineOfTermFrequencyVectors() throws Exception {
		CosineSimilarity cosine = new CosineSimilarity();
		// Case, punctuation, word order and the stop words "the" and "on" drop out, leaving equal
		// vectors {cat, sat, mat}.
		assertEquals(1.0, cosine.getCosineSimilarity("The cat sat on the mat", "the mat, the cat sat ON"), 1e-9);
		// Sharing one term of two gives 1 / (sqrt 2 * sqrt 2) = 0.5; sharing none gives 0.
		assertEquals(0.5, cosine.getCosineSimilarity("cat sat", "cat ran"), 1e-9);
		assertEquals(0.0, cosine.getCosineSimilarity("cat sat", "dogs ran"), 1e-9);
		// (2*1 + 1*1) / (sqrt(5) * sqrt(2))
		assertEquals(3 / Math.sqrt(10), cosine.getCosineSimilarity("cat cat sat", "cat sat"), 1e-9);
	}

	@Test
	public void fixedTextAgainstOtherTermFrequencies() {
		FixOneCosineSimilarity fixed = new FixOneCosineSimilarity("cat cat sat");
		Map<String, Integer> other = new HashMap<String, Integer>();
		other.put("cat", 1);
		other.put("ran", 1);
		// The set holds only cat and ran, yet the expected norm sqrt 5 still counts the fixed
		// text's sat.
		Set<String> terms = new HashSet<String>(other.keySet());
		// (2*1) / (sqrt(5) * sqrt(2))
		assertEquals(2 / Math.sqrt(10), fixed.getCosineSimilarity(other, terms), 1e-9);
	}
}
