/*
 * Rescores the hits of a wrapped query by the Jaccard coefficient between the term set of a query
 * file and the term set of each hit's "text" field. The constructor reads the file as UTF-8 and
 * indexes it once into an in-memory directory with StandardAnalyzer. It keeps the resulting term
 * set, so the query terms are tokenized and read back from a term vector the same way the hits'
 * terms are. Each customScore then only reads the hit's term vector and does set arithmetic.
 */
package edu.raltetro.ist.simseerx.scorers;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.AtomicReaderContext;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Terms;
import org.apache.lucene.index.TermsEnum;
import org.apache.lucene.queries.CustomScoreProvider;
import org.apache.lucene.queries.CustomScoreQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.Version;

public class JaccardScorer extends CustomScoreQuery{

	private Query query;
	private String fullText;
	private String indexDir;

	private RAMDirectory ramDir;
	private IndexWriter writer;
	private Set<String> queryTerms;

	public JaccardScorer(Query query, String fullText, String indexDir) throws IOException {

		super(query);
		this.query=query;
		// The fullText parameter is a file path; the field keeps the file's contents, not the
		// path.
		this.fullText= FileUtils.readFileToString(new File(fullText), "UTF-8");
		this.indexDir = indexDir;

		ramDir = new RAMDirectory();
		Analyzer analyzer = new StandardAnalyzer(Version.LUCENE_CURRENT);
		IndexWriterConfig iwc =
				new IndexWriterConfig(Version.LUCENE_CURRENT, analyzer);
		IndexWriter writer = new IndexWriter(ramDir,iwc);
		Document doc = new Document();
		doc.add(new Field("text", this.fullText , Field.Store.YES, Field.Index.ANALYZED, Field.TermVector.YES));
		writer.addDocument(doc);
		// Closing the writer commits the single document, so the reader opened next sees it as
		// document 0.
		writer.close();

		IndexReader queryReader = DirectoryReader.open(ramDir);
		// Document 0 is the only document in ramDir; getTerms turns a missing vector into an empty
		// set.
		queryTerms = getTerms(queryReader.getTermVector(0, "text"));
		queryReader.close();

	}


	/**
	 * The terms of a document's term vector; none if it has no term vector.
	 */
	private static Set<String> getTerms(Terms vector) throws IOException {
		Set<String> terms = new HashSet<String>();
		if (vector != null) {
			// In this Lucene API, passing null means no earlier TermsEnum is reused.
			TermsEnum termsEnum = vector.iterator(null);
			BytesRef term;
			while ((term = termsEnum.next()) != null)
				terms.add(term.utf8ToString());
		}
		return terms;
	}

	/**
	 * Each hit's score is the Jaccard coefficient of the query text's terms and the terms of its
	 * "text" field, which must keep term vectors; subQueryScore is ignored.
	 */
	public CustomScoreProvider getCustomScoreProvider(AtomicReaderContext reader) {


		return new CustomScoreProvider(reader) {
			@Override
			public float customScore (int doc, float  subQueryScore, float valSrcScore) throws IOException{
				// A hit without a term vector contributes an empty set, which scores 0 unless the
				// query set is also empty.
				Set<String> hitTerms = getTerms(reader.reader().getTermVector(doc, "text"));
				// Example: hit {a,b,c} and query {b,c,d} give the intersection {b,c} of size 2.
				// hitTerms then becomes the union {a,b,c,d} of size 4, so the score is 0.5. The
				// copy must come before addAll, which mutates hitTerms. If both sets are empty,
				// the float division 0/0 gives NaN.
				Set<String> intersection = new HashSet<String>(hitTerms);
				intersection.retainAll(queryTerms);
				hitTerms.addAll(queryTerms);
				float f = (float) intersection.size() / hitTerms.size();
				return f;
			}

		};
	}

}
