package com.welsalor.sendayzeit.textanalytics.sentiment.algorithm;

import java.util.Map;
import java.util.Set;

import org.springframework.util.Assert;

/**
 * No clamping, so results can fall outside 0 to 1.
 */
public class VariableScorer extends BaseScorer {

    private Set<String> affirmativeUnionStrong;
    private Set<String> weakUnionDoubt;

    public VariableScorer(Map<String, Double> adverbScores, Map<String, Double> scores,
                          Set<String> affirmativeUnionStrong, Set<String> weakUnionDoubt) {
        super(adverbScores, scores);
        // Unlike the other scorers, empty modifier sets are rejected here. Strong comes before
        // weak in the parameters.
        Assert.notEmpty(affirmativeUnionStrong, "Illegal affirmative string union set passed in, can't be empty or null");
        Assert.notEmpty(weakUnionDoubt, "Illegal weak untion doubt set passed in, can't be empty or null");
        this.affirmativeUnionStrong = affirmativeUnionStrong;
        this.weakUnionDoubt = weakUnionDoubt;
    }

    @Override
    public double score(String adverb, String adjective) {

        if (affirmativeUnionStrong.contains(adverb)) {
            if (adjScore(adjective) < 0.0) {
                // A strong adverb moves the adjective away from zero by the adverb's share of the
                // room left: -0.5 and adverb 0.8 give -0.5 - (1 - 0.5) * 0.8 = -0.9.
                return adjScore(adjective) - (1.0 + adjScore(adjective)) * adverbScore(adverb);
            } else {
                // Adjective 0.5 and adverb 0.8 give 0.5 + (1 - 0.5) * 0.8 = 0.9.
                return adjScore(adjective) + (1.0 - adjScore(adjective)) * adverbScore(adverb);
            }
        } else if (weakUnionDoubt.contains(adverb)) {
            if (adjScore(adjective) < 0.0) {
                // A weak adverb moves it toward zero: the same numbers give -0.1 and 0.1.
                return adjScore(adjective) + (1.0 + adjScore(adjective)) * adverbScore(adverb);
            } else {
                return adjScore(adjective) - (1.0 - adjScore(adjective)) * adverbScore(adverb);
            }
        } else {
            return 0.0;
        }
    }
}
