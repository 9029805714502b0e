/*
 * Expands noun and verb tokens into their WordNet synonyms. A token whose POS tag starts with N is
 * looked up as a noun, and one starting with V as a verb. Each synset found is indexed as an
 * annotation over the token's span and adds one feature per word form, named by the token's text
 * and valued by the form. Any other focus or tag returns an empty list. The database is either
 * passed in or opened from a directory through db().
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import com.welsalor.sendalyzeit.textanalytics.annotations.SynSetAnnotation;

import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;
import edu.smu.tspell.wordnet.WordNetDatabase;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.token.type.Token;

public class SynsetExtractor  implements SimpleFeatureExtractor{

	protected String wordnetdir;
	protected WordNetDatabase db;

	public SynsetExtractor(WordNetDatabase db) {
		this.db = db;
	}

	public SynsetExtractor(String wordnetDir) {
		this(db(wordnetDir));

	}


	public static WordNetDatabase db(String path) {
		// The WordNet library reads its directory from this JVM-wide property, so it must be set
		// before getFileInstance is called.
		System.setProperty("wordnet.database.dir", path);
		return WordNetDatabase.getFileInstance();

	}


	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
		List<Feature> ret = new ArrayList<>();
		if(focusAnnotation instanceof Token) {
			Token token = (Token) focusAnnotation;
			String word = token.getCoveredText();
			String pos = token.getPos();
			// Only the first letter of the tag is checked, so NN, NNS and NNP all take the noun
			// lookup. An empty tag throws here.
			if(pos.charAt(0) == 'N') {
				Synset[] synsets = db.getSynsets(word,SynsetType.NOUN);
				for(Synset set : synsets) {
					String[] wordForms = set.getWordForms();
					SynSetAnnotation ann = new SynSetAnnotation(view, token.getBegin(), token.getEnd(), word, wordForms);
					ann.addToIndexes();
					for(String s : wordForms) {
						// A form found in several synsets adds a feature for each of them, so the
						// list can hold duplicates.
						Feature feature = new Feature(word, s);
						ret.add(feature);
					}
				}
			}
			else if(pos.charAt(0) == 'V') {
				Synset[] synsets = db.getSynsets(word,SynsetType.VERB);
				for(Synset set : synsets) {
					String[] wordForms = set.getWordForms();
					SynSetAnnotation ann = new SynSetAnnotation(view, token.getBegin(), token.getEnd(), word, wordForms);

					ann.addToIndexes();
					for(String s : wordForms) {
						Feature feature = new Feature(word, s);
						ret.add(feature);
					}
				}
			}
		}
		return ret;
	}

}
