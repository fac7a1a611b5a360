/*
 * Makes documents with the general fields plus one analysed field holding the key phrases joined
 * by ", ". There is only a no-argument constructor, so no writer is opened, and main offers no
 * type for this class; it serves callers that need documents only.
 */
package edu.raltetro.ist.simseerx.indexers;

import edu.raltetro.ist.simseerx.keyphrase.KeyPhrases;

import java.util.ArrayList;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/*
 * Indexes the ten key phrases of each document in field "keyphrases".
 */
public class KeyphraseIndexer extends Indexer {

	// The model is loaded on first use and then reused for every later document.
	KeyPhrases keyPhrases = null;

	public KeyphraseIndexer(){
		super();
	}

	@Override
	protected Document getDocument(String path) throws Exception{
		Document doc = new Document();

		//adding basic document fields
		for(Field field : getGeneralDocumentFields(path))
			doc.add(field);

		//adding keyphrase fields
		for(Field field : getFields(path))
			doc.add(field);

		return doc;
	}

	protected ArrayList<Field> getFields(String path) throws Exception{
		if (keyPhrases == null)
			keyPhrases = new KeyPhrases(10);

		ArrayList<Field> fields = new ArrayList<Field>();
		fields.add(new Field("keyphrases", String.join(", ", keyPhrases.extractKeyphrases(path)), Field.Store.YES, Field.Index.ANALYZED));
		return fields;
	}
}
