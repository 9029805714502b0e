/*
 * Turns each named entity mention of a document into a ClearTK instance. initialize builds the
 * token context extractor and the entity feature extractor. process then gathers features for each
 * mention and, while training, passes the whole list to the data writer. initialize must run
 * before process, because both extractor fields stay null until then.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.relationextraction;

import com.welsalor.sendalyzeit.textanalytics.featureextractor.NamedEntityTokensFeatureExtractor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.feature.extractor.CleartkExtractor;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

/**
 * Relation extraction over the named entity mentions of a document.
 *
 */
public class RelationClassifier extends CleartkSequenceAnnotator<String> {

	private CleartkExtractor contextExtractor;
	private NamedEntityTokensFeatureExtractor namedEntityExtractor;


	public void process(JCas aJCas) throws AnalysisEngineProcessException {
		// extract all the named entities in the document:
		Collection<NamedEntityMention> mentions = JCasUtil.select(aJCas, NamedEntityMention.class);

		List<Instance<String>> instances = new ArrayList<>();
		List<List<Feature>> features = new ArrayList<>();
		for (NamedEntityMention mention : mentions) {
			// One instance is built per mention. The inner loop pairs the mention with every
			// mention, itself included, so 3 mentions cost 9 extractBetween calls.
			Instance<String> instance = new Instance<String>();
			// extract context features between the mention and every mention:
			for(NamedEntityMention otherMention : mentions)
				instance.addAll(contextExtractor.extractBetween(aJCas, mention, otherMention));

			// extract features of the named entities themselves:
			instance.addAll(namedEntityExtractor.extract(aJCas, null));
			// While training, each mention is labelled with its own type.
			if (this.isTraining())
				instance.setOutcome(mention.getMentionType());
			instances.add(instance);
			features.add(instance.getFeatures());

		}
		// The instances reach the data writer as one sequence for the document, and only in
		// training mode.
		if (this.isTraining()) 
			dataWriter.write(instances);

	}

	@Override
	public void initialize(UimaContext context) throws ResourceInitializationException {
		super.initialize(context);
		// The features are the covered text of tokens between the two mentions in process: the two
		// tokens before the span, the two tokens after it, token bigrams, and a bag of tokens.
		this.contextExtractor = new CleartkExtractor(
				Token.class,
				new CoveredTextExtractor(),
				new CleartkExtractor.Preceding(2),
				new CleartkExtractor.Following(2),
				new CleartkExtractor.Ngrams(2),
				new CleartkExtractor.Bag()
				);

		this.namedEntityExtractor = new NamedEntityTokensFeatureExtractor();
	}


}
