/*
 * Tests the sentiment service: a helper builds a configured service for a named scorer, and the
 * tests check sentence labels, exact adverb and adjective scores from each of the three scorers,
 * the loading of class scores and the adverb–adjective checks. Each call to sentiment() builds a
 * new service, sets every dependency and calls init() last.
 */
package com.welsalor.sendalyzeit.textanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welsalor.sendalyzeit.textanalytics.service.sentiment.SentimentService;
import com.welsalor.sendayzeit.textanalytics.sentiment.algorithm.ClassAdjectiveScorer;
import com.welsalor.sendayzeit.textanalytics.sentiment.algorithm.Scorer;

import edu.berkeley.nlp.util.Pair;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class SentimentTest {

	/**
	 * ClassPathResource.getFile needs the sentiment and wordnet resources to be plain folders on
	 * the classpath, not jar entries. The class scorer is loaded before it is handed over, and r
	 * is fixed at 0.5, the weight used in the expected values below.
	 */
	static SentimentService sentiment(String scorer) throws Exception {
		ClassAdjectiveScorer classes = new ClassAdjectiveScorer(new ClassPathResource("sentiment").getFile().getPath());
		classes.load();
		SentimentService service = new SentimentService();
		service.setWordnetDir(new ClassPathResource("wordnet").getFile().getPath());
		service.setAdverbDir(new ClassPathResource("sentiment").getFile().getPath());
		service.setClassAdjectiveScorer(classes);
		service.setScorerName(scorer);
		service.setR(0.5);
		service.setUima(Pipeline.service());
		service.init();
		return service;
	}

	@Test
	public void classifiesPositiveAndNegativeSentences() throws Exception {
		SentimentService service = sentiment(SentimentService.ADJECTIVEPRIORITY);
		Pair<String, Double> good = service.classify("The movie was very good.");
		assertEquals("positive", good.getFirst());
		// Adjective priority, with good read as 0.2 and very as 0.8: 0.2 + 0.5 × 0.8 = 0.6.
		assertEquals(0.2 + 0.5 * 0.8, good.getSecond(), 1e-9);
		assertEquals("negative", service.classify("The food was extremely bad.").getFirst());
		assertEquals("neutral", service.classify("The food arrived.").getFirst());
		// WordNet spreads a seed's score to its synonyms.
		assertEquals("positive", service.classify("The hotel was very beneficial.").getFirst());
		// An empty adverb must throw IllegalArgumentException; fail() is reached only if score
		// returns.
		try {
			service.score("", "good");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void theThreeScorersGiveTheirOwnScores() throws Exception {
		// Adverb first: the adverb's 0.8 plus r times the adjective's 0.2 gives 0.9.
		assertEquals(0.8 + 0.5 * 0.2, sentiment(SentimentService.ADVERBFIRST).score("very", "good"), 1e-9);
		// A strong adverb raises a positive adjective, a weak one lowers it.
		assertEquals(0.2 + (1.0 - 0.2) * 0.8, sentiment(SentimentService.VARIABLE).score("very", "good"), 1e-9);
		// No r appears in the variable scorer's expected values; 1 − 0.2 is one minus the
		// adjective's magnitude, so quite good gives 0.2 − 0.24 = −0.04 and very bad gives −0.2 −
		// 0.64 = −0.84.
		assertEquals(0.2 - (1.0 - 0.2) * 0.3, sentiment(SentimentService.VARIABLE).score("quite", "good"), 1e-9);
		assertEquals(-0.2 - (1.0 - 0.2) * 0.8, sentiment(SentimentService.VARIABLE).score("very", "bad"), 1e-9);
		// 0.2 − 0.5 × 0.3 = 0.05, so the floor at zero in the expected value has no effect here.
		assertEquals(Math.max(0.0, 0.2 - 0.5 * 0.3), sentiment(SentimentService.ADJECTIVEPRIORITY).score("quite", "good"), 1e-9);
		// Good with a weak adverb gives 0.3 − 0.1 = 0.2, the same value that bad gives below.
		assertEquals(0.3 - 0.5 * 0.2, sentiment(SentimentService.ADVERBFIRST).score("quite", "good"), 1e-9);
		// An adverb with no score gives exactly 0, checked with zero tolerance.
		assertEquals(0.0, sentiment(SentimentService.ADJECTIVEPRIORITY).score("yesterday", "good"), 0.0);
		// "quite" is a weak adverb: 0.3 plus r times the adjective's score.
		assertEquals(0.3 + 0.5 * -0.2, sentiment(SentimentService.ADVERBFIRST).score("quite", "bad"), 1e-9);
	}

	@Test
	public void classScoresLoadAndRefuseAMissingFile() throws Exception {
		ClassAdjectiveScorer classes = new ClassAdjectiveScorer(new ClassPathResource("sentiment").getFile().getPath());
		classes.load();
		assertEquals(0.8, classes.scoreForClass("intense"), 0.0);
		try {
			new ClassAdjectiveScorer("/no/such/dir").load();
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void adverbAdjectiveChecksHoldForTheScorer() throws Exception {
		SentimentService service = sentiment(SentimentService.ADJECTIVEPRIORITY);
		// putAll writes the negatives into whatever map getPositives returned.
		Map<String, Double> scores = SentimentService.getPositives();
		scores.putAll(SentimentService.getNegatives());
		Set<String> strong = new HashSet<String>(Arrays.asList("very", "extremely"));
		Set<String> weak = new HashSet<String>(Arrays.asList("quite"));
		Set<String> doubt = new HashSet<String>(Arrays.asList("maybe"));
		Scorer scorer = service.getScorer();
		SentimentService.assertAAC1(scores, "very", "good", strong, scorer);
		SentimentService.assertAAC2(scores, "very", "bad", strong, scorer);
		SentimentService.assertAAC5(scores, "maybe", "very", "good", doubt, strong, scorer);
		SentimentService.assertAAC8(scores, "quite", "bad", weak, scorer);
		SentimentService.assertAAC3(scores, "quite", "good", weak, scorer);
		// Returns the adjective's score whatever the adverb; the last three checks take this
		// scorer instead of the service's own.
		Scorer flat = (adverb, adjective) -> scores.get(adjective);
		SentimentService.assertAAC4(scores, "quite", "bad", weak, flat);
		SentimentService.assertAAC6(scores, "maybe", "very", "bad", doubt, strong, flat);
		SentimentService.assertAAC7(scores, "quite", "good", weak, flat);
	}
}
