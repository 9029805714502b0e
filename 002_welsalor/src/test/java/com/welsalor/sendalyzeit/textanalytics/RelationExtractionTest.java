package com.welsalor.sendalyzeit.textanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection.IntersectionRelationExtractor;
import com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection.IntersectionRelationExtractorNode;
import com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection.ParallelIntersectionRelationExtraction;
import com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection.ParallelIntersectionRelationExtractionNode;
import com.welsalor.sendalyzeit.textanalytics.util.RelationUtils;

import edu.berkeley.nlp.util.Pair;

import java.util.ArrayList;
import java.util.Map;

import org.apache.uima.jcas.JCas;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.junit.Test;
import org.uimafit.util.JCasUtil;

public class RelationExtractionTest {

	@Test
	public void intersectionLinksTwoMentionsThroughTheirVerb() throws Exception {
		JCas jcas = Annotated.jcas("John Smith met Mary Jones in Paris.");
		System.out.println(RelationUtils.relationToString(JCasUtil.select(jcas, DependencyRelation.class)));
		for (NamedEntityMention m : JCasUtil.select(jcas, NamedEntityMention.class))
			System.out.println(m.getCoveredText() + " " + m.getMentionType());
		IntersectionRelationExtractor extractor = new IntersectionRelationExtractor(
				new ArrayList<>(JCasUtil.select(jcas, DependencyRelation.class)),
				new ArrayList<>(JCasUtil.select(jcas, NamedEntityMention.class)));
		Map<String, Pair<NamedEntityMention, NamedEntityMention>> solution = extractor.getSolution();
		System.out.println(solution.keySet());
		assertTrue(solution.containsKey("met"));

		IntersectionRelationExtractorNode node = new IntersectionRelationExtractorNode(
				new ArrayList<>(JCasUtil.select(jcas, DependencyRelation.class)),
				new ArrayList<>(JCasUtil.select(jcas, NamedEntityMention.class)));
		Map<DependencyNode, Pair<NamedEntityMention, NamedEntityMention>> nodes = node.getSolution();
		System.out.println(node);
		assertEquals(1, nodes.size());
		assertEquals("met", nodes.keySet().iterator().next().getCoveredText());
	}

	@Test
	public void parallelFormsFindTheSameRelations() throws Exception {
		JCas jcas = Annotated.jcas("John Smith met Mary Jones in Paris.");
		ParallelIntersectionRelationExtraction parallel = new ParallelIntersectionRelationExtraction(
				new ArrayList<>(JCasUtil.select(jcas, DependencyRelation.class)),
				new ArrayList<>(JCasUtil.select(jcas, NamedEntityMention.class)));
		assertTrue(parallel.getSolution().containsKey("met"));
		parallel.shutdown();
		ParallelIntersectionRelationExtractionNode parallelNode = new ParallelIntersectionRelationExtractionNode(
				new ArrayList<>(JCasUtil.select(jcas, DependencyRelation.class)),
				new ArrayList<>(JCasUtil.select(jcas, NamedEntityMention.class)));
		assertEquals("met", parallelNode.getSolution().keySet().iterator().next().getCoveredText());
		parallelNode.shutdown();
	}
}
