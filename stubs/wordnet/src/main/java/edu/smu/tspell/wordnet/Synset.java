// Stand-in for the JAWS WordNet API (not served by any registry): a WordNet synset.
package edu.smu.tspell.wordnet;

public interface Synset {
	String[] getWordForms();

	String getDefinition();

	String[] getUsageExamples();

	WordSense[] getDerivationallyRelatedForms(String wordForm);
}
