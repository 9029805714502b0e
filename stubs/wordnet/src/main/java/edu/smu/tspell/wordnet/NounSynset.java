// Stand-in for the JAWS WordNet API (not served by any registry): a noun synset and its relations.
package edu.smu.tspell.wordnet;

public interface NounSynset extends Synset {
	NounSynset[] getHypernyms();

	NounSynset[] getInstanceHypernyms();

	NounSynset[] getHyponyms();

	NounSynset[] getInstanceHyponyms();

	NounSynset[] getMemberHolonyms();

	NounSynset[] getMemberMeronyms();

	NounSynset[] getPartHolonyms();

	NounSynset[] getPartMeronyms();

	NounSynset[] getUsageMembers();

	NounSynset[] getRegions();

	NounSynset[] getTopics();

	AdjectiveSynset[] getAttributes();
}
