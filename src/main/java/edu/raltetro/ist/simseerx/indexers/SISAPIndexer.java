/*
 * Combines several representations of one file into a single Lucene document. Indexer's general
 * fields come first, then the full-text, keyphrase, shingle and simhash fields from the other
 * indexers' getFields, in that order. The four-argument constructor wraps a StandardAnalyzer in a
 * PerFieldAnalyzerWrapper, so fields named in the analyzers map get their own analyzer and all
 * other fields fall back to the standard one.
 */
package edu.raltetro.ist.simseerx.indexers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.miscellaneous.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.util.Version;

/**
 * Indexes different representations of documents in the indexDir.
 */
public class SISAPIndexer extends Indexer {

	String filepath;
	int threads;
	long MAX_SIZE_MB = 1;

	/**
	 * These helpers are built with their no-argument constructors and serve only as field
	 * builders. getDocument reuses fullText and key for every document.
	 */
	FullTextIndexer fullText = new FullTextIndexer();
	KeyphraseIndexer key = new KeyphraseIndexer();
	ShingleIndexer shingle = new ShingleIndexer();
	SimhashIndexer simhash = new SimhashIndexer();

	public SISAPIndexer(){
		super();
	}

	public SISAPIndexer(String indexDir, int threads, Boolean overwrite, Map<String,Analyzer> analyzers) throws IOException {
		super(indexDir,threads, overwrite, new IndexWriterConfig(Version.LUCENE_47, new PerFieldAnalyzerWrapper(new StandardAnalyzer(Version.LUCENE_47),analyzers)));
	}




	@Override
	public long checkFileSize(String filepath){
		File f = new File(filepath);
		long length = f.length(); 

		// Integer division truncates: a 1,572,864-byte file gives 1, anything under 1 MB gives 0,
		// and a nonexistent file gives 0 because File.length returns 0.
		return (length/1024/1024);

	}

	@Override
	public Document getDocument(String path) throws Exception{

		Document doc = new Document();





		//adding basic document fields
		ArrayList<Field> generalFields = getGeneralDocumentFields(path);
		for(Field field : generalFields)
			doc.add(field);

		//adding fulltext fields

		ArrayList<Field> fullTextFields = fullText.getFields(path);
		for(Field field : fullTextFields)
			doc.add(field);

		//Adding keyphrase fields

		ArrayList<Field> keyphraseFields = key.getFields(path);
		for(Field field : keyphraseFields)
			doc.add(field);

		//adding shingle fields
		ArrayList<Field> shingleFields = new ShingleIndexer().getFields(path);
		for(Field field : shingleFields)
			doc.add(field);

		// path names a file here, so SimhashIndexer computes the hash from the file itself rather
		// than parsing a precomputed line.
		ArrayList<Field> simhashFields = new SimhashIndexer().getFields(path);
		for(Field field : simhashFields)
			doc.add(field);

		return doc;
	}


}
