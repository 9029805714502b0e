/*
 * Tests three statistics tools: a naive Bayes labeler trained from one text or from several lines
 * per label, a pointwise mutual information table built from word pairs, and a search for the
 * common head of two dependency nodes in parsed sentences. The common-head test parses text
 * through Annotated.jcas, so it needs the test annotation pipeline.
 */
package com.welsalor.sendalyzeit.textanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welsalor.sendalyzeit.textanalytics.algorithms.NaiveBayesText;
import com.welsalor.sendalyzeit.textanalytics.algorithms.pmi.PMI;
import com.welsalor.sendalyzeit.textanalytics.algorithms.trees.lcs.LCS;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.uima.jcas.JCas;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.junit.Test;
import org.uimafit.util.JCasUtil;

public class StatisticsTest {

	@Test
	public void naiveBayesPicksTheLabelWhoseWordsTheContextShares() {
		Map<String, String> texts = new HashMap<String, String>();
		texts.put("sports", "The striker scored a late goal in the match");
		texts.put("cooking", "Whisk the eggs with sugar and melted butter");
		texts.put("finance", "The bank raised the interest rate again");
		NaiveBayesText bayes = new NaiveBayesText();
		// Before load the labeler has no label to pick and returns null.
		assertNull(bayes.getMostLikely("late goal", "goal"));
		bayes.load(texts);
		NaiveBayesText several = new NaiveBayesText();
		Map<String, Collection<String>> lines = new HashMap<String, Collection<String>>();
		// Each label gets its text, then "goal" for sports or null for the others, then a blank
		// line, so loadSeveral has to tolerate null and blank lines.
		for (String label : texts.keySet())
			lines.put(label, Arrays.asList(texts.get(label), "sports".equals(label) ? "goal" : null, "  "));
		several.loadSeveral(lines);
		// The labeler trained from single texts and the one trained from lines must give the same
		// four answers.
		for (NaiveBayesText loaded : Arrays.asList(bayes, several)) {
			// Words never seen with a label are smoothed; "butter" ends its text.
			assertEquals("cooking", loaded.getMostLikely("whisk the eggs", "eggs"));
			assertEquals("finance", loaded.getMostLikely("interest rates rose", "rates"));
			assertEquals("sports", loaded.getMostLikely("late goal", "goal"));
			assertEquals("cooking", loaded.getMostLikely("butter", "butter"));
		}
		// main runs with no arguments; the test checks only that it completes without throwing.
		NaiveBayesText.main(new String[0]);

		// A stop word in the context counts for no label, whatever their sizes.
		Map<String, String> skewed = new HashMap<String, String>();
		// Sports holds four of the six goal tokens and cooking one of two, so sports wins for goal
		// and still wins when the is added.
		skewed.put("sports", "goal goal goal goal striker match");
		skewed.put("cooking", "goal eggs");
		NaiveBayesText uneven = new NaiveBayesText();
		uneven.load(skewed);
		assertEquals("sports", uneven.getMostLikely("goal", "goal"));
		assertEquals("sports", uneven.getMostLikely("the goal", "goal"));
	}

	@Test
	public void pmiIsPositiveForWordsSeenTogether() {
		PMI pmi = new PMI();
		for (int i = 0; i < 5; i++) {
			pmi.addWords("coffee", "drink");
			pmi.addWords("tea", "drink");
			pmi.addWords("car", "drive");
		}
		pmi.addWords("coffee", "hot");
		// Counted over the 16 pairs, p(car, drive) = 5/16 while each word alone has 5/16, so the
		// ratio is 16/5, above 1, and the PMI is positive.
		assertTrue(pmi.ppmi("car", "drive") > 0);
		// Words never added give 0 rather than NaN or an error.
		assertEquals(0.0, pmi.ppmi("unknown", "nothing"), 0.0);
		// Coffee and tea share the context drink; coffee and car share none.
		assertTrue(pmi.similarity("coffee", "tea") > pmi.similarity("coffee", "car"));
		// The cosine of vectors with no context in common is 0.
		assertEquals(0.0, pmi.similarity("coffee", "car"), 0.0);
		assertEquals(0.0, pmi.similarity("coffee", "unknown"), 0.0);
		assertTrue(pmi.associated("coffee").contains("hot"));

		// Seen independently: p(w1,w2) = p(w1) p(w2), so log2(1) = 0.
		PMI independent = new PMI(false);
		independent.addWords("red", "car");
		independent.addWords("red", "bus");
		independent.addWords("blue", "car");
		independent.addWords("blue", "bus");
		assertEquals(0.0, independent.ppmi("red", "car"), 1e-12);
		// A fifth pair is added before smoothing, making the counts 2, 1, 1 and 1 of 5.
		independent.addWords("red", "car");
		independent.lapalceSmooth();
		// One is added to each pair: 3, 2, 2, 2 of 9.
		assertEquals(3.0 / 9, independent.likeLiHoood("red", "car"), 1e-12);
	}

	@Test
	public void lcsGivesTheCommonHeadOfTwoWords() throws Exception {
		// The parse is expected to make met the head of both names, so met is their common head.
		JCas jcas = Annotated.jcas("John Smith met Mary Jones in Paris.");
		DependencyNode smith = null, jones = null, met = null;
		for (DependencyNode node : JCasUtil.select(jcas, DependencyNode.class)) {
			if (node.getCoveredText().equals("Smith"))
				smith = node;
			if (node.getCoveredText().equals("Jones"))
				jones = node;
			if (node.getCoveredText().equals("met"))
				met = node;
		}
		assertEquals("met", new LCS().nodes(smith, jones).getCoveredText());
		// When one node is an ancestor of the other, that node itself is returned: the same
		// object, not just equal text.
		assertEquals(met, new LCS().nodes(met, jones));

		// Every pair returns, whether the ancestor sets grow, stop short of the top or never reach it.
		for (String text : Arrays.asList("The old farmer sold his brown horse to a young doctor.",
				"I think that the young doctor bought a red car.")) {
			Collection<DependencyNode> nodes = JCasUtil.select(Annotated.jcas(text), DependencyNode.class);
			// Both orders of each pair are called, since n1 and n2 each range over every node.
			for (DependencyNode n1 : nodes)
				for (DependencyNode n2 : nodes)
					if (n1 != n2)
						new LCS().nodes(n1, n2);
		}
		DependencyNode the = null, young = null;
		// The sentence is parsed again, so these nodes belong to a new view, not the one the loop
		// above used.
		for (DependencyNode node : JCasUtil.select(Annotated.jcas("I think that the young doctor bought a red car."), DependencyNode.class)) {
			if (node.getCoveredText().equals("the"))
				the = node;
			if (node.getCoveredText().equals("young"))
				young = node;
		}
		// The deepest common head wins, also when it is the first one met.
		assertEquals("doctor", new LCS().nodes(the, young).getCoveredText());
	}
}
