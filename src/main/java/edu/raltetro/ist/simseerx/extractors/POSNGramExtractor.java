/*
 * Filters text down to nouns, verbs and adjectives with a part-of-speech tagger before handing it
 * to the inherited n-gram extraction. The constructor loads the tagger and fills the allowed tag
 * set. refactorString tags the text and keeps only words whose tag is in that set, and the
 * overriding methods pass the filtered text to the parent.
 */
package edu.raltetro.ist.simseerx.extractors;

import edu.raltetro.ist.simseerx.features.TF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class POSNGramExtractor extends NGramExtractor {
	private static final String[] POS = {"NN","NNS", "NNP", "NNPS", "VB", "VBD", "VBG", "VBN", "VBP", "VBZ", "JJ", "JJR", "JJS"};
	POSTagger tagger;
	HashMap<String,Integer> allowedPOS;

	public POSNGramExtractor() throws Exception {
		try{
			tagger = new POSTagger();
			allowedPOS = new HashMap<String,Integer>();
			for(String pos : POS){
				allowedPOS.put(pos, 1);
			}
		}catch(Exception e){
			System.err.println("Error initializing POSNgramExtractor: "+e.toString());
			throw e;
		}
	}

	/**
	 * The last parameter is a primitive boolean, so this overloads rather than overrides the
	 * parent's method; the parent's getNGramsWithFrequencies still calls its own version, so the
	 * text is filtered only once.
	 */
	public LinkedList<String> extractNGrams(String text, int nGramLength,
			Boolean kStopWords, boolean overlap) throws ClassNotFoundException, IOException {
		return super.extractNGrams(refactorString(text), nGramLength, kStopWords, overlap);
	}

	public HashMap<String, Integer> getNGramsWithFrequencies(String text,
			int nGramLength, Boolean kStopWords, Boolean overlap) throws ClassNotFoundException, IOException {
		return super.getNGramsWithFrequencies(refactorString(text), nGramLength, kStopWords, overlap);
	}

	/**
	 * The parent's getTopKNGrams calls getNGramsWithFrequencies above, which filters the text.
	 */
	public ArrayList<TF> getTopKNGrams(int k, String text, int nGramLength,
			Boolean kStopWords, Boolean overlap) throws IOException,
			ClassNotFoundException {
		return super.getTopKNGrams(k, text, nGramLength, kStopWords, overlap);
	}
	
	
	/**
	 * Splits the tagger output on spaces and each token at its last underscore, so "dogs_NNS
	 * quickly_RB" yields " dogs": every kept word gets a leading space, and if no word is kept the
	 * result is an empty string.
	 */
	public String refactorString(String text) throws ClassNotFoundException, IOException{
		String taggedString = tagger.tagString(text);
		String allowedPOSString = "";
		StringTokenizer tokenizer = new StringTokenizer(taggedString, " ");
		while(tokenizer.hasMoreTokens()){
			String token = tokenizer.nextToken();
			String word = returnWord(token, "_");
			String tag = returnTag(token, "_");
			if(POSAllowed(tag)){
				allowedPOSString += " ";
				allowedPOSString+=word;
			}
		}
		return allowedPOSString;
	}

	private String returnWord(String word, String separator){
		return word.substring(0, word.lastIndexOf(separator));
	}

	private String returnTag(String word, String separator){
		return word.substring(word.lastIndexOf(separator)+1);
	}

	private Boolean POSAllowed(String pos){
		return allowedPOS.containsKey(pos);
	}

}
