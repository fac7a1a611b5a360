/*
 * Turns a text file into a min-hash signature and compares two signatures. The text is read as
 * UTF-8 and split by NGramExtractor into distinct n-grams, and each n-gram's Rabin hash goes
 * through numShingles linear functions (A[i]*h+B[i]) mod prime from a ShingleHashes. The smallest
 * value per function goes into the shingle set, and getSimilarity scores two documents by the
 * Jaccard coefficient of their sets.
 */
package edu.raltetro.ist.simseerx.shingles;

import com.planetj.math.rabinhash.RabinHashFunction64;

import edu.raltetro.ist.simseerx.extractors.NGramExtractor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/*
 * Represents a document as a set of shingles.
 */
public class ShingleDocument {
	NGramExtractor extractor;
	RabinHashFunction64 rabin;
	ShingleHashes hashes;
	/**
	 * Holds the per-function minima; equal minima from different functions collapse, so the set
	 * can hold fewer than numShingles values.
	 */
	private HashSet<Long> shingles;

	int numShingles = 84;
	int w = 5;
	long prime = (long) Math.pow(2,64) - 59;
	
	long MAX_SIZE_MB = 1;
	
	public ShingleDocument() {
		
	}
	
	public ShingleDocument(String filename, int w) throws IOException, FileNotFoundException, ClassNotFoundException {
		this(new File(filename),w);
	}
	public ShingleDocument(File file, int w) throws IOException, FileNotFoundException, ClassNotFoundException {
		this(file, w, null);
	}
	
	public ShingleDocument(String filename, int w, ShingleHashes hashes) throws IOException, FileNotFoundException, ClassNotFoundException {
		this(new File(filename),w,hashes);
	}
	
	ShingleDocument(File file, int w, ShingleHashes hashes) throws IOException, FileNotFoundException, ClassNotFoundException {
		rabin = new RabinHashFunction64(RabinHashFunction64.DEFAULT_HASH_FUNCTION.getP());
		extractor = new NGramExtractor();
		
		shingles = new HashSet<Long>();
		
		this.w = w;
		// Without a supplied ShingleHashes, a new one sized to numShingles is built; passing one
		// in lets several documents share the same A and B lists.
		if (hashes == null)
			this.hashes = new ShingleHashes(numShingles);
		else
			this.hashes = hashes;
		
		// rabin, extractor, hashes and w must all be set before the shingles are calculated, so
		// this call comes last.
		calculateShingles(file);
	}
	
	/**
	 * Only the shingle set is filled here, so such a document can be compared through
	 * getSimilarity but has no extractor or hashes.
	 */
	public ShingleDocument(HashSet<Long> shingles) {
		this.shingles = shingles;
	}
	
	
	/**
	 * 
	 * Check the file size in MB
	 * 
	 * @param f
	 */
	public long checkFileSize(File f) {
		long length = f.length();
		// Integer division truncates: 2,000,000 bytes gives 1 and passes the 1 MB limit, while
		// 2,097,152 bytes gives 2 and is rejected.
		return length / 1024 / 1024;
	}
	
	
	private void calculateShingles(File file) throws IOException, FileNotFoundException, ClassNotFoundException {
		long fileSize = checkFileSize(file);
		if (fileSize <= MAX_SIZE_MB) {
			HashMap<String,Integer> ngrams = extractor.getNGramsWithFrequencies(FileUtils.readFileToString(file, "UTF-8"), w, true, true);
	
			LinkedList<String> terms = new LinkedList<String>();
			Set<String> ngramKeys = ngrams.keySet();
			for (String key : ngramKeys)
				terms.add(key);
	
			// Both lists must hold at least numShingles entries, or get(i) throws.
			ArrayList<Long> A = hashes.getA();
			ArrayList<Long> B = hashes.getB();
			long[] min = new long[numShingles];
	
			for (int i=0; i<numShingles; i++) {
				// Each minimum starts at prime, so if there are no n-grams, or every one is
				// filtered out, prime itself is added.
				min[i] = prime;	
				for (String string : terms) {
					if (!string.contains("aaaa aaaa aaaa")) {
						long hash = ( A.get(i) * rabin.hash(string) + B.get(i) ) % prime;
						if (hash < min[i])
							min[i] = hash;
					}
				}
				shingles.add(min[i]);
			}
		} else {
			// An oversized file leaves the shingle set empty rather than failing.
			System.err.println("File is size is " + fileSize + "MB and max is " + MAX_SIZE_MB + "MB. Not actually gonna calculate shingles for this document...sorry.");
		}
	}
	public HashSet<Long> getShingles() {
		return shingles;
	}
	
	/**
	 * Jaccard's co-efficient J(S,T) = |S∩T|/|S∪T| 
	 * @param d
	 */
	public double getSimilarity(ShingleDocument d) {
		HashSet<Long> intersection = new HashSet<Long>(shingles);
		HashSet<Long> union = new HashSet<Long>(shingles);
		
		intersection.retainAll(d.getShingles());
		union.addAll(d.getShingles());
		
		// Example: {1,2,3} and {2,3,4} give 2/4 = 0.5; two empty sets give 0/0, which is NaN.
		return (double) intersection.size() / union.size();
	}
}
