/*
 * Tests the intersection relation extractors: sequential and parallel forms, keyed by verb text or
 * by dependency node. They run on the relations and mentions of one annotated sentence. Further
 * tests cover the annotators that add subject, verb and relation annotations, and the helpers that
 * drop overlapping mentions.
 */
package com.welsalor.sendalyzeit.textanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection.IntersectionRelationExtractor;
import com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection.IntersectionRelationExtractorNode;
import com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection.ParallelIntersectionRelationExtraction;
import com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection.ParallelIntersectionRelationExtractionNode;
import com.welsalor.sendalyzeit.textanalytics.util.RelationUtils;

import edu.berkeley.nlp.util.Pair;

import com.welsalor.sendalyzeit.textanalytics.annotations.SubjectAnnotation;
import com.welsalor.sendalyzeit.textanalytics.annotations.TargetEntityAnnotation;
import com.welsalor.sendalyzeit.textanalytics.annotations.TargetVerbAnnotation;
import com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction.Relation;
import com.welsalor.sendalyzeit.textanalytics.annotator.QueryAnswerAnnotator;
import com.welsalor.sendalyzeit.textanalytics.annotator.RelationExtractorAnnotator;
import com.welsalor.sendalyzeit.textanalytics.core.Concept;
import com.welsalor.sendalyzeit.textanalytics.util.ConversionUtil;
import com.welsalor.sendalyzeit.textanalytics.util.NERUtil;

import java.util.ArrayList;
import java.util.List;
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
		// Given the sentence's dependency relations and mentions, the solution maps a verb's text
		// to the pair of mentions it links.
		IntersectionRelationExtractor extractor = new IntersectionRelationExtractor(
				new ArrayList<>(JCasUtil.select(jcas, DependencyRelation.class)),
				new ArrayList<>(JCasUtil.select(jcas, NamedEntityMention.class)));
		Map<String, Pair<NamedEntityMention, NamedEntityMention>> solution = extractor.getSolution();
		assertTrue(solution.containsKey("met"));

		// The node form keys the solution by DependencyNode instead, and here there is exactly one
		// entry, the node covering "met".
		IntersectionRelationExtractorNode node = new IntersectionRelationExtractorNode(
				new ArrayList<>(JCasUtil.select(jcas, DependencyRelation.class)),
				new ArrayList<>(JCasUtil.select(jcas, NamedEntityMention.class)));
		Map<DependencyNode, Pair<NamedEntityMention, NamedEntityMention>> nodes = node.getSolution();
		assertEquals(1, nodes.size());
		assertEquals("met", nodes.keySet().iterator().next().getCoveredText());
	}

	@Test
	public void annotatorsAddSubjectsVerbsAndRelations() throws Exception {
		JCas jcas = ClassifiersTest.run("John Smith met Mary Jones in Paris.", QueryAnswerAnnotator.getDescription(),
				RelationExtractorAnnotator.getDescription());
		// Both are counted with count, which also finds annotations indexed as plain annotations.
		assertEquals(1, FeatureExtractorsTest.count(jcas, SubjectAnnotation.class));
		assertEquals(1, FeatureExtractorsTest.count(jcas, TargetVerbAnnotation.class));
		Relation relation = JCasUtil.selectSingle(jcas, Relation.class);
		assertEquals("met", relation.getCoveredText());
		// The concept made from the relation keeps both mentions' types, PERSON and PERSON.
		Concept concept = ConversionUtil.toConcept(relation);
		assertEquals("PERSON", concept.getFirst().getType());
		assertEquals("PERSON", concept.getSecond().getType());
	}

	@Test
	public void overlappingMentionsKeepTheLongerOne() throws Exception {
		JCas jcas = Annotated.jcas("John Smith met Mary Jones in Paris.");
		// Offsets 5 to 10 cover "Smith", which lies inside the "John Smith" mention (0 to 10).
		NamedEntityMention smith = new NamedEntityMention(jcas, 5, 10);
		smith.addToIndexes();
		// Of two overlapping mentions of equal length, the earlier one stays.
		new NamedEntityMention(jcas, 16, 26).addToIndexes();
		assertTrue(NERUtil.overlap(smith, JCasUtil.selectCovering(jcas, NamedEntityMention.class, 5, 10).get(0)));
		assertTrue(RelationUtils.between(5, 10, 10));
		// The call changes the CAS indexes: the shorter "Smith" and the later one of equal length
		// are gone, leaving the three mentions below.
		NERUtil.stripDuplicateSpans(new ArrayList<>(JCasUtil.select(jcas, NamedEntityMention.class)));
		List<String> left = new ArrayList<String>();
		for (NamedEntityMention m : JCasUtil.select(jcas, NamedEntityMention.class))
			left.add(m.getCoveredText());
		assertEquals("[John Smith, Mary Jones, Paris]", left.toString());

		NamedEntityMention paris = JCasUtil.selectCovering(jcas, NamedEntityMention.class, 29, 34).get(0);
		// The target annotation takes the mention's span and type, giving "Paris:LOCATION".
		TargetEntityAnnotation target = new TargetEntityAnnotation(paris);
		assertEquals("Paris:LOCATION", target.getCoveredText() + ":" + target.getMentionType());
	}

	@Test
	public void parallelFormsFindTheSameRelations() throws Exception {
		JCas jcas = Annotated.jcas("John Smith met Mary Jones in Paris.");
		ParallelIntersectionRelationExtraction parallel = new ParallelIntersectionRelationExtraction(
				new ArrayList<>(JCasUtil.select(jcas, DependencyRelation.class)),
				new ArrayList<>(JCasUtil.select(jcas, NamedEntityMention.class)));
		assertTrue(parallel.getSolution().containsKey("met"));
		// Each parallel extractor is shut down once its solution has been read.
		parallel.shutdown();
		ParallelIntersectionRelationExtractionNode parallelNode = new ParallelIntersectionRelationExtractionNode(
				new ArrayList<>(JCasUtil.select(jcas, DependencyRelation.class)),
				new ArrayList<>(JCasUtil.select(jcas, NamedEntityMention.class)));
		assertEquals("met", parallelNode.getSolution().keySet().iterator().next().getCoveredText());
		parallelNode.shutdown();
	}
}
