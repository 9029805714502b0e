/*
 * Sets up a sequence annotator that, for each document, collects dependency relations and named
 * entity mentions and wraps them in an IntersectionRelationExtractor. initialize prepares a token
 * feature extractor built from covered text along with an empty constraint map. process rebuilds
 * the relation extractor and replaces the constraint map for every CAS. As a result, a map given
 * through setConstraints lasts only until the next call to process.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.ner;

import com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection.IntersectionRelationExtractor;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.CleartkProcessingException;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.classifier.feature.proliferate.CapitalTypeProliferator;
import org.cleartk.classifier.feature.proliferate.CharacterNGramProliferator;
import org.cleartk.classifier.feature.proliferate.FeatureProliferator;
import org.cleartk.classifier.feature.proliferate.LowerCaseProliferator;
import org.cleartk.classifier.feature.proliferate.NumericTypeProliferator;
import org.cleartk.classifier.feature.proliferate.ProliferatingExtractor;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.uimafit.util.JCasUtil;

public class MessageIntentClassifier extends CleartkSequenceAnnotator<String> {
	/**
	 * Keyed by a list of strings and mapped to a string; a new empty map is created in initialize
	 * and again in every process call.
	 */
	private Map<List<String>, String> constraints;
	private SimpleFeatureExtractor relationFeatureExtractor;
	private SimpleFeatureExtractor otherExtractors;
	private SimpleFeatureExtractor tokenFeatureExtractor;
	
	/**
	 * Delegates unchanged to the superclass classification.
	 */
	@Override
	protected List<String> classify(List<Instance<String>> instances) throws CleartkProcessingException {
		return super.classify(instances);
	}
	
	@Override
	public void initialize(UimaContext context)
			throws ResourceInitializationException {
		super.initialize(context);
		constraints = new HashMap<List<String>, String>();
		
		// Starts from the token's covered text and adds lowercase, capitalisation-type and
		// numeric-type variants plus two character n-gram proliferators that differ only in their
		// last argument.
		tokenFeatureExtractor = new ProliferatingExtractor(new CoveredTextExtractor(),
				new FeatureProliferator[] {
					new LowerCaseProliferator(), new CapitalTypeProliferator(), new NumericTypeProliferator(), 
					new CharacterNGramProliferator(0, 0, 2), new CharacterNGramProliferator(0, 0, 3)
		});
	}
	
	/**
	 * Rebuilt per document, so it holds only the relations and mentions of the most recent CAS.
	 */
	private IntersectionRelationExtractor intersectionRelationExtractor;
	
	@Override
	public void process(JCas aJCas) throws AnalysisEngineProcessException {
		Collection<DependencyRelation> relations = JCasUtil.select(aJCas, DependencyRelation.class);
		Collection<NamedEntityMention> mentions = JCasUtil.select(aJCas, NamedEntityMention.class);

		if(isTraining()) {
		}
		
		// Relations and mentions come from the whole CAS, not from a single sentence.
		intersectionRelationExtractor = new IntersectionRelationExtractor(relations, mentions);
		// Discards constraints from the previous document or from setConstraints.
		constraints = new HashMap<List<String>, String>();
	}

	public Map<List<String>, String> getConstraints() {
		// The live field is returned, so callers see and change the same map that process will
		// later replace.
		return constraints;
	}

	public void setConstraints(Map<List<String>, String> constraints) {
		this.constraints = constraints;
	}
}
