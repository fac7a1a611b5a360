/*
 * Integration test that submits a directory of files to a running Solr server through
 * SolrSubmitter and then queries the results back. The setup runs once for the class, and the
 * tests depend on the documents it indexes, all with ids prefixed solrtest-. The shared temporary
 * folder and client are static for the same reason. The expected count of two checks that the
 * oversized file and the non-txt file were both left out.
 */
package edu.raltetro.ist.simseerx.solr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.raltetro.ist.simseerx.Programs;

import java.io.File;
import java.nio.file.Files;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Needs Solr on localhost:8983 with the Solr home in solr/ (bin/solr start); skipped without it.
 */
public class SolrTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	/**
	 * One client serves the setup probe and every test query.
	 */
	static HttpSolrServer solr = new HttpSolrServer("http://localhost:8983/solr");

	/**
	 * Submits two documents, and one over the size limit, from a directory.
	 */
	@BeforeClass
	public static void submit() throws Exception {
		// Probe query: if Solr is unreachable, the assumption failure marks the whole class as
		// skipped instead of failed, and nothing gets written or submitted.
		try {
			query("*:*", "id");
		} catch (Exception e) {
			Assume.assumeNoException("Solr is not running", e);
		}
		for (String name : new String[]{"simhash", "cosine"})
			Files.copy(new File(Programs.TRAINING + name + ".txt").toPath(), new File(folder.getRoot(), "solrtest-" + name + ".txt").toPath());
		StringBuilder big = new StringBuilder();
		// Each append adds 32 characters, so 34,375 appends reach exactly 1,100,000 and the loop
		// stops there.
		while (big.length() < 1100000)
			big.append("A document over the size limit. ");
		Files.write(new File(folder.getRoot(), "solrtest-big.txt").toPath(), big.toString().getBytes());
		// Its extension does not match the "txt" argument passed to the submitter, so it must not
		// appear among the indexed documents.
		Files.write(new File(folder.getRoot(), "solrtest-other.dat").toPath(), "Not a text file.".getBytes());
		Programs.run(SolrSubmitter.class, folder.getRoot().getPath(), "txt");
	}

	static SolrDocumentList query(String q, String fields) throws Exception {
		return solr.query(new SolrQuery(q).setFields(fields)).getResults();
	}

	@Test
	public void submitterSendsEveryDocumentUnderTheLimitWithItsFields() throws Exception {
		// Exactly two, simhash and cosine: the big file and the .dat file must both be missing.
		assertEquals(2, query("id:solrtest-*", "id").getNumFound());
		SolrDocument doc = query("id:solrtest-simhash", "*").get(0);
		assertEquals("Near-duplicate detection with simhash", doc.get("title"));
		assertEquals("solrtest-simhash", doc.get("doi"));
		assertTrue(((String) doc.get("abstract")).startsWith("Near-duplicate detection with simhash"));
		assertTrue(((String) doc.get("keyphrases")).contains("simhash"));
		// The simhash is stored as a 64-character string of 0s and 1s.
		assertTrue(((String) doc.get("simhash")).matches("[01]{64}"));
		for (String field : new String[]{"text", "shingles_3", "shingles_5", "shingles_8", "shingles_10", "simhash_subhash_1", "simhash_subhash_5"})
			assertTrue(field, doc.get(field) != null);
		// found by a term of its text and by one of its subhashes
		assertEquals(1, query("text:hamming AND id:solrtest-*", "id").getNumFound());
		// Uses the first space-separated token of the stored subhash field as a query term, so a
		// document can be found again through a single subhash.
		String subhash = ((String) doc.get("simhash_subhash_2")).trim().split(" ")[0];
		assertEquals("solrtest-simhash", query("simhash_subhash_2:" + subhash + " AND id:solrtest-*", "id").get(0).get("id"));
	}

	@Test
	public void functionQueryGivesMyValueSourcesValue() throws Exception {
		// Requesting myvalue() as a field evaluates that function for each returned document and
		// returns it under the key "myvalue()".
		SolrDocumentList docs = query("id:solrtest-*", "id,myvalue()");
		assertEquals(2, docs.size());
		for (SolrDocument doc : docs)
			assertEquals("hello", doc.get("myvalue()"));
	}
}
