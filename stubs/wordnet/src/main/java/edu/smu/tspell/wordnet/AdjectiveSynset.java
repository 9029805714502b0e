// Stand-in for the JAWS WordNet API (not served by any registry): an adjective synset.
package edu.smu.tspell.wordnet;

public interface AdjectiveSynset extends Synset {
	AdjectiveSynset[] getRelated();

	NounSynset[] getAttributes();

	NounSynset[] getRegions();

	NounSynset[] getTopics();
}
