/*
 * Exercises the n-gram, part-of-speech and query extractors on one two-sentence text with repeated
 * words. Stemming, stop-word removal, overlap and duplicate handling each change the expected
 * lists. The tagger-backed extractors are built once in loadTagger and shared by all the tests.
 */
package edu.raltetro.ist.simseerx.extractors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExtractorsTest {

	static final String TEXT = "The cats are running in the garden. The cats are running home.";
	static QueryExtractor queries;
	static POSNGramExtractor pos;

	@BeforeClass
	public static void loadTagger() throws Exception {
		queries = new QueryExtractor();
		pos = new POSNGramExtractor();
	}

	@Test
	public void nGramsWithAndWithoutOverlapAndStopWords() throws Exception {
		NGramExtractor ngrams = new NGramExtractor();
		// With stop words removed, "cats" comes back stemmed to "cat". Overlap lists every
		// adjacent pair, and the pairs run across the sentence end, as in "garden cat".
		assertEquals(Arrays.asList("cat running", "running garden", "garden cat", "cat running", "running home"), ngrams.extractNGrams(TEXT, 2, true, true));
		// Without overlap, pairs are taken in disjoint steps of two words: cat running, garden
		// cat, running home.
		assertEquals(Arrays.asList("cat running", "garden cat", "running home"), ngrams.extractNGrams(TEXT, 2, true, false));
		// With stop words kept, the words are not stemmed either, so "cats" stays.
		assertEquals(Arrays.asList("the cats", "are running", "in the", "garden the", "cats are", "running home"), ngrams.extractNGrams(TEXT, 2, false, false));
		// Single words come back unstemmed as "cats", unlike the pairs above.
		assertEquals(Arrays.asList("cats", "running", "garden", "cats", "running", "home"), ngrams.extractNGrams(TEXT, 1, true, true));
		// All 12 words are returned when stop words stay.
		assertEquals(12, ngrams.extractNGrams(TEXT, 1, false, true).size());
		// Fewer words than n gives an empty list rather than an error.
		assertEquals(0, ngrams.extractNGrams("cats run", 3, false, true).size());
	}

	@Test
	public void frequenciesAndTopK() throws Exception {
		NGramExtractor ngrams = new NGramExtractor();
		HashMap<String, Integer> freqs = ngrams.getNGramsWithFrequencies(TEXT, 2, true, true);
		// cat running appears once in each sentence, so 5 pairs collapse to 4 distinct ones.
		assertEquals(Integer.valueOf(2), freqs.get("cat running"));
		assertEquals(4, freqs.size());
		assertEquals("cat running", ngrams.getTopKNGrams(1, TEXT, 2, true, true).get(0).getWord());
		// k is clamped to the number of n-grams
		assertEquals(4, ngrams.getTopKNGrams(20, TEXT, 2, true, true).size());
	}

	@Test
	public void taggingKeepsNounsVerbsAndAdjectives() throws Exception {
		String tagged = new POSTagger().tagString("The cats are running.");
		// Penn Treebank tags are joined to their words by underscores.
		assertTrue(tagged, tagged.startsWith("The_DT cats_NNS are_VBP running_VBG"));
		// Determiners and prepositions are dropped, the remaining words stay unstemmed, and the
		// result starts with a space.
		assertEquals(" cats are running garden cats are running home", pos.refactorString(TEXT));
		assertEquals(Arrays.asList("cat running", "garden cat", "running home"), pos.extractNGrams(TEXT, 2, Boolean.TRUE, false));
		// tagged once, in its sentence: "like" is a verb there, a preposition in the filtered text
		assertEquals(3, pos.getTopKNGrams(10, "I like green apples.", 1, false, true).size());
	}

	@Test
	public void queriesUniqueOrNot() throws Exception {
		assertEquals(Arrays.asList("cat running", "running garden", "garden cat", "running home"), queries.extractNGramQueries(TEXT, 2, true, true, true));
		// Without uniqueness, the repeated cat running is kept, giving 5 pairs.
		assertEquals(5, queries.extractNGramQueries(TEXT, 2, true, true, false).size());
		String repeated = TEXT + " " + TEXT;
		assertEquals(Arrays.asList("cat running", "garden cat", "running home"), queries.extractPOSQueries(repeated, 2));
		// The doubled text gives 3 unique part-of-speech pairs, or 6 when duplicates are kept.
		assertEquals(6, queries.extractPOSQueries(repeated, 2, false).size());
	}
}
