/*
 * Runs DynamicNER over each document. process builds a DynamicNER from every dependency relation
 * in the CAS plus the document text and calls getSolution, adding no annotations itself.
 * initialize prepares a combined covered-text and relation-argument extractor, windowed over
 * neighbouring dependency nodes.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.ner;

import com.welsalor.sendalyzeit.textanalytics.algorithms.ner.DynamicNER;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.RelationArgumentExtractor;

import java.util.Collection;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.feature.extractor.CleartkExtractor;
import org.cleartk.classifier.feature.extractor.simple.CombinedExtractor;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.uimafit.component.JCasAnnotator_ImplBase;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.factory.TypeSystemDescriptionFactory;
import org.uimafit.util.JCasUtil;

public class DynamicNERClassifier extends JCasAnnotator_ImplBase {

	/**
	 * Builds a primitive description whose type system comes from uimaFIT's automatic type
	 * detection.
	 */
	public static AnalysisEngineDescription getDescription() throws ResourceInitializationException {
		return AnalysisEngineFactory.createPrimitiveDescription(DynamicNERClassifier.class,
				TypeSystemDescriptionFactory.createTypeSystemDescription());
	}

	/**
	 * Replaced in every process call, so it holds only the current document's DynamicNER.
	 */
	private DynamicNER wrapper;
	private SimpleFeatureExtractor combinedExtractor;
	private CleartkExtractor cleartkExtractor;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.uima.analysis_component.AnalysisComponent_ImplBase#initialize
	 * (org.apache.uima.UimaContext)
	 */
	@Override
	public void initialize(UimaContext aContext) throws ResourceInitializationException {
		super.initialize(aContext);

		// Joins covered-text features with those of RelationArgumentExtractor for each annotation
		// it is given.
		this.combinedExtractor = new CombinedExtractor(new CoveredTextExtractor(),
				new RelationArgumentExtractor());
		// Applies the combined extractor to up to three dependency nodes before and three after
		// the focus annotation.
		this.cleartkExtractor = new CleartkExtractor(DependencyNode.class,
				combinedExtractor, new CleartkExtractor.Preceding(3), new CleartkExtractor.Following(3));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.uima.analysis_component.JCasAnnotator_ImplBase#process(org.
	 * apache .uima.jcas.JCas)
	 */
	public void process(JCas aJCas) throws AnalysisEngineProcessException {
		// Every dependency relation in the document, in index order, regardless of sentence.
		Collection<DependencyRelation> relations = JCasUtil.select(aJCas, DependencyRelation.class);
		this.wrapper = new DynamicNER(relations, aJCas.getDocumentText());
		// The returned solution is not kept by this annotator.
		this.wrapper.getSolution();

	}

}
