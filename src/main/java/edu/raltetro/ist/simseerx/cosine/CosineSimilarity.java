/*
 * Computes the cosine of two texts' term-frequency vectors by indexing both into a throwaway
 * in-memory Lucene index and reading each document's term vector back. getCosineSimilarity drives
 * the steps in order. getTermFrequencies fills one shared term set as a side effect, so both
 * documents must be read before either vector is built. toRealVector then walks that same set for
 * both maps, which keeps the entries of the two vectors aligned term by term.
 */
package edu.raltetro.ist.simseerx.cosine;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealVector;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Terms;
import org.apache.lucene.index.TermsEnum;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.Version;

/**
 * This class is used for computing the cosine similarity value between two text documents, from
 * the term frequency vectors that Lucene keeps for them in an in-memory index.
 */
public class CosineSimilarity {

	/**
	 * Indexes both texts, then compares their term frequencies over the union of their terms.
	 */
	public double getCosineSimilarity(String doc1, String doc2) throws IOException {
		Directory directory = new RAMDirectory();
		// StandardAnalyzer lower-cases tokens and drops its stop words, so "The" and "the" count
		// as one term and words like "on" never reach the vectors.
		IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(Version.LUCENE_47, new StandardAnalyzer(Version.LUCENE_47)));
		addDocument(writer, doc1);
		addDocument(writer, doc2);
		// Closing the writer commits, so the reader opened next sees both documents, with ids 0
		// and 1 in the order they were added.
		writer.close();

		IndexReader reader = DirectoryReader.open(directory);
		Set<String> terms = new HashSet<String>();
		Map<String,Integer> tf1 = getTermFrequencies(reader, 0, terms);
		Map<String,Integer> tf2 = getTermFrequencies(reader, 1, terms);
		reader.close();

		// Example: "cat cat sat" and "cat sat" give the terms {cat, sat}, the vectors (2,1) and
		// (1,1), and the result 3 / (sqrt 5 * sqrt 2).
		RealVector v1 = toRealVector(tf1, terms);
		RealVector v2 = toRealVector(tf2, terms);
		return v1.dotProduct(v2) / (v1.getNorm() * v2.getNorm());
	}

	/**
	 * Adds the text as field "text", with term vectors kept.
	 */
	protected void addDocument(IndexWriter writer, String content) throws IOException {
		Document doc = new Document();
		doc.add(new Field("text", content, Field.Store.YES, Field.Index.ANALYZED, Field.TermVector.YES));
		writer.addDocument(doc);
	}

	/**
	 * Reads the term vector of the document's "text" field, adding its terms to the given set.
	 */
	protected Map<String,Integer> getTermFrequencies(IndexReader reader, int docId, Set<String> terms) throws IOException {
		Map<String,Integer> frequencies = new HashMap<String,Integer>();
		Terms vector = reader.getTermVector(docId, "text");
		TermsEnum termsEnum = vector.iterator(null);
		BytesRef text;
		while ((text = termsEnum.next()) != null) {
			String term = text.utf8ToString();
			// On a single document's term vector, totalTermFreq is the term's count within that
			// document.
			frequencies.put(term, (int) termsEnum.totalTermFreq());
			terms.add(term);
		}
		return frequencies;
	}

	/**
	 * One entry per term of the set, in the set's order; terms missing from the map count 0.
	 */
	protected RealVector toRealVector(Map<String,Integer> map, Set<String> terms) {
		RealVector vector = new ArrayRealVector(terms.size());
		int i = 0;
		for (String term : terms) {
			Integer value = map.get(term);
			vector.setEntry(i++, value == null ? 0 : value);
		}
		return vector;
	}
}
