/*
 * Builds an analysis chain in which the standard tokenizer's tokens are lower-cased, stripped of
 * the standard English stop words and then stemmed. The stop set is matched against lower-case
 * text, so lower-casing has to come first. Stemming comes last, so only whole stop words are
 * removed and a stem that happens to equal one is kept.
 */
package edu.raltetro.ist.simseerx.extractors;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.core.StopFilter;
import org.apache.lucene.analysis.en.KStemFilter;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.util.Version;

/**
 * Standard tokenizer, lower case, English stop words removed, then Krovetz stemming. Needs a
 * version before 4.4, which lets the stop filter leave no position gaps.
 */
public class KStopAnalyzer extends Analyzer {

	/**
	 * Passed to the tokenizer and filters, and it decides which version behaviour they follow,
	 * including whether position increments may be switched off.
	 */
	Version matchVersion;

	public KStopAnalyzer(Version matchVersion) {
		this.matchVersion = matchVersion;
	}

	@Override
	protected TokenStreamComponents createComponents(String fieldName, Reader reader) {
		StandardTokenizer source = new StandardTokenizer(matchVersion, reader);
		TokenStream result = new LowerCaseFilter(matchVersion, source);
		StopFilter stop = new StopFilter(matchVersion, result, StandardAnalyzer.STOP_WORDS_SET);
		// No gap where a stop word was, so n-grams join the words that remain and hold no filler.
		stop.setEnablePositionIncrements(false);
		result = new KStemFilter(stop);
		// The tokenizer is returned as the source so the chain can be reset on new input, and the
		// stemmer's output is what callers read.
		return new TokenStreamComponents(source, result);
	}
}
