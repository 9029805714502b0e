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
		texts.put("app", "Adam is working on his app today");
		texts.put("startup", "Adam is working on his Y Combinator application today");
		NaiveBayesText bayes = new NaiveBayesText();
		assertNull(bayes.getMostLikely("working app", "app"));
		bayes.load(texts);
		assertEquals("startup", bayes.getMostLikely("Combinator application", "application"));
		assertEquals("app", bayes.getMostLikely("working app", "app"));

		Map<String, Collection<String>> several = new HashMap<String, Collection<String>>();
		several.put("sport", Arrays.asList("the team won the match", "goal", null));
		several.put("food", Arrays.asList("the soup was hot tonight"));
		NaiveBayesText many = new NaiveBayesText();
		many.loadSeveral(several);
		assertEquals("sport", many.getMostLikely("goal team", "team"));
		assertEquals("food", many.getMostLikely("soup hot", "soup"));
		NaiveBayesText.main(new String[0]);
	}

	@Test
	public void pmiIsPositiveForWordsSeenTogether() {
		PMI pmi = new PMI();
		for (int i = 0; i < 5; i++) {
			pmi.addWords("coffee", "drink");
			pmi.addWords("tea", "drink");
		}
		pmi.addWords("car", "drive");
		pmi.addWords("coffee", "hot");
		assertTrue(pmi.ppmi("car", "drive") > 0);
		assertEquals(0.0, pmi.ppmi("unknown", "nothing"), 0.0);
		assertTrue(pmi.similarity("coffee", "tea") > pmi.similarity("coffee", "car"));
		assertEquals(0.0, pmi.similarity("coffee", "unknown"), 0.0);
		assertTrue(pmi.associated("coffee").contains("hot"));
	}

	@Test
	public void lcsGivesTheCommonHeadOfTwoWords() throws Exception {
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
		assertEquals(met, new LCS().nodes(met, jones));
	}
}
