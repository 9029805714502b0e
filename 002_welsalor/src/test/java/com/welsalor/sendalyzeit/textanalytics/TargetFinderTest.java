/*
 * Tests the target finders that weight words of a parsed sentence by their dependency relations,
 * the relation features built from those weights, their numeric encoding for classifiers, the
 * feature comparator and the weights file written by TargetFinder.main. Sentences are parsed
 * through Annotated.jcas, and the last test writes to and reads from a fixed absolute path.
 */
package com.welsalor.sendalyzeit.textanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welsalor.sendalyzeit.textanalytics.enginefactory.FeatureComparator;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.RelationFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.TargetFinder;
import com.welsalor.sendalyzeit.textanalytics.instancegenerator.RelationInstanceGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.Instance;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.token.type.Sentence;
import org.junit.Test;
import org.uimafit.factory.JCasFactory;
import org.uimafit.util.JCasUtil;

public class TargetFinderTest {

	@Test
	public void defaultFindersPickTheHeaviestWord() throws Exception {
		JCas jcas = Annotated.jcas("John Smith met the lawyer.");
		Sentence sentence = JCasUtil.selectSingle(jcas, Sentence.class);
		TargetFinder verb = TargetFinder.targetVerbFinder();
		// The heaviest word is read from the last feature, so extract must return features in
		// ascending weight order.
		List<Feature> weights = verb.extract(jcas, sentence);
		assertEquals("met", weights.get(weights.size() - 1).getName());
		// getHighestGovernor reports the result of the latest extract on this finder, so it has to
		// follow extract; after the Hello sentence it gives null.
		assertEquals("met", verb.getHighestGovernor().getCoveredText());
		List<Feature> subject = TargetFinder.targetSubjectFinder().extract(jcas, sentence);
		assertEquals("Smith", subject.get(subject.size() - 1).getName());
		List<Feature> object = TargetFinder.targetObjectFinder().extract(jcas, sentence);
		assertEquals("lawyer", object.get(object.size() - 1).getName());
		// The topic finder is checked only for giving some weight.
		assertFalse(TargetFinder.targetTopicFinder().extract(jcas, sentence).isEmpty());

		// A sentence without relations and a view without sentences give no weights and no target.
		JCas hello = Annotated.jcas("Hello");
		assertTrue(verb.extract(hello, JCasUtil.selectSingle(hello, Sentence.class)).isEmpty());
		assertNull(verb.getHighestGovernor());
		// A new view with text but no annotations; the focus is a plain Annotation over all four
		// characters.
		JCas empty = JCasFactory.createJCas();
		empty.setDocumentText("word");
		assertTrue(verb.extract(empty, new Annotation(empty, 0, 4)).isEmpty());
	}

	@Test
	public void relationFeaturesAreEncodedForClassifiers() throws Exception {
		JCas jcas = Annotated.jcas("John Smith met the lawyer.");
		List<Feature> features = new RelationFeatureExtractor(TargetFinder.targetVerbFinder()).extract(jcas,
				JCasUtil.selectSingle(jcas, Sentence.class));
		List<String> names = new ArrayList<String>();
		for (Feature f : features)
			names.add(f.getName() + "=" + f.getValue());
		// The order and values are fixed: two weight features, then the governor's node type,
		// relation and POS.
		assertEquals("[weightsign=1, weightdistance=3, NODE_TYPE=GOVERNOR, RELATION=nsubj, POS=VBD]", names.toString());

		// The generator replaces the relation and POS strings with numbers taken from its two
		// lookup tables.
		Instance<String> instance = new RelationInstanceGenerator().genInstance(features);
		Map<String, Integer> relations = RelationInstanceGenerator.buildDependencyRelationNums();
		Map<String, Integer> tags = RelationInstanceGenerator.buildPOSTagNums();
		List<String> encoded = new ArrayList<String>();
		for (Feature f : instance.getFeatures())
			encoded.add(f.getName() + "=" + f.getValue());
		assertTrue(encoded.toString(), encoded.contains("RELATION=" + relations.get("nsubj")));
		assertTrue(encoded.contains("POS=" + tags.get("VBD")));
		// Every relation label the parser gives for this sentence must have a number; the label is
		// the assertion message, so a missing one is named in the failure.
		for (DependencyRelation r : JCasUtil.select(Annotated.jcas("Send the signed contract to Google by Friday."),
				DependencyRelation.class))
			assertNotNull(r.getRelation(), relations.get(r.getRelation()));

		// Sorting puts the smaller value first, 0.1 before 0.9.
		List<Feature> sorted = new ArrayList<Feature>(Arrays.asList(new Feature("b", 0.9), new Feature("a", 0.1)));
		Collections.sort(sorted, new FeatureComparator());
		assertEquals("a", sorted.get(0).getName());
		try {
			// Two plain Objects are neither comparable nor equal, so compare must throw
			// IllegalArgumentException; the AssertionError is not caught and fails the test.
			new FeatureComparator().compare(new Feature("x", new Object()), new Feature("y", new Object()));
			throw new AssertionError("unequal values that can't be compared are refused");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void mainWritesTheLargerOfObjectAndSubjectWeights() throws Exception {
		// main writes to this fixed absolute path, so its parent folder is created first and the
		// test needs write access there.
		File target = new File("/home/developer/workspace/resources/extractors/target");
		target.getParentFile().mkdirs();
		TargetFinder.main(new String[0]);
		Map<String, Map<String, Double>> written;
		try (InputStream in = new FileInputStream(target)) {
			written = TargetFinder.load(in);
		}
		Map<String, Map<String, Double>> object = TargetFinder.defaultObjectValues();
		Map<String, Map<String, Double>> subject = TargetFinder.defaultSubjectValues();
		// The written file holds exactly the object table's relations.
		assertEquals(object.keySet(), written.keySet());
		for (String relation : written.keySet())
			for (String role : new String[] { TargetFinder.GOVERNOR, TargetFinder.CHILD })
				assertEquals(Math.max(object.get(relation).get(role), subject.get(relation).get(role)),
						written.get(relation).get(role), 0.0);
		// Since the written weights are also the role-wise maxima checked above, the default topic
		// table must equal the larger of the object and subject weights.
		assertEquals(TargetFinder.defaultTopicValues(), written);
	}
}
