/*
 * Holds the adverb and adjective score maps for the concrete scorers, whose score methods read
 * them through adverbScore and adjScore.
 */
package com.welsalor.sendayzeit.textanalytics.sentiment.algorithm;

import java.util.Map;

import org.springframework.util.Assert;

public abstract class BaseScorer implements Scorer {

    protected Map<String, Double> adverbScores;
    protected Map<String, Double> scores;

    public BaseScorer(Map<String, Double> adverbScores, Map<String, Double> scores) {
        // Spring's Assert throws IllegalArgumentException on a null or empty map, so no scorer can
        // be built without both tables.
        Assert.notEmpty(adverbScores, "Illegal adverb scores passed in, can't be empty or null");
        Assert.notEmpty(scores, "Illegal adjective scores passed in, can't be empty or null");
        // The maps are kept by reference, so later changes the caller makes to them show up in
        // lookups.
        this.adverbScores = adverbScores;
        this.scores = scores;
    }

    /*
     * get the score associated with the adverb.
     */
    public double adverbScore(String adverb) {
        Double score = adverbScores.get(adverb);
        return score != null ? score : 0.0;
    }

    /*
     * get the score associated with the adjective.
     */
    public double adjScore(String adjective) {
        Double score = scores.get(adjective);
        return score != null ? score : 0.0;
    }

    @Override
    public abstract double score(String adverb, String adjective);
}
