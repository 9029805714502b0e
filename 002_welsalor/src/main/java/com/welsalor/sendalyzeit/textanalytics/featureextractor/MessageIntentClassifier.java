/*
 * Sets up a ClearTK sequence annotator whose initialize builds a token feature extractor that
 * proliferates the covered text into derived features. For each document, process collects the
 * CAS's dependency relations and named-entity mentions and builds a fresh
 * IntersectionRelationExtractor from them. The constraints map is replaced by an empty map both in
 * initialize and at every process call, so a map handed to setConstraints lasts only until the
 * next document. classify adds nothing to the base class behaviour.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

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

public class MessageIntentClassifier extends
		CleartkSequenceAnnotator<String> {

	
    /**
     * Maps a list of strings to a string; it is reset to a new empty HashMap at initialization and
     * again for each processed document.
     */
    private Map<List<String>, String> constraints;
    private SimpleFeatureExtractor relationFeatureExtractor;
	private SimpleFeatureExtractor otherExtractors;
	private SimpleFeatureExtractor tokenFeatureExtractor;
	/**
	 * Rebuilt on every process call from that document's annotations, so it only ever reflects the
	 * most recent document.
	 */
	private IntersectionRelationExtractor intersectionRelationExtractor;

	@Override
	protected List<String> classify(List<Instance<String>> instances)
			throws CleartkProcessingException {
		// Passes the instances straight to the base class and returns its labels unchanged.
		return super.classify(instances);
	}

	@Override
	public void initialize(UimaContext context)
			throws ResourceInitializationException {
		// The base class is initialized from the UIMA context before this class sets its own
		// fields.
		super.initialize(context);
        this.constraints = new HashMap<List<String>, String>();
		
        // Starts from the annotation's covered text and adds lower-case, capitalization-type and
        // numeric-type variants. It also adds two character n-gram proliferators that differ only
        // in their last argument, 2 and 3.
        this.tokenFeatureExtractor = new ProliferatingExtractor(new CoveredTextExtractor(), new FeatureProliferator[] {
                  new LowerCaseProliferator(), new CapitalTypeProliferator(),
                  new NumericTypeProliferator(),
                  new CharacterNGramProliferator(0, 0, 2),
                  new CharacterNGramProliferator(0, 0, 3) });
	}
    
    public void process(JCas aJCas)
            throws AnalysisEngineProcessException {
        // JCasUtil.select gathers every annotation of the given type in the CAS.
        Collection<DependencyRelation> dependencyRelations = JCasUtil.select(aJCas, DependencyRelation.class);
        Collection<NamedEntityMention> namedEntityMentions = JCasUtil.select(aJCas, NamedEntityMention.class);
        
        if(this.isTraining()) {
        }
        
        intersectionRelationExtractor = new IntersectionRelationExtractor(dependencyRelations, namedEntityMentions);
        // Any map set through setConstraints before this document is discarded here.
        this.constraints = new HashMap<List<String>, String>();
        
    }

	public Map<List<String>, String> getConstraints() {
		return constraints;
	}

	/**
	 * Stores the caller's map reference as is; the next process call replaces it.
	 */
	public void setConstraints(Map<List<String>, String> constraints) {
		this.constraints = constraints;
	}
}
