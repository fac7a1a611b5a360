/*
 * Wraps a Stanford MaxentTagger loaded from a default or a given model file; if loading fails,
 * construction prints the exception and throws it on.
 */
package edu.raltetro.ist.simseerx.extractors;

import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.IOException;
import java.util.List;

public class POSTagger{
	MaxentTagger tagger;

	public POSTagger() throws IOException, ClassNotFoundException {
		try{
			// The model path is relative to the working directory. If loading fails, the error is
			// printed and thrown on.
			tagger= new MaxentTagger("models/english-left3words-distsim.tagger");
		}catch(Exception e){
			System.err.println("Error loading POSTagger: "+e.toString());
			throw e;
		}
	}
	
	public POSTagger(String model) throws IOException, ClassNotFoundException {
		try{
			tagger= new MaxentTagger(model);
		}catch(Exception e){
			System.err.println("Error loading POSTagger from "+model+": "+e.toString());
			throw e;
		}
	}

	/**
	 * Returns the tagger's text with each word joined to its tag by an underscore, the form the
	 * extractors split at the last underscore.
	 */
	public String tagString(String sentence) throws IOException, ClassNotFoundException {
		return tagger.tagString(sentence);
	}

	public List<TaggedWord> tagWords(List<TaggedWord> list){
		return tagger.tagSentence(list);
	}

}
