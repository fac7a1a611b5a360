/*
 * Builds the Lucene fields for one document's text from POS-tagged n-grams. It adds an analyzed,
 * stored "text" field that holds the extractor's rewritten text with term vectors, and an
 * unanalyzed "topk_tf" field that holds the top 20 n-grams joined by spaces. The extractor is
 * created on the first getFieldsFromText call and reused by the instance after that. The
 * constructors only pass index settings to FullTextIndexer; the three-argument one supplies a
 * StandardAnalyzer config.
 */
package edu.raltetro.ist.simseerx.indexers;

import edu.raltetro.ist.simseerx.extractors.POSNGramExtractor;
import edu.raltetro.ist.simseerx.features.TF;

import java.util.ArrayList;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.util.Version;

/*
 * POS tagged ngram-based full text similarity.
 */
public class POSFullTextIndexer extends FullTextIndexer{
	
	// Number of threads used for indexing
	int threads;

	POSNGramExtractor extractor=null;

	public POSFullTextIndexer(){
		super();
	}

	public POSFullTextIndexer(String indexDir, int threads, Boolean overwrite,
			IndexWriterConfig config) throws Exception {
		
		super(indexDir,threads,overwrite,config);
		
	}

	public POSFullTextIndexer(String indexDir, int threads, Boolean overwrite)
			throws Exception {

		super(indexDir,threads,overwrite,new IndexWriterConfig(Version.LUCENE_47, new StandardAnalyzer(Version.LUCENE_47)));
	}


	/* (non-Javadoc)
	 * @see edu.raltetro.ist.simseerx.indexers.Indexer#getFieldsFromText(java.lang.String)
	 */
	@Override
	protected ArrayList<Field> getFieldsFromText(String text) throws Exception{

		// Creating the extractor here rather than in a constructor means the no-argument
		// constructor also ends up with one on first use.
		if (extractor==null)
		extractor = new POSNGramExtractor();

		
		ArrayList<Field> fields = new ArrayList<Field>();

		//Add full text field
		fields.add(new Field("text", extractor.refactorString(text), Field.Store.YES, Field.Index.ANALYZED, Field.TermVector.YES));

		//Add Top-k TF
		ArrayList<TF> topk = extractor.getTopKNGrams(20, text, 1, true, false);
		// Each word is followed by a space, so words a and b give "a b " with a trailing space,
		// and an empty list gives "".
		String topKString = "";
		for (int i=0;i<topk.size();i++){
			topKString += topk.get(i).getWord() + " ";
		}
		// NOT_ANALYZED indexes the whole joined string as one term, so a match needs the exact
		// same list in the same order.
		fields.add(new Field("topk_tf", topKString, Field.Store.YES, Field.Index.NOT_ANALYZED, Field.TermVector.YES));

		return fields;
	}
}
