/*
 * Indexes a 64-bit simhash and its subhashes. The input s is either a file path, whose hash
 * CharikarHash computes, or a precomputed line whose first token is the hash and whose second is
 * the document path. getDocument takes the general fields from the path. getFields then adds
 * "simhash" as a single unanalyzed term and sorted doc value, plus "simhash_subhash_1" to "_5"
 * unless the hash is "-1".
 */
package edu.raltetro.ist.simseerx.indexers;

import edu.raltetro.ist.simseerx.charikarsim.CharikarHash;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.Version;

/**
 * Indexes the simhash of documents and its subhashes in the indexDir.
 */
public class SimhashIndexer extends Indexer {

	String filepath;
	int threads;

	int subhashes;

	public SimhashIndexer(){
		super();
	}

	public SimhashIndexer(String indexDir, int threads, int subhashes , Boolean overwrite) throws IOException {
		super(indexDir,threads,overwrite, new IndexWriterConfig(Version.LUCENE_47, new WhitespaceAnalyzer(Version.LUCENE_47)));
		this.subhashes = subhashes;
	}


	@Override
	protected Document getDocument(String s) throws Exception{

		Document doc = new Document();

		ArrayList<Field> generalFields;

		// isFile decides which input form s is, so a precomputed line that happens to name an
		// existing file would be treated as a path.
		if (new File(s).isFile()){
			//adding basic document fields
			generalFields = getGeneralDocumentFields(s);
		}else{
			// input is "<hash> <path>", as CharikarHashDriver writes it: second token is the document path
			StringTokenizer token = new StringTokenizer(s," ");
			// nextToken throws NoSuchElementException on a line with fewer than two tokens.
			token.nextToken();
			String path =token.nextToken();

			generalFields = getGeneralDocumentFields(path);
		}
		for(Field field : generalFields)
			doc.add(field);


		//adding simhash fields
		ArrayList<Field> fields = getFields(s);
		for(Field field : fields)
			doc.add(field);

		return doc;
	}

	protected ArrayList<Field> getFields(String s) throws Exception{
		ArrayList<Field> fields = new ArrayList<Field>();


		String hash = "";
		CharikarHash charikar ;

		if (new File(s).isFile()){
			charikar= new CharikarHash(s);
			hash = charikar.get64BitHash();
			charikar.close();
		}else{
			// Even for a precomputed hash, a CharikarHash instance is needed because getSubHashes
			// is called on it below.
			charikar= new CharikarHash();
			StringTokenizer token = new StringTokenizer(s," ");
			hash = token.nextToken();
		}


		fields.add(new Field("simhash", hash, Field.Store.YES, Field.Index.NOT_ANALYZED, Field.TermVector.NO));
		fields.add(new SortedDocValuesField("simhash", new BytesRef(hash)));
		// A hash of "-1" gets only the two simhash fields and no subhash fields.
		if (!hash.equals("-1")){
			for (int i=1;i<=5;i++){
				// Each level i gives its own array, which is joined with a leading space before
				// every element, as in " a b".
				String[] subhashStrings = charikar.getSubHashes(hash, i);
				String allhashes="";
				for (String subhash:subhashStrings)
					allhashes+=" "+subhash;


				// Analyzed with the whitespace analyzer, each subhash becomes a separate term, so
				// a query can match a document on any single subhash.
				fields.add(new Field("simhash_subhash_"+i, allhashes, Field.Store.YES, Field.Index.ANALYZED, Field.TermVector.NO));
			}
		}
		return fields;
	}
}
