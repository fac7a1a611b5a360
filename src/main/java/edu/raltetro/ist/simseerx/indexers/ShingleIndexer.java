/*
 * Turns a file into shingle hash fields. For each window size in w, a ShingleDocument yields a set
 * of long hashes, which are joined into one space-separated string. That string is stored both as
 * an analyzed field "shingles_<size>" and as a sorted doc value of the same name. getDocument puts
 * Indexer's general fields first. The constructors use a WhitespaceAnalyzer so each hash stays a
 * single token; the four-argument one replaces the default sizes.
 */
package edu.raltetro.ist.simseerx.indexers;

import edu.raltetro.ist.simseerx.shingles.ShingleDocument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.Version;

/**
 * Indexes shingles as numbers in fields "shingles_&lt;size&gt;" in indexDir.
 */
public class ShingleIndexer extends Indexer {

	String filepath;
	int threads;
	/**
	 * The default sizes 3, 5, 8 and 10 produce four field pairs per document; the
	 * constructor-supplied array replaces them wholesale.
	 */
	int[] w = new int[]{3,5,8,10};

	public ShingleIndexer(){
		super();
	}

	public ShingleIndexer(String indexDir, int threads, Boolean overwrite) throws IOException {
		super(indexDir,threads, overwrite, new IndexWriterConfig(Version.LUCENE_47, new WhitespaceAnalyzer(Version.LUCENE_47)));
	}

	public ShingleIndexer(String indexDir, int threads, int w[], Boolean overwrite) throws IOException {
		super(indexDir,threads, overwrite, new IndexWriterConfig(Version.LUCENE_47, new WhitespaceAnalyzer(Version.LUCENE_47)));
		this.w=w;
	}


	@Override
	protected Document getDocument(String path) throws Exception{

		Document doc = new Document();

		//adding basic document fields
		ArrayList<Field> generalFields = getGeneralDocumentFields(path);
		for(Field field : generalFields)
			doc.add(field);



		//adding shingle fields
		ArrayList<Field> fields = getFields(path);
		for(Field field : fields)
			doc.add(field);

		return doc;
	}

	protected ArrayList<Field> getFields(String path) throws Exception{
		ArrayList<Field> fields = new ArrayList<Field>();

		for (int wsize : w){
			ShingleDocument shingleDoc = new ShingleDocument(path,wsize);
			HashSet<Long> shingles = shingleDoc.getShingles();
			Object[] shinglesArray = shingles.toArray();
			String hashString = "";
			for(int j=0; j<shinglesArray.length; j++){
				long hash = (Long) shinglesArray[j];

				// Each hash is preceded by a space, so hashes {12, -7} give " 12 -7" with a
				// leading space, in HashSet iteration order; an empty set gives "".
				hashString+=" " + hash;

			}

			hashString.replace("-", "\\-");
			fields.add(new Field("shingles_"+wsize, hashString, Field.Store.YES, Field.Index.ANALYZED, Field.TermVector.NO));
			// A SortedDocValuesField holds one value per document and field, so the entire joined
			// string is that single value. ShinglingScorer instead reads the stored field back and
			// parses the numbers.
			fields.add(new SortedDocValuesField("shingles_"+wsize, new BytesRef(hashString)));

		}

		return fields;
	}
}
