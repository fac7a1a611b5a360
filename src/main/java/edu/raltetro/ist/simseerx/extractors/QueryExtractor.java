package edu.raltetro.ist.simseerx.extractors;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Builds query strings from document text, either as plain n-grams or after part-of-speech
 * filtering.
 */
public class QueryExtractor {

	private static final String[] POS = { "NN", "NNS", "NNP", "NNPS", "VB",
			"VBD", "VBG", "VBN", "VBP", "VBZ", "JJ", "JJR", "JJS" };
	// NgramExtractor for extracting ngrams using base class
	NGramExtractor ngramExtractor;
	POSTagger tagger;
	HashMap<String, Integer> allowedPOS;
	int length = 10;
	String fullText;
	/**
	 * Counts accumulate for the life of this object and are never cleared between documents.
	 */
	HashMap<String, Integer> wordTFs = new HashMap<String, Integer>();

	public QueryExtractor() throws Exception {
		// Initialize ngram extractor
		ngramExtractor = new NGramExtractor();

		// init POSTagger
		tagger = new POSTagger();
		allowedPOS = new HashMap<String, Integer>();
		for (String pos : POS) {
			allowedPOS.put(pos, 1);
		}
	}

	/**
	 * Function for extracting n-gram query strings from the full text of the
	 * document
	 * 
	 * @param text
	 *            : full text of the document
	 * @param ngramsLen
	 *            : ngram length
	 * @param kstopwords
	 *            : whether stop words retained in ngram or not
	 * @param overlap
	 *            : whether ngrams overlap or not i.e. give bigrams (1,2) (2,3)
	 *            or (1,2) (3,4)
	 * @param unique
	 *            : whether output should contain only unique ngrams or not
	 * @return ngrams
	 * @throws Exception
	 */
	public LinkedList<String> extractNGramQueries(String text, int ngramsLen,
			Boolean kstopwords, Boolean overlap, Boolean unique)
			throws Exception {
		LinkedList<String> ngrams = null;

		// extract ngrams
		ngrams = ngramExtractor.extractNGrams(text, ngramsLen, kstopwords,
				overlap);
		// keep only the first of repeated ngrams
		if (unique)
			ngrams = new LinkedList<String>(new LinkedHashSet<String>(ngrams));

		return ngrams;
	}

	/**
	 * Function to extract the POS query terms from the text of the full
	 * document using unique terms
	 * 
	 * @param text
	 *            : full text of document
	 * @param ngramsLen
	 *            : ngram length to use
	 * @return ngrams
	 * @throws Exception
	 */
	public LinkedList<String> extractPOSQueries(String text, int ngramsLen)
			throws Exception {
		// Defaults uniq to true.
		return extractPOSQueries(text, ngramsLen, true);
	}

	/**
	 * Function to extract POS query terms from the text of the full document
	 * 
	 * @param text
	 *            : full text of document
	 * @param ngramsLen
	 *            : ngram length to use
	 * @param uniq
	 *            : whether n-gram to be extracted should be unique or not
	 * @return ngrams
	 * @throws Exception
	 */
	public LinkedList<String> extractPOSQueries(String text, int ngramsLen,
			Boolean uniq) throws Exception {
		LinkedList<String> ngrams = new LinkedList<String>();

		String taggedString = tagger.tagString(text);
		// Same filtering as POSNGramExtractor.refactorString. The string starts with a space,
		// which the analyzer ignores.
		String allowedPOSString = "";

		StringTokenizer tokenizer = new StringTokenizer(taggedString, " ");
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			String word = returnWord(token, "_");
			String tag = returnTag(token, "_");
			if (POSAllowed(tag)) {
				allowedPOSString += " ";
				allowedPOSString += word;
			}
		}

		// Stop-word option on and no overlap, so the n-grams share no words. With ngramsLen 2, " a
		// b c d" gives "a b" and "c d".
		ngrams = extractNGramQueries(allowedPOSString, ngramsLen, true, false,
				uniq);

		return ngrams;
	}

	/**
	 * lastIndexOf keeps underscores inside the word. A token with no "_" makes substring(0, -1)
	 * throw.
	 */
	private String returnWord(String word, String separator) {
		return word.substring(0, word.lastIndexOf(separator));
	}

	private String returnTag(String word, String separator) {
		return word.substring(word.lastIndexOf(separator) + 1);
	}

	private Boolean POSAllowed(String pos) {
		return allowedPOS.containsKey(pos);
	}

	/**
	 * Set the length of query
	 * 
	 * @param length
	 */
	public void setQueryLength(int length) {
		this.length = length;
	}

	/**
	 * Get the length of queries
	 * 
	 * @return length
	 */
	public int getQueryLength() {
		return this.length;
	}

	/**
	 * The fullText parameter shadows the field of the same name, which this method does not set.
	 */
	public void extractWholeDocTFs(String fullText, int ngramsLen)
			throws Exception {
		// count how often each ngram occurs in the whole document
		LinkedList<String> words = ngramExtractor.extractNGrams(fullText,
				ngramsLen, false, false);
		// Adds to counts from earlier calls rather than replacing them.
		for (String word : words) {
			if (wordTFs.containsKey(word)) {
				wordTFs.put(word, wordTFs.get(word) + 1);
			} else {
				wordTFs.put(word, 1);
			}
		}
	}

}
