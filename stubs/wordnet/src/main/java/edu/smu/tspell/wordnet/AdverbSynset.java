// Stand-in for the JAWS WordNet API (not served by any registry): an adverb synset.
package edu.smu.tspell.wordnet;

public interface AdverbSynset extends Synset {
	NounSynset[] getRegions();

	NounSynset[] getTopics();
}
