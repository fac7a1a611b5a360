/*
 * Stand-in for the MauiTopicExtractor of Maui's older releases (package maui.main), which no
 * package registry serves; the served release, com.entopix:maui, has another package and API.
 * Written from KeyPhrases' calls, with only the members it uses, and hands the work on to
 * com.entopix.maui.main.MauiWrapper.
 */
package maui.main;

import java.util.ArrayList;

import com.entopix.maui.main.MauiWrapper;
import com.entopix.maui.util.Topic;

public class MauiTopicExtractor {

	private String modelName;
	private int numTopics = 10;
	private MauiWrapper wrapper;

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public void setNumTopics(int numTopics) {
		this.numTopics = numTopics;
	}

	/**
	 * Loads the model named by setModelName, with no controlled vocabulary.
	 */
	public void loadModel() {
		wrapper = new MauiWrapper(modelName, "none", "skos");
	}

	/**
	 * The titles of the file's top numTopics key phrases, best first. One call at a time, as Maui's
	 * filter keeps state while it extracts.
	 */
	public synchronized ArrayList<String> extractKeyphrases(String path) throws Exception {
		ArrayList<String> keyphrases = new ArrayList<String>();
		for (Topic topic : wrapper.extractTopicsFromFile(path, numTopics))
			keyphrases.add(topic.getTitle());
		return keyphrases;
	}
}
