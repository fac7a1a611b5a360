/*
 * Indexer subclass whose getDocument returns null for every path.
 */
package edu.raltetro.ist.simseerx.indexers;

import org.apache.lucene.document.Document;

public class PatentIndexer extends Indexer {


	@Override
	protected Document getDocument(String path) throws Exception {
		return null;
	}


}
