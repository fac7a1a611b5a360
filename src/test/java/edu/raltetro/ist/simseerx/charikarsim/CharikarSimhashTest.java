/*
 * Checks the lookup3 hash against fixed values. It also runs the simhash command-line programs in
 * child JVMs over files in a temporary folder: two near-identical copies of one training text, a
 * different text, and a file whose extension directory mode should skip. The assertions cover the
 * output formats, the minimum-token rule and the bit-distance limits used to pair and filter
 * documents.
 */
package edu.raltetro.ist.simseerx.charikarsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.raltetro.ist.simseerx.Programs;
import edu.raltetro.ist.simseerx.hashes.JenkinsHash;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CharikarSimhashTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Written again by documents before every test, because the folder rule gives each test a
	 * fresh directory.
	 */
	File a, b, c;

	/**
	 * a and b differ in one word; c is another text; skip.dat has the wrong extension.
	 */
	@Before
	public void documents() throws Exception {
		String text = new String(Files.readAllBytes(new File(Programs.TRAINING + "simhash.txt").toPath()));
		a = write("a.txt", text);
		// Replacing one word keeps b close to a, and the later tests rely on the resulting 3-bit
		// distance.
		b = write("b.txt", text.replace("quickly", "fast"));
		c = write("c.txt", new String(Files.readAllBytes(new File(Programs.TRAINING + "cosine.txt").toPath())));
		write("skip.dat", text);
	}

	private File write(String name, String text) throws Exception {
		File f = folder.newFile(name);
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	@Test
	public void jenkinsHashGivesLookup3Values() {
		JenkinsHash jenkins = new JenkinsHash();
		// The empty key returns before any mixing, and the seeded cases check that initval changes
		// the result.
		assertEquals(new BigInteger("3735928559"), jenkins.hashlittle("", 0));
		assertEquals(0x17770551L, jenkins.hashlittle("Four score and seven years ago", 0).longValue());
		assertEquals(0xcd628161L, jenkins.hashlittle("Four score and seven years ago", 1).longValue());
		BigInteger[] cb = jenkins.hashlittle2("Four score and seven years ago", 0, 0);
		// With pb 0, the first element of hashlittle2 must equal hashlittle's value.
		assertEquals(0x17770551L, cb[0].longValue());
		assertEquals(0xce7226e6L, cb[1].longValue());
		cb = jenkins.hashlittle2("", 0, 0);
		// Joins c as the low 32 bits and b as the high 32 bits into one 64-bit number, then
		// compares it with a decimal string.
		assertEquals("16045690984833335023", cb[0].add(cb[1].shiftLeft(32)).toString());
	}

	@Test
	public void hashDriverHashesDirectoryAndListAndRejectsShortFiles() throws Exception {
		String[] dir = Programs.run(CharikarHashDriver.class, "-filename", folder.getRoot().getPath(), "-acceptType", "txt", "-minTokens", "10");
		String[] lines = dir[0].trim().split("\n");
		// The three .txt files give three lines; skip.dat is left out by -acceptType. Each line is
		// 64 binary digits, a space and then the path.
		assertEquals(3, lines.length);
		for (String line : lines)
			assertTrue(line, line.matches("[01]{64} .*\\.txt"));

		File list = write("list", a.getPath() + "\n" + c.getPath() + "\n");
		// -filelist reads paths from the file, and -bits 32 shortens every fingerprint to 32
		// digits.
		String[] listed = Programs.run(CharikarHashDriver.class, "-filename", list.getPath(), "-filelist", "-bits", "32", "-minTokens", "10");
		assertEquals(2, listed[0].trim().split("\n").length);
		assertTrue(listed[0], listed[0].matches("(?s)[01]{32} .*"));

		// A -minTokens above a's token count leaves standard output empty and reports -1 with a's
		// canonical path on standard error.
		String[] tooShort = Programs.run(CharikarHashDriver.class, "-filename", a.getPath(), "-minTokens", "1000");
		assertEquals("", tooShort[0]);
		assertTrue(tooShort[1], tooShort[1].contains("-1 " + a.getCanonicalPath()));
	}

	@Test
	public void charikarDriverPairsHashesWithinKBits() throws Exception {
		// The hash driver's output is saved to a file, which CharikarDriver then reads together
		// with k.
		File hashes = write("hashes", Programs.run(CharikarHashDriver.class, "-filename", folder.getRoot().getPath(), "-acceptType", "txt", "-minTokens", "10")[0]);
		String out = Programs.run(CharikarDriver.class, hashes.getPath(), "3")[0];
		// Either a or b may be reported with the other as its duplicate, depending on the order of
		// the hash lines.
		assertTrue(out, out.contains("b.txt ==> ") || out.contains("a.txt ==> "));
		assertFalse(out, out.contains("c.txt"));
		assertTrue(out, out.endsWith("1 files were found to have duplicates\n"));
		// a and b are 3 bits apart
		assertTrue(Programs.run(CharikarDriver.class, hashes.getPath(), "1")[0].startsWith("0 files"));
	}

	@Test
	public void printUniqueDocumentsDropsOnlyDocumentsWithinKBits() throws Exception {
		// With k 9, c shares a piece with a but is 28 bits from it; b is 3 bits from a.
		File list = write("list", a.getPath() + "\n" + c.getPath() + "\n" + b.getPath() + "\n");
		String out = Programs.run(PrintUniqueDocuments.class, list.getPath(), "9")[0];
		// a is kept as the first document, c is kept because it is 28 bits away, and b is dropped,
		// so the output is the list order without b.
		assertEquals(Arrays.asList(a.getPath(), c.getPath()), Arrays.asList(out.trim().split("\n")));
	}
}
