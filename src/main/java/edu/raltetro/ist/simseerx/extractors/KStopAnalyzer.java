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
 * Standard tokenizer, lower case, English stop words removed, then Krovetz stemming.
 */
public class KStopAnalyzer extends Analyzer {

	Version matchVersion;

	public KStopAnalyzer(Version matchVersion) {
		this.matchVersion = matchVersion;
	}

	@Override
	protected TokenStreamComponents createComponents(String fieldName, Reader reader) {
		StandardTokenizer source = new StandardTokenizer(matchVersion, reader);
		TokenStream result = new LowerCaseFilter(matchVersion, source);
		result = new StopFilter(matchVersion, result, StandardAnalyzer.STOP_WORDS_SET);
		result = new KStemFilter(result);
		return new TokenStreamComponents(source, result);
	}
}
