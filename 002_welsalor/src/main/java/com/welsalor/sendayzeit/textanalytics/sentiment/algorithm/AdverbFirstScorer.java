/*
 * Scores an adverb-adjective pair from the adverb's score, shifted by the adjective's score times
 * weight, using BaseScorer's lookups. An adverb in neither set scores 0.0.
 */
package com.welsalor.sendayzeit.textanalytics.sentiment.algorithm;

import java.util.Map;
import java.util.Set;

public class AdverbFirstScorer extends BaseScorer {

    private double weight;
    private Set<String> weakUnionDoubt;
    private Set<String> affirmativeUnionStrong;

    public AdverbFirstScorer(Map<String, Double> adverbScores, Map<String, Double> scores, double weight, Set<String> weakUnionDoubt, Set<String> affirmativeUnionStrong) {
        super(adverbScores, scores);
        this.weight = weight;
        this.weakUnionDoubt = weakUnionDoubt;
        this.affirmativeUnionStrong = affirmativeUnionStrong;
    }

    @Override
    public double score(String adverb, String adjective) {

        // The strong set is checked before the weak set, so an adverb in both counts as strong.
        if (affirmativeUnionStrong.contains(adverb)) { // strong modifier
            if (adjScore(adjective) > 0.0) {
                return Math.min(1.0, adverbScore(adverb) + weight * adjScore(adjective));
            } else {
                // Subtracting a negative adjective raises the result: adverb 0.6, adjective -0.4
                // and weight 0.5 give 0.8.
                return Math.min(1.0, adverbScore(adverb) - weight * adjScore(adjective));
            }
        } else if (weakUnionDoubt.contains(adverb)) {   // weak modifier
            if (adjScore(adjective) < 0.0) {
                // A negative adjective is lifted, a positive one lowered. Clamped from below only,
                // at 0.0.
                return Math.max(0.0, adverbScore(adverb) + weight * adjScore(adjective));
            } else {
                // Adverb 0.6, adjective 0.4 and weight 0.5 give 0.4, and an unknown adjective
                // (0.0) leaves the adverb's score as it is.
                return Math.max(0.0, adverbScore(adverb) - weight * adjScore(adjective));
            }
        } else {    // it's not a recognized modifier
            return 0.0;
        }
    }

}
