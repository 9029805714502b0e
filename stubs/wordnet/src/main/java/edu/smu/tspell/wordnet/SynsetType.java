// Stand-in for the JAWS WordNet API (not served by any registry): the part of speech of a synset.
package edu.smu.tspell.wordnet;

public enum SynsetType {
	NOUN, VERB, ADJECTIVE, ADVERB
}
