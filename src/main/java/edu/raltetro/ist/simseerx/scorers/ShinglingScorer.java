/*
 * Rescores hits by comparing the query's ShingleDocument with one rebuilt from each hit's stored
 * "shingles_<shingleSize>" field, which is the space-separated hash string ShingleIndexer writes.
 * The score is ShingleDocument.getSimilarity of the two, and the subquery score is ignored.
 * shingleSize must be one of the window sizes that was indexed.
 */
package edu.raltetro.ist.simseerx.scorers;

import edu.raltetro.ist.simseerx.shingles.ShingleDocument;

import java.io.IOException;
import java.util.HashSet;
import java.util.StringTokenizer;

import org.apache.lucene.index.AtomicReaderContext;
import org.apache.lucene.queries.CustomScoreProvider;
import org.apache.lucene.queries.CustomScoreQuery;
import org.apache.lucene.search.Query;

public class ShinglingScorer extends CustomScoreQuery{

	private Query query;
	private ShingleDocument queryShingleDoc;
	private int shingleSize;

	public ShinglingScorer(Query query, ShingleDocument queryShingleDoc, int shingleSize) throws IOException {
		super(query);

		this.queryShingleDoc=queryShingleDoc;
		this.shingleSize = shingleSize;
	}


	public CustomScoreProvider getCustomScoreProvider(AtomicReaderContext reader) {


		return new CustomScoreProvider(reader) {
			public float customScore (int doc, float  subQueryScore, float valSrcScore) throws IOException{


				/////////////////////Pairwise approach///////////////////////
				//Collect all the shingles of the result document
				HashSet<Long> shingles = new HashSet<Long>();

				// If the hit lacks a field of this size, get returns null and the StringTokenizer
				// constructor throws a NullPointerException.
				String shingle = reader.reader().document(doc).get("shingles_"+shingleSize);


				// The default delimiters include space, so the leading space that ShingleIndexer
				// writes produces no empty token.
				StringTokenizer token = new StringTokenizer(shingle);
				while(token.hasMoreTokens()){
					String shingleToken = token.nextToken();
					if (shingleToken!=null){
						// parseLong accepts a leading minus, so negative hashes parse. A
						// non-numeric token throws NumberFormatException out of customScore.
						shingles.add(Long.parseLong(shingleToken));
					}
				}


				ShingleDocument result = new ShingleDocument(shingles);

				// The score is the Jaccard similarity alone; subQueryScore is ignored.
				return (float) queryShingleDoc.getSimilarity(result);
			}

		};
	}

}
