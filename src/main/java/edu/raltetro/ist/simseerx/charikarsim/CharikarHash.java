/*
 * Turns a text file into a simhash string of 32 or 64 '0'/'1' characters. getHash checks the
 * file's size and existence, runs the text through the Snowball analyzer into the terms list, and
 * rejects poorly extracted or short texts. It then sums each term's Jenkins hash bits into a
 * signed vector, whose signs give the result. Failures return the string "-1" instead of throwing.
 * The terms list is per-instance state, so each thread needs its own instance, as
 * CharikarHashThreader does.
 */
package edu.raltetro.ist.simseerx.charikarsim;

import edu.raltetro.ist.simseerx.hashes.JenkinsHash;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigInteger;
import java.util.LinkedList;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.snowball.SnowballAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.util.Version;

/** 
 * Charikar hash (or Simhash):
 * 
 * The text is first tokenized, stemmed (Porter) and stripped
 * of stop words by the analyzer.
 * 
 * *** Algorithm ***
 * 
 * 1. Hash each word into a b-bit hash. Replace each word
 * with the hash value (produced by Jenkins's hash).
 * 
 * 2. Initialize b-dimensional vector v with 0's
 * 
 * 3. Looping over each hashed value w, represented as a b-bit
 * vector; then looping over each bit b_i:
 * 
 * 		| v_i = v_i + w_i if b_i is 1.
 * 		| v_i = v_i - w_i if b_i is 0.
 * 
 * 4. The sign of each v_i gives bit i of the final simhash value
 * 
 */
public class CharikarHash {


	SnowballAnalyzer                            analyzer;
	JenkinsHash                                 jenkins;				
	/**
	 * Minimum analyzer token count a file needs to be hashed; the default 0 accepts any file.
	 */
	int                                         MIN_TOKENS = 0;
	String                                      filename;
	/**
	 * Upper size limit in whole megabytes, compared with the truncated value from checkFileSize.
	 */
	long                                        MAX_SIZE_MB = 1;
	/**
	 * Filled by getHash once the size check passes; close() clears it if set.
	 */
	LinkedList<String> terms;
    			
	public CharikarHash () {
		analyzer = new SnowballAnalyzer(Version.LUCENE_30,"Porter",StandardAnalyzer.STOP_WORDS_SET);							
		jenkins = new JenkinsHash();															
	}

	public CharikarHash (String filename) {
		analyzer = new SnowballAnalyzer(Version.LUCENE_30,"Porter",StandardAnalyzer.STOP_WORDS_SET);
		jenkins = new JenkinsHash();
		this.filename = filename;
	}
	
	public CharikarHash(int minTokens) {
		analyzer = new SnowballAnalyzer(Version.LUCENE_30,"Porter",StandardAnalyzer.STOP_WORDS_SET);
		jenkins = new JenkinsHash();
		MIN_TOKENS = minTokens;
	}

	public CharikarHash(String filename, int minTokens) {
		analyzer = new SnowballAnalyzer(Version.LUCENE_30,"Porter",StandardAnalyzer.STOP_WORDS_SET);
		jenkins = new JenkinsHash();
		this.filename = filename;
		this.MIN_TOKENS = minTokens;
	}
			
	/**
	 * Releases the analyzer and the term list and drops the Jenkins hasher. Hashing needs both, so
	 * call this only when the instance is done.
	 */
	public void close() {
		jenkins = null;
		if (terms != null)
			terms.clear();		
		analyzer.close();
	}
	
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	public String getFilename() {
		return filename;
	}
	
	/**
	 * Integer division truncates, so a 1.9 MB file reports 1 and passes the 1 MB limit, while a 2
	 * MB file reports 2. A missing file has length 0 and is caught later by the existence check.
	 */
	public long checkFileSize(){
		File f = new File(filename);
		long length = f.length();
		return (length / 1024 / 1024);
	}
	
	public String get32BitHash() throws Exception {
		return getHash(32);
	}
	
	public String get64BitHash() throws Exception {
		return getHash(64);
	}
	
