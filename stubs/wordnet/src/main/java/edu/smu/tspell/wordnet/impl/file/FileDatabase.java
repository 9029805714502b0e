// Stand-in for the JAWS WordNet API (not served by any registry): the WordNet 3.0 files in the
// directory named by the wordnet.database.dir property, read through extjwnl.
package edu.smu.tspell.wordnet.impl.file;

import edu.smu.tspell.wordnet.AdjectiveSynset;
import edu.smu.tspell.wordnet.AdverbSynset;
import edu.smu.tspell.wordnet.NounSynset;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;
import edu.smu.tspell.wordnet.VerbSynset;
import edu.smu.tspell.wordnet.WordNetDatabase;
import edu.smu.tspell.wordnet.WordSense;

import java.util.ArrayList;
import java.util.List;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.data.POS;
import net.sf.extjwnl.data.Pointer;
import net.sf.extjwnl.data.PointerType;
import net.sf.extjwnl.data.Word;
import net.sf.extjwnl.dictionary.Dictionary;

/**
 * Serves the synset interfaces from a file-backed extjwnl Dictionary opened from the directory in
 * the wordnet.database.dir property; an unset property, an unreadable directory and any later
 * JWNLException all become an IllegalStateException. A lookup for one part of speech tries the
 * form as given, then its base forms that have as many words as the form, and wraps each sense of
 * the word found by its POS, with any POS other than noun, verb or adjective taken as adverb.
 * Relations follow only pointers of exactly the asked type, and the definition and examples are
 * cut from the gloss at its double quotes.
 */
public class FileDatabase extends WordNetDatabase {
	private final Dictionary dictionary;

	public FileDatabase() {
		String dir = System.getProperty("wordnet.database.dir");
		if (dir == null) {
			throw new IllegalStateException("wordnet.database.dir is not set");
		}
		try {
			dictionary = Dictionary.getFileBackedInstance(dir);
		} catch (JWNLException e) {
			throw new IllegalStateException("WordNet could not be read from " + dir, e);
		}
	}

	@Override
	public Synset[] getSynsets(String wordForm) {
		List<Synset> ret = new ArrayList<>();
		for (SynsetType type : SynsetType.values()) {
			for (Synset s : getSynsets(wordForm, type)) {
				ret.add(s);
			}
		}
		return ret.toArray(new Synset[0]);
	}

