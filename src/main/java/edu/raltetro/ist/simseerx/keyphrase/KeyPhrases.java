/*
 * Wraps a Maui topic extractor loaded with the model at "models/keyphrextr". The constructor sets
 * the phrase count and loads the model once; extractKeyphrases then returns lowercased phrases for
 * a file path. main runs it on args[0] with a count of 10.
 */
package edu.raltetro.ist.simseerx.keyphrase;

import java.util.ArrayList;
import java.util.Arrays;

import maui.main.MauiTopicExtractor;

public class KeyPhrases {
	MauiTopicExtractor maui;
	
	public KeyPhrases(int numPhrases) throws Exception{
		
		maui = new MauiTopicExtractor();
		maui.setModelName("models/keyphrextr");
		maui.setNumTopics(numPhrases);
		maui.loadModel();
	}
	
	public ArrayList<String> extractKeyphrases(String path){
		
		// If an exception occurs, the error goes to stderr and this returns null, or a partly
		// lowercased list if the failure came during the loop.
		ArrayList<String> keyphrases =null;
		try{
		

			keyphrases= maui.extractKeyphrases(path);
			
			//convert phrases to lowercase
			for(int i=0; i<keyphrases.size(); i++){
				keyphrases.set(i, keyphrases.get(i).toLowerCase());
			}
			
			return keyphrases;
			
		}catch(Exception e){
			System.err.println(Arrays.toString(e.getStackTrace()));
			System.err.println(e.toString());
		}
		
		return keyphrases;
		
	}
	
	public static void main(String[] args) throws Exception{
		
		ArrayList<String> kp = new KeyPhrases(10).extractKeyphrases(args[0]);
		// A null result, meaning extraction threw, exits with status -1.
		if (kp == null)
			System.exit(-1);
		for(String k : kp)
			System.out.println(k);
	}
}
