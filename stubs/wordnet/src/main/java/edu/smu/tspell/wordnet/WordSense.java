// Stand-in for the JAWS WordNet API (not served by any registry): one word form of a synset.
package edu.smu.tspell.wordnet;

public class WordSense {
	private final String wordForm;

	public WordSense(String wordForm) {
		this.wordForm = wordForm;
	}

	public String getWordForm() {
		return wordForm;
	}
}
