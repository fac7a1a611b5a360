package edu.raltetro.ist.simseerx.cosine;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math3.linear.RealVector;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

/**
 * This class is used for computing the cosine similarity value between two text documents 
 * keeping one of the texts constant (the fixed text)
 */
public class FixOneCosineSimilarity extends CosineSimilarity {
	/**
	 * Filled when the constructor reads the fixed text back, then merged into every other
	 * document's term set.
	 */
	private Set<String> terms = new HashSet<String>();
	private Directory directory;
	Analyzer analyzer = new StandardAnalyzer(Version.LUCENE_47);
	IndexWriterConfig iwc = new IndexWriterConfig(Version.LUCENE_47, analyzer);
	IndexWriter writer;
	Map<String,Integer> fixedDocument;

	/**
	 * Constructor
	 * @param doc1  The fixed text
	 */
	public FixOneCosineSimilarity(String doc1){
		try {
			
			directory = new RAMDirectory();
			writer = new IndexWriter(directory, iwc);
			addDocument(writer, doc1);

			// Commit and close before opening the reader, because a DirectoryReader sees only
			// committed documents.
			writer.commit();
			writer.close();
			
			IndexReader reader = DirectoryReader.open(directory);

			
			// The fixed text is the only document added to this fresh index, so it has document
			// number 0.
			fixedDocument = getTermFrequencies(reader, 0, terms);
			
			reader.close();

		} catch(Exception e) {
			System.err.println(e.toString());
		}
	}
	
	/**
	 * Method to compute the similarity between the fixed text and another text 
	 * using the Term frequency maps while using the combined vocabulary of the two 
	 * documents to compute the cosine similarity value using the Apache commons
	 * library.
	 * @param tf2 term frequencies of the other document
	 * @param terms2 terms of the other document
	 * @return the cosine similarity value  between the two documents
	 */
    public double getCosineSimilarity(Map<String,Integer> tf2, Set<String> terms2) {
        // This adds to the caller's set in place. Both vectors are then built over one shared term
        // set, so each position means the same term in both.
        terms2.addAll(terms);
        
        RealVector doc1 = toRealVector(fixedDocument, terms2);
        RealVector doc2 = toRealVector(tf2, terms2);
        // If either vector is all zeros, for example from empty text, this gives 0/0 = NaN.
        double score = doc1.dotProduct(doc2) / (doc1.getNorm() * doc2.getNorm());

        return score;
    }
    
    
    /**
     * Method to close the index writer
     */
    public void close(){
    	try {
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

}
