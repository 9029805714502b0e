/*
 * Scores an adverb-adjective pair from the adjective's score, shifted by the adverb's score times
 * weight, using BaseScorer's lookups. The set that holds the adverb picks the branch, and an
 * adverb in neither set scores 0.0.
 */
package com.welsalor.sendayzeit.textanalytics.sentiment.algorithm;

import java.util.Map;
import java.util.Set;

public class AdjectivePriorityScorer extends BaseScorer {

    private Set<String> weakUnionDoubt;
    private Set<String> affirmativeUnionStrong;
    private double weight;

    public AdjectivePriorityScorer(Map<String, Double> adverbScores, Map<String,
            Double> scores, Set<String> weakUnionDoubt, Set<String> affirmativeUnionStrong,
                                   double weight) {
        super(adverbScores, scores);
        this.weakUnionDoubt = weakUnionDoubt;
        this.affirmativeUnionStrong = affirmativeUnionStrong;
        this.weight = weight;
    }

    @Override
    public double score(String adverb, String adjective) {

        // The strong set is checked first, so an adverb that is in both sets is treated as strong.
        if (affirmativeUnionStrong.contains(adverb)) { // strong modifier
            if (adjScore(adjective) > 0.0) {
                // Adjective 0.5, adverb 0.8 and weight 0.5 give 0.9, while adjective 0.8 gives
                // 1.2, which is clamped to 1.0.
                return Math.min(1.0, adjScore(adjective) + weight * adverbScore(adverb));
            } else {
                // An adjective scoring 0.0 also lands here, and with no lower clamp, adjective
                // -0.5 and the same adverb give -0.9.
                return Math.min(1.0, adjScore(adjective) - weight * adverbScore(adverb));
            }
        } else if (weakUnionDoubt.contains(adverb)) {   // weak modifier
            if (adjScore(adjective) < 0.0) {
                // A negative adjective is lifted, a positive one lowered. Clamped from below only,
                // at 0.0.
                return Math.max(0.0, adjScore(adjective) + weight * adverbScore(adverb));
            } else {
                return Math.max(0.0, adjScore(adjective) - weight * adverbScore(adverb));
            }
        } else {    // it's not a recognized modifier
            return 0.0;
        }
    }

}
