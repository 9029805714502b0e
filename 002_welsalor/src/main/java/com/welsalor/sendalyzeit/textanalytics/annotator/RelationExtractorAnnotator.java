/*
 * Finds relations expressed by dependency nodes between pairs of named entity mentions. For each
 * document it collects the dependency relations and the mentions and passes the mentions through
 * NERUtil.stripDuplicateSpans. It then builds an IntersectionRelationExtractorNode from both. Each
 * entry of its solution maps a dependency node to a pair of mentions and becomes one indexed
 * Relation over that node's span. RelationUtils post-processes the CAS once all relations are in.
 */
package com.welsalor.sendalyzeit.textanalytics.annotator;

import com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection.IntersectionRelationExtractorNode;
import com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction.Relation;
import com.welsalor.sendalyzeit.textanalytics.util.NERUtil;
import com.welsalor.sendalyzeit.textanalytics.util.RelationUtils;

import edu.berkeley.nlp.util.Pair;

import java.util.Collection;
import java.util.Map;

import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.springframework.util.Assert;
import org.uimafit.component.JCasAnnotator_ImplBase;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.factory.TypeSystemDescriptionFactory;
import org.uimafit.util.JCasUtil;

/**
 * <pre>
 *  UIMA Annotator which wraps the intersection relation extraction algorithm
 * </pre>
 *
 * @see IntersectionRelationExtractorNode
 */
public class RelationExtractorAnnotator extends JCasAnnotator_ImplBase {

	/**
	 * Builds a primitive description whose type system comes from uimaFIT's automatic type
	 * detection.
	 */
	public static AnalysisEngineDescription getDescription() throws ResourceInitializationException {
		return AnalysisEngineFactory.createPrimitiveDescription(RelationExtractorAnnotator.class, TypeSystemDescriptionFactory.createTypeSystemDescription());
	}

	/**
	 * A new extractor is built in every process call, so this holds only the current document's
	 * state.
	 */
	private IntersectionRelationExtractorNode intersectionRelationExtractor;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.uima.analysis_component.JCasAnnotator_ImplBase#process(
	 * org.apache .uima.jcas.JCas)
	 */
	public void process(JCas aJCas) throws AnalysisEngineProcessException {
		Collection<DependencyRelation> relations = JCasUtil.select(aJCas, DependencyRelation.class);
		Collection<NamedEntityMention> mentions = JCasUtil.select(aJCas, NamedEntityMention.class);
		// Called before the extractor is built.
		NERUtil.stripDuplicateSpans(mentions);
		this.intersectionRelationExtractor = new IntersectionRelationExtractorNode(relations, mentions);
		Map<DependencyNode, Pair<NamedEntityMention, NamedEntityMention>> solution = this.intersectionRelationExtractor
				.getSolution();
		// One Relation per key node, covering that node's begin and end, with the pair's first and
		// second mentions as arguments.
		for (DependencyNode node : solution.keySet()) {
			Pair<NamedEntityMention, NamedEntityMention> pair = solution.get(node);
			Relation relation = new Relation(aJCas, node.getBegin(), node.getEnd(), pair.getFirst(), pair.getSecond());
			relation.setFirst(pair.getFirst());
			relation.setSecond(pair.getSecond());
			// Spring's Assert throws IllegalArgumentException when either argument is null,
			// stopping processing before this relation is indexed.
			Assert.notNull(relation.getFirst());
			Assert.notNull(relation.getSecond());
			relation.addToIndexes();
		}

		// Runs after the loop, so it sees every Relation indexed for this document.
		RelationUtils.removeOverLapRelationNamedEntities(aJCas);
	}
}
