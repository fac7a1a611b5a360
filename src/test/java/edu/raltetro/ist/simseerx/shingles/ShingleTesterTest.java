/*
 * Runs ShingleTester as a separate program on two files and checks the similarity it prints: 1.0
 * for a file against itself, strictly between 0.5 and 1.0 after one phrase is shortened, and below
 * 0.2 for an unrelated training text.
 */
package edu.raltetro.ist.simseerx.shingles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.raltetro.ist.simseerx.Programs;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ShingleTesterTest {

	/**
	 * Takes the first output string, keeps its first line and parses it as a double, so any extra
	 * output lines are ignored; the two "3" arguments are the same for every comparison.
	 */
	private double similarity(String first, String second) throws Exception {
		return Double.parseDouble(Programs.run(ShingleTester.class, first, second, "3", "3")[0].split("\n")[0]);
	}

	@Test
	public void jaccardOfMinHashedShinglesIsOneForTheSameTextAndLessForAnEdit() throws Exception {
		String file = Programs.TRAINING + "shingles.txt";
		File edited = File.createTempFile("edited", ".txt");
		String text = new String(Files.readAllBytes(new File(file).toPath()));
		// The edited copy differs from the original only in this one sentence, which is why its
		// score is expected to stay above 0.5.
		Files.write(edited.toPath(), text.replace("Longer shingles make the comparison stricter", "Long shingles are strict").getBytes());

		assertEquals(1.0, similarity(file, file), 0);
		double edit = similarity(file, edited.getPath());
		assertTrue("" + edit, edit > 0.5 && edit < 1.0);
		assertTrue(similarity(file, Programs.TRAINING + "tagging.txt") < 0.2);
	}
}
