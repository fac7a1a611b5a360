/*
 * Builds a document for the full-text index. It first adds Indexer's general fields, then the
 * whole text with term vectors, then one field holding the 20 most frequent single words. The
 * no-argument constructor opens no writer, so such an instance can only produce fields, for
 * example through getFieldsFromText.
 */
package edu.raltetro.ist.simseerx.indexers;

import edu.raltetro.ist.simseerx.extractors.NGramExtractor;
import edu.raltetro.ist.simseerx.features.TF;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriterConfig;

/*
 * Full text similarity: the text with term vectors and its top-k words.
 */
public class FullTextIndexer extends Indexer {

	public FullTextIndexer(){
		super();
	}

	public FullTextIndexer(String indexDir, int threads, Boolean overwrite,
			IndexWriterConfig config) throws Exception {
		super(indexDir,threads,overwrite,config);
	}

	@Override
	protected Document getDocument(String path) throws Exception{
		Document doc = new Document();

		//adding basic document fields
		for(Field field : getGeneralDocumentFields(path))
			doc.add(field);

		//adding fulltext fields
		for(Field field : getFields(path))
			doc.add(field);

		return doc;
	}

	protected ArrayList<Field> getFields(String path) throws Exception{
		return getFieldsFromText(FileUtils.readFileToString(new File(path), "UTF-8"));
	}

	protected ArrayList<Field> getFieldsFromText(String text) throws Exception{
		ArrayList<Field> fields = new ArrayList<Field>();

		//Add full text field
		fields.add(new Field("text", text, Field.Store.YES, Field.Index.ANALYZED, Field.TermVector.YES));

		//Add Top-k TF
		ArrayList<TF> topk = new NGramExtractor().getTopKNGrams(20, text, 1, true, false);
		String topKString = "";
		for (TF tf : topk){
			topKString += tf.getWord() + " ";
		}
		// NOT_ANALYZED stores the whole space-separated list, trailing space included, as a single
		// term, so it matches only as an exact string and its term vector holds that one term.
		fields.add(new Field("topk_tf", topKString, Field.Store.YES, Field.Index.NOT_ANALYZED, Field.TermVector.YES));

		return fields;
	}
}
