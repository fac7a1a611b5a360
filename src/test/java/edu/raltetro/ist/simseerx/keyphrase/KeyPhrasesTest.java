/*
 * Runs KeyPhrases as a program on one training text. It checks that the program prints between two
 * and ten lower-case phrases, one per line, and that "cosine similarity" is among them.
 */
package edu.raltetro.ist.simseerx.keyphrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.raltetro.ist.simseerx.Programs;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class KeyPhrasesTest {

	@Test
	public void printsUpToTenLowerCaseKeyPhrasesFromTheTrainedModel() throws Exception {
		List<String> phrases = Arrays.asList(Programs.run(KeyPhrases.class, Programs.TRAINING + "cosine.txt")[0].trim().split("\n"));
		assertTrue(phrases.toString(), phrases.size() > 1 && phrases.size() <= 10);
		assertTrue(phrases.toString(), phrases.contains("cosine similarity"));
		for (String phrase : phrases)
			assertEquals(phrase.toLowerCase(), phrase);
	}
}