	/**
	 * Returns "-1" when the file is too big, is not a regular file, has more than 20 "aaaa" tokens
	 * or has fewer than MIN_TOKENS tokens.
	 */
	private String getHash(int bits) throws Exception {
		long fileSize = checkFileSize();
		if (fileSize > MAX_SIZE_MB){
			System.err.println("File size " + fileSize + "MB is too big, max is " + MAX_SIZE_MB);
			return "-1";
		} else {
			terms = new LinkedList<String>();
			String hash = "";
			Reader reader;
			File input = new File(filename);
			if (!input.exists() || !input.isFile()) {
				reader  = new StringReader(filename);
				System.err.println("Not a valid file " + filename);
				return "-1";
			} else {			
				reader = new FileReader(input);
				BufferedReader read = new BufferedReader(reader);
				TokenStream tokenStream = analyzer.tokenStream("text",read);		
				CharTermAttribute charTermAttribute = tokenStream.addAttribute(CharTermAttribute.class);

				double [] v = new double [bits]; 
				for (int i = 0; i < bits; i++)
					v[i] = 0;

				int tokenCount = 0;
				int aaaaCount = 0;
				tokenStream.reset();
				
				// Counts tokens after stemming and stop-word removal, so MIN_TOKENS applies to the
				// analyzed terms. Repeated terms stay in the list, and each copy is added to the
				// vector.
				while (tokenStream.incrementToken()) {
					tokenCount++;
					String termToken = charTermAttribute.toString();
					terms.add(termToken);
					if(termToken.equalsIgnoreCase("aaaa"))
						aaaaCount++;
				}
				tokenStream.end();
				tokenStream.close();
				reader.close();
				read.close();
				if (aaaaCount > 20){
					System.err.println("This file had poor extraction with AAAA occurring " + aaaaCount + " times. Skipping.");
					return "-1";
				}
				if (tokenCount < MIN_TOKENS) {
					System.err.println("File \"" + filename + "\" contained too few tokens. The minimum requirement is " + MIN_TOKENS + " and this file only has " + tokenCount);
					return "-1";
				}

				for (String term : terms) {
					try {
						BigInteger result = hashWord(term, bits);
						// Terms whose hash equals either of these two values are left out of the
						// vector.
						if (result.toString().equals("3735928559") || result.toString().equals("16045690984833335023"))
							continue;
						else {
							BigInteger bitmask = BigInteger.ZERO;
							double termWeight = getWeight(term);
							// Each term adds its weight where its hash bit is set and subtracts it
							// where the bit is clear. With three terms whose bit 0 is set, set and
							// clear, v[0] ends at 1.
							for (int i = 0; i < bits; i++) {
								bitmask = BigInteger.ONE;
								bitmask = bitmask.shiftLeft(i);
								if (result.and(bitmask).compareTo(BigInteger.ZERO) > 0)
									v[i] += termWeight;
								else v[i] -= termWeight;
							}
						}
					} catch (Exception e) {
						System.err.println(e.toString());
					}
				}
				// Character i is bit i counted from the least significant end. A zero sum gives
				// '1', so a text whose terms were all skipped yields all ones.
				for (int i = 0; i < bits; i++) {
					if(v[i] >= 0)
						hash += "1";
					else hash += "0";
				}
				return hash;				
			}// end readable file
		}// end else size < byte max		
	}

	/**
	 * Every term weighs 1, so each occurrence counts equally.
	 */
	double getWeight (String term) throws Exception {
		double weight = 1;
		return weight;
	}
			
	/**
	 * For 64 bits the two 32-bit Jenkins outputs are joined, with the second as the high word;
	 * BigInteger keeps the value unsigned. An exception makes it retry the same call.
	 */
	private BigInteger hashWord(String term, int bits ) {
		BigInteger result;
		try {
			if (bits == 32)
				result = jenkins.hashlittle(term, 0);
			else {
				BigInteger [] littlehash2 = jenkins.hashlittle2(term, 0, 0);
				result = littlehash2[0].add(littlehash2[1].shiftLeft(32));
			}
		} catch (Exception e) {
			System.err.println("Error hashing " + term + " - trying again");
			result = hashWord(term, bits);
		}
		return result;
	}
		
	public int getMinTokens() {
		return MIN_TOKENS;
	}

	public void setMinTokens(int minTokens) {
		MIN_TOKENS = minTokens;
	}
	
	/**
	 * Splits the hash into pieces of ceil(length/numSubHashes) characters, the last possibly
	 * shorter: 64 into 3 gives 22, 22 and 20. When fewer pieces result, the trailing slots stay
	 * null; length 9 into 4 gives three pieces of 3.
	 */
	public String[] getSubHashes(String hash, int numSubHashes){
		String [] subhashes = new String [numSubHashes];
		int currentHash = 0;
		int hashLength = hash.length();
		int subHashLength = (int)Math.ceil(hash.length()/(double)(numSubHashes));
		for (int i = 0; i < hashLength; i += subHashLength) {
			int lastPoint = ((i+subHashLength) <= hashLength) ? (i+subHashLength) : hashLength;
			String key = hash.substring(i, lastPoint);
			subhashes[currentHash] = key;
			currentHash++;
		}
		return subhashes;
	}	
}
