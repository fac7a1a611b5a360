/*
 * End-to-end test that builds every index type through Indexer's main in child JVMs. It then runs
 * SimilaritySearcher with each method against a query made from simhash.txt with a phrase removed,
 * and expects that document first in the XML output. buildIndexes runs once and its indexes are
 * shared by the tests. The combined search reads three more indexes from an indexes/ folder
 * relative to its working directory, so those searches run from a chosen root. The test also
 * checks how keyword weights and similarity scores order.
 */
package edu.raltetro.ist.simseerx.searcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.raltetro.ist.simseerx.Programs;
import edu.raltetro.ist.simseerx.charikarsim.CharikarHashDriver;
import edu.raltetro.ist.simseerx.features.BM25;
import edu.raltetro.ist.simseerx.features.GenericFeature;
import edu.raltetro.ist.simseerx.features.TF;
import edu.raltetro.ist.simseerx.features.TFIDF;
import edu.raltetro.ist.simseerx.indexers.Indexer;
import edu.raltetro.ist.simseerx.similarity.SimilarityScore;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IndexAndSearchTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	static File query;
	static String[] types = {"fulltext", "posfulltext", "shingles", "simhash", "sisap"};
	static String[] built = new String[types.length];

	/**
	 * Indexes the training documents, in a subfolder beside a file over the size limit and one of
	 * another extension, in every type, simhash from the hash driver's lines, and the three indexes
	 * of the combined search under indexes/. The query is simhash.txt less a few words.
	 */
	@BeforeClass
	public static void buildIndexes() throws Exception {
		// The files go into collection/sub, so the directory walk has to recurse; collection
		// itself is the data root.
		File collection = folder.newFolder("collection", "sub").getParentFile();
		for (File file : new File(Programs.TRAINING).listFiles())
			Files.copy(file.toPath(), new File(collection, "sub/" + file.getName()).toPath());
		// 2200000 zero bytes truncate to 2 whole megabytes, above the limit, so directory-based
		// builds log the file and skip it.
		Files.write(new File(collection, "big.txt").toPath(), new byte[2200000]);
		String data = collection.getPath();
		File hashes = folder.newFile("hashes");
		// The simhash index reads hash lines, so the hash driver's output over the training folder
		// becomes its data file.
		Files.write(hashes.toPath(), Programs.run(CharikarHashDriver.class, "-filename", Programs.TRAINING, "-acceptType", "txt", "-minTokens", "10")[0].getBytes());
		for (int i = 0; i < types.length; i++) {
			String typeData = types[i].equals("simhash") ? hashes.getPath() : data;
			// Keeps standard error, where Indexer reports its count and any skipped files.
			built[i] = Programs.run(Indexer.class, "-type", types[i], "-indexdir", index(types[i]), "-data", typeData, "-overwrite")[1];
		}
		// Built under the names the combined search looks for in indexes/.
		for (String type : new String[]{"simhash", "shingles", "fulltext"})
			Programs.run(Indexer.class, "-type", type, "-indexdir", index("indexes/" + type + "-extra"), "-data", data, "-overwrite");

		String text = new String(Files.readAllBytes(new File(Programs.TRAINING + "simhash.txt").toPath()));
		query = folder.newFile("query.txt");
		// Removing one phrase keeps the query close to simhash.txt without making it identical.
		Files.write(query.toPath(), text.replace("Simhash fingerprints are small, so a", "A").getBytes());
	}

	static String index(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	@Test
	public void everyIndexTypeIndexesTheDocuments() {
		for (int i = 0; i < types.length; i++)
			assertTrue(types[i] + ": " + built[i], built[i].contains("Indexed 6 documents"));
		assertTrue(built[0], built[0].contains("File size 2MB is too big"));
	}

	@Test
	public void everyMethodListsTheNearDuplicateFirst() throws Exception {
		String[][] searches = {
				{"simhash", "simhash", "3"}, {"shingles", "shingles", "8"},
				{"fulltext", "cosine", "tf"}, {"fulltext", "cosine", "tfidf"}, {"posfulltext", "cosine", "bm25"},
				{"fulltext", "jaccard", "tfidf"},
				{"sisap", "simhash", "3"}, {"sisap", "shingles", "8"}, {"sisap", "cosine", "tfidf"}};
		for (String[] search : searches) {
			// Each row gives an index, a method and an option. The option is a number for simhash
			// and shingles and a weighting name for cosine and jaccard.
			String out = Programs.run(SimilaritySearcher.class, "-indexdir", index(search[0]), "-file", query.getPath(), "-method", search[1], "-option", search[2])[0];
			assertFirstResultIsSimhash(Arrays.toString(search), out);
		}
		// Runs from the temporary root so that indexes/ resolves to the extra indexes built above.
		String combined = Programs.run(folder.getRoot(), SimilaritySearcher.class, "-indexdir", index("fulltext"), "-file", query.getPath(), "-method", "combined")[0];
		assertFirstResultIsSimhash("combined", combined);
		// found by all three searches: the scores add up
		assertTrue(combined, Float.parseFloat(combined.replaceAll("(?s).*?<score>(.*?)</score>.*", "$1")) > 2);
	}

	@Test
	public void combinedSearchReadsEachHitFromTheIndexThatFoundIt() throws Exception {
		// simhash.txt is left out of the full-text index, so only the other two find it
		File root = folder.newFolder("partial", "indexes").getParentFile();
		for (String type : new String[]{"simhash", "shingles"})
			Files.createSymbolicLink(new File(root, "indexes/" + type + "-extra").toPath(), new File(index("indexes/" + type + "-extra")).toPath());
		File list = folder.newFile("fulltext-list");
		String paths = "";
		for (File file : new File(index("collection/sub")).listFiles())
			if (file.getName().endsWith(".txt") && !file.getName().equals("simhash.txt"))
				paths += file.getPath() + "\n";
		Files.write(list.toPath(), paths.getBytes());
		Programs.run(Indexer.class, "-type", "fulltext", "-indexdir", new File(root, "indexes/fulltext-extra").getPath(), "-data", list.getPath(), "-overwrite");
		// The first result must still show simhash's title and abstract, which can only come from
		// the simhash or shingles index.
		String combined = Programs.run(root, SimilaritySearcher.class, "-indexdir", index("fulltext"), "-file", query.getPath(), "-method", "combined")[0];
		assertFirstResultIsSimhash("combined", combined);
	}

	@Test
	public void similarityScoresCompareByScore() {
		SimilarityScore low = new SimilarityScore(), high = new SimilarityScore();
		low.setScore(0.2);
		high.setScore(0.9);
		// SimilarityScore orders ascending by score, the opposite of GenericFeature.
		assertTrue(low.compareTo(high) < 0 && high.compareTo(low) > 0);
		assertEquals(0, low.compareTo(low));
	}

	private static void assertFirstResultIsSimhash(String search, String out) {
		assertTrue(search + out, out.startsWith("<?xml"));
		String first = out.substring(out.indexOf("<result>"));
		assertTrue(search + out, first.contains("<title>Near-duplicate detection with simhash</title>"));
		assertTrue(search + out, first.contains("<abstract>Near-duplicate detection with simhash"));
		// The score must begin with 0.1 to 0.9 or with a nonzero digit, so it is at least 0.1.
		assertTrue(search + out, first.matches("(?s).*?<score>0\\.[1-9].*|.*?<score>[1-9].*"));
		// doi is the file name without its extension.
		assertTrue(search + out, first.contains("<doi>simhash</doi>"));
	}

	@Test
	public void unknownMethodPrintsItsMessage() throws Exception {
		String err = Programs.run(SimilaritySearcher.class, "-indexdir", index("fulltext"), "-file", query.getPath(), "-method", "nope")[1];
		// Invalid methods are reported on standard error.
		assertTrue(err, err.contains("nope is not a valid query method. Exiting."));
	}

	@Test
	public void keywordWeightsSortHighestFirst() {
		// a rare term outweighs a common one of the same frequency; a frequent one a rare one
		List<GenericFeature> features = Arrays.asList(new TFIDF("common", 2, 4, 100, 90), new TFIDF("rare", 2, 4, 100, 1), new TF("tf", 1));
		java.util.Collections.sort(features);
		assertEquals("rare", features.get(0).getWord());
		assertTrue(new TFIDF("rare", 4, 4, 100, 1).getWeight() > new TFIDF("rare", 2, 4, 100, 1).getWeight());
		// idf is ln(1 + 99.5 / 1.5) ≈ 4.21 for df 1, against about 0.11 for df 90.
		assertTrue(new BM25("rare", 1, 50, 100, 1).getWeight() > new BM25("common", 1, 50, 100, 90).getWeight());
		// BM25 saturates: ten times the frequency weighs less than ten times as much
		assertTrue(new BM25("w", 10, 50, 100, 1).getWeight() < 10 * new BM25("w", 1, 50, 100, 1).getWeight());
	}
}
