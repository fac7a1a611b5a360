/*
 * Rescores the hits of a wrapped query by the cosine similarity between the query document's raw
 * text and each hit's stored "text" field, as computed by CosineSimilarity. The subquery score is
 * ignored.
 */
package edu.raltetro.ist.simseerx.scorers;

import edu.raltetro.ist.simseerx.cosine.CosineSimilarity;

import java.io.IOException;

import org.apache.lucene.index.AtomicReaderContext;
import org.apache.lucene.queries.CustomScoreProvider;
import org.apache.lucene.queries.CustomScoreQuery;
import org.apache.lucene.search.Query;

public class CosineScorer  extends CustomScoreQuery{
	
	private Query query;
	private CosineSimilarity cosine;
	private String queryText;
	
	/**
	 * 
	 * @param query
	 * @param queryText Raw text of query document
	 * @param indexDir
	 * @throws IOException
	 */
	public CosineScorer(Query query, String queryText, String indexDir) throws IOException {
		super(query);
		this.queryText=queryText;
		cosine = new CosineSimilarity();
	}


	public CustomScoreProvider getCustomScoreProvider(AtomicReaderContext reader) {
		return new CustomScoreProvider(reader) {
			@Override
			public float customScore (int doc, float  subQueryScore, float valSrcScore) throws IOException{
				float f = 0;


				try {
					// This loads the hit's stored fields, so "text" must be stored, as
					// POSFullTextIndexer does. Any exception is printed and leaves the score at 0.
					f = (float) cosine.getCosineSimilarity(reader.reader().document(doc).get("text"),queryText);
				} catch (Exception e) {
					System.out.println(e.toString());
				}
				return f;
			}

		};
	}

}
