/*
 * Rescores hits by the share of character positions where each hit's stored "simhash" string
 * equals the query's fullHash string. The subquery score is ignored, and any error leaves the
 * score at 0.
 */
package edu.raltetro.ist.simseerx.scorers;

import java.io.IOException;

import org.apache.lucene.index.AtomicReaderContext;
import org.apache.lucene.queries.CustomScoreProvider;
import org.apache.lucene.queries.CustomScoreQuery;
import org.apache.lucene.search.Query;

public class SimhashScorer extends CustomScoreQuery{
	
	private String fullHash;
	
	
	public SimhashScorer(Query query, String fullHash) throws IOException {
		super(query);
		this.fullHash=fullHash;
	}


	public CustomScoreProvider getCustomScoreProvider(AtomicReaderContext reader) {
		return new CustomScoreProvider(reader) {
			@Override
			public float customScore (int doc, float  subQueryScore, float valSrcScore) throws IOException{
				float f = 0;

				reader.reader().document(doc).get("id");
				
				try{
					// A hit without a "simhash" field gives null, the length call throws, and the
					// catch leaves f at 0. An empty hash gives 0/0, which is NaN.
					String resultHash = reader.reader().document(doc).get("simhash"); 
					
					// similarity = fraction of matching hash positions (1 - normalized Hamming distance)
					double hashLength = resultHash.length();
					double hamming = 0;
					// The loop runs over the hit's hash length. If fullHash is shorter, charAt
					// throws and the score is 0. Example: "1011" against "1001" has one mismatch,
					// so the score is (4-1)/4 = 0.75.
					for (int i=0;i<resultHash.length();i++)
						if (resultHash.charAt(i)!= fullHash.charAt(i))
							hamming++;
					
					f=(float) ((hashLength-hamming)/hashLength);
					
					return f;
					
				}catch (Exception e) {
					System.out.println("Error: "+e);
				}
				return f;

				
				
			}

		};
	}
}
