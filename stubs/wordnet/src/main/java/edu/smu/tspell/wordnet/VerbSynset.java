// Stand-in for the JAWS WordNet API (not served by any registry): a verb synset.
package edu.smu.tspell.wordnet;

public interface VerbSynset extends Synset {
	NounSynset[] getRegions();

	NounSynset[] getTopics();
}
