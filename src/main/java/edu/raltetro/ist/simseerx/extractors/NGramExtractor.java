/*
 * Turns text into a list of word n-grams through a Lucene analyzer chosen by n-gram length and the
 * kStopWords flag. getNGramsWithFrequencies counts that list, and getTopKNGrams wraps the counts,
 * sorts them and returns at most k of them. Each call builds and closes its own analyzer, so
 * nothing is kept between calls.
 */
package edu.raltetro.ist.simseerx.extractors;

import edu.raltetro.ist.simseerx.features.TF;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.core.SimpleAnalyzer;
import org.apache.lucene.analysis.shingle.ShingleAnalyzerWrapper;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.util.Version;

public class NGramExtractor {

	public NGramExtractor() {
		
	}

	public LinkedList<String> extractNGrams(String text, int nGramLength,
			Boolean kStopWords, Boolean overlap) throws IOException,
			ClassNotFoundException {
		LinkedList<String> nGrams = new LinkedList<String>();
		Analyzer analyzer = null;

		// check nGram length
		if (nGramLength == 1) {
			// if stop words
			if (kStopWords) {
				analyzer = new StandardAnalyzer(Version.LUCENE_36);
			} else {
				analyzer = new SimpleAnalyzer(Version.LUCENE_36);
			}
		} else {
			// if stop words
			if (kStopWords) {
				// Both shingle branches set minimum and maximum size to nGramLength, emit no
				// unigrams and use an empty filler, so only n-grams of exactly that length come
				// out; a text with fewer tokens gives an empty list.
				analyzer = new ShingleAnalyzerWrapper(new KStopAnalyzer(
						Version.LUCENE_40), nGramLength, nGramLength, " ",
						false, false, "");
			} else {
				analyzer = new ShingleAnalyzerWrapper(new SimpleAnalyzer(
						Version.LUCENE_36), nGramLength, nGramLength, " ",
						false, false, "");
			}
		}
		TokenStream tokenStream = analyzer.tokenStream("text",
				new StringReader(text));
		CharTermAttribute charTermAttribute = tokenStream
				.addAttribute(CharTermAttribute.class);
		// The TokenStream contract needs reset before the first incrementToken, and end and close
		// after the last.
		tokenStream.reset();
		String termToken;
		while (tokenStream.incrementToken()) {
			termToken = charTermAttribute.toString();
			nGrams.add(termToken);
			// Without overlap, the next nGramLength - 1 shingles are skipped, so kept n-grams
			// start every nGramLength tokens: for n = 2 and "a b c d" the stream gives "a b", "b
			// c", "c d" and only "a b" and "c d" are kept.
			if (!overlap) {
				for (int i = 0; i < nGramLength - 1; i++) {
					tokenStream.incrementToken();
				}
			}
		}
		tokenStream.end();
		tokenStream.close();
		analyzer.close();

		return nGrams;
	}

	public HashMap<String, Integer> getNGramsWithFrequencies(String text,
			int nGramLength, Boolean kStopWords, Boolean overlap)
			throws IOException, ClassNotFoundException {
		HashMap<String, Integer> nGramFreqs = new HashMap<String, Integer>();
		LinkedList<String> nGrams = extractNGrams(text, nGramLength, kStopWords,
				overlap);
		Iterator<String> it = nGrams.iterator();

		// Counts each occurrence, so unigrams of "a b a" give {a=2, b=1}.
		while(it.hasNext()){
			String nGram = it.next();
			if (nGramFreqs.containsKey(nGram)) {
				nGramFreqs.put(nGram, nGramFreqs.get(nGram) + 1);
			} else {
				nGramFreqs.put(nGram, 1);
			}
		}

		return nGramFreqs;
	}

	public ArrayList<TF> getTopKNGrams(int k, String text, int nGramLength,
			Boolean kStopWords, Boolean overlap) throws IOException,
			ClassNotFoundException {
		ArrayList<TF> topk = new ArrayList<TF>();
		try {
			HashMap<String, Integer> ngramFreqs = getNGramsWithFrequencies(
					text, nGramLength, kStopWords, overlap);
			Set<String> keys = ngramFreqs.keySet();
			Iterator<String> it = keys.iterator();
			while(it.hasNext()){
				String ngram = it.next();
				topk.add(new TF(ngram, ngramFreqs.get(ngram)));
			}
			Collections.sort(topk);
		} catch (Exception e) {
			System.err.println("Error getting top k ngrams: " + e.toString());
		}
		// Clamp k to the list's size, which is 0 after an error.
		return new ArrayList<TF>(topk.subList(0, Math.min(k, topk.size())));
	}

}