	@Override
	public Synset[] getSynsets(String wordForm, SynsetType type) {
		try {
			IndexWord word = dictionary.getIndexWord(toPOS(type), wordForm);
			if (word == null) {
				// Base forms of the whole form only: extjwnl also offers those of its single words.
				int words = wordForm.trim().split("\\s+").length;
				for (String base : dictionary.getMorphologicalProcessor().lookupAllBaseForms(toPOS(type), wordForm)) {
					if (word == null && base.split(" ").length == words) {
						word = dictionary.getIndexWord(toPOS(type), base);
					}
				}
			}
			if (word == null) {
				return new Synset[0];
			}
			List<net.sf.extjwnl.data.Synset> senses = word.getSenses();
			Synset[] ret = new Synset[senses.size()];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = wrap(senses.get(i));
			}
			return ret;
		} catch (JWNLException e) {
			throw new IllegalStateException(e);
		}
	}

	private static POS toPOS(SynsetType type) {
		switch (type) {
		case VERB:
			return POS.VERB;
		case ADJECTIVE:
			return POS.ADJECTIVE;
		case ADVERB:
			return POS.ADVERB;
		default:
			return POS.NOUN;
		}
	}

	static BaseSynset wrap(net.sf.extjwnl.data.Synset s) {
		if (s.getPOS() == POS.NOUN) {
			return new Noun(s);
		} else if (s.getPOS() == POS.VERB) {
			return new Verb(s);
		} else if (s.getPOS() == POS.ADJECTIVE) {
			return new Adjective(s);
		}
		return new Adverb(s);
	}

	abstract static class BaseSynset implements Synset {
		final net.sf.extjwnl.data.Synset synset;

		BaseSynset(net.sf.extjwnl.data.Synset synset) {
			this.synset = synset;
		}

		@Override
		public String[] getWordForms() {
			List<Word> words = synset.getWords();
			String[] ret = new String[words.size()];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = words.get(i).getLemma();
			}
			return ret;
		}

		/** The gloss up to its first quoted example. */
		@Override
		public String getDefinition() {
			String gloss = synset.getGloss();
			int quote = gloss.indexOf('"');
			String def = quote < 0 ? gloss : gloss.substring(0, quote);
			return def.replaceAll("[;\\s]+$", "");
		}

		/** The quoted examples of the gloss, without their quotes. */
		@Override
		public String[] getUsageExamples() {
			List<String> ret = new ArrayList<>();
			String[] parts = synset.getGloss().split("\"");
			for (int i = 1; i < parts.length; i += 2) {
				ret.add(parts[i]);
			}
			return ret.toArray(new String[0]);
		}

		@Override
		public WordSense[] getDerivationallyRelatedForms(String wordForm) {
			List<WordSense> ret = new ArrayList<>();
			try {
				for (Word w : synset.getWords()) {
					if (w.getLemma().equalsIgnoreCase(wordForm)) {
						for (Pointer p : w.getPointers(PointerType.DERIVATION)) {
							if (p.getTarget() instanceof Word) {
								ret.add(new WordSense(((Word) p.getTarget()).getLemma()));
							}
						}
					}
				}
			} catch (JWNLException e) {
				throw new IllegalStateException(e);
			}
			return ret.toArray(new WordSense[0]);
		}

		<T extends Synset> List<T> related(Class<T> kind, PointerType... types) {
			List<T> ret = new ArrayList<>();
			try {
				for (PointerType type : types) {
					for (Pointer p : synset.getPointers(type)) {
						if (p.getType() != type) {
							continue; // extjwnl gives instance hypernyms with the hypernyms
						}
						Synset target = wrap(p.getTargetSynset());
						if (kind.isInstance(target)) {
							ret.add(kind.cast(target));
						}
					}
				}
			} catch (JWNLException e) {
				throw new IllegalStateException(e);
			}
			return ret;
		}

		NounSynset[] nouns(PointerType... types) {
			return related(NounSynset.class, types).toArray(new NounSynset[0]);
		}

		public NounSynset[] getRegions() {
			return nouns(PointerType.REGION);
		}

		public NounSynset[] getTopics() {
			return nouns(PointerType.CATEGORY);
		}

		@Override
		public String toString() {
			return String.join(", ", getWordForms()) + ": " + getDefinition();
		}
	}

	static class Noun extends BaseSynset implements NounSynset {
		Noun(net.sf.extjwnl.data.Synset s) {
			super(s);
		}

		public NounSynset[] getHypernyms() {
			return nouns(PointerType.HYPERNYM);
		}

		public NounSynset[] getInstanceHypernyms() {
			return nouns(PointerType.INSTANCE_HYPERNYM);
		}

		public NounSynset[] getHyponyms() {
			return nouns(PointerType.HYPONYM);
		}

		public NounSynset[] getInstanceHyponyms() {
			return nouns(PointerType.INSTANCES_HYPONYM);
		}

		public NounSynset[] getMemberHolonyms() {
			return nouns(PointerType.MEMBER_HOLONYM);
		}

		public NounSynset[] getMemberMeronyms() {
			return nouns(PointerType.MEMBER_MERONYM);
		}

		public NounSynset[] getPartHolonyms() {
			return nouns(PointerType.PART_HOLONYM);
		}

		public NounSynset[] getPartMeronyms() {
			return nouns(PointerType.PART_MERONYM);
		}

		public NounSynset[] getUsageMembers() {
			return nouns(PointerType.USAGE_MEMBER);
		}

		public AdjectiveSynset[] getAttributes() {
			return related(AdjectiveSynset.class, PointerType.ATTRIBUTE).toArray(new AdjectiveSynset[0]);
		}
	}

	static class Verb extends BaseSynset implements VerbSynset {
		Verb(net.sf.extjwnl.data.Synset s) {
			super(s);
		}
	}

	static class Adverb extends BaseSynset implements AdverbSynset {
		Adverb(net.sf.extjwnl.data.Synset s) {
			super(s);
		}
	}

	static class Adjective extends BaseSynset implements AdjectiveSynset {
		Adjective(net.sf.extjwnl.data.Synset s) {
			super(s);
		}

		public AdjectiveSynset[] getRelated() {
			return related(AdjectiveSynset.class, PointerType.SIMILAR_TO, PointerType.SEE_ALSO)
					.toArray(new AdjectiveSynset[0]);
		}

		public NounSynset[] getAttributes() {
			return nouns(PointerType.ATTRIBUTE);
		}
	}
}
