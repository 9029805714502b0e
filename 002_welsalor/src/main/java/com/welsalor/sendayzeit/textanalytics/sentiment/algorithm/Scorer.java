package com.welsalor.sendayzeit.textanalytics.sentiment.algorithm;

/*
 * We look at an adverb and an adjective in a phrase, and compute the score of this phrase.
 */
public interface Scorer {

    /**
     * Results share no common range; each implementation clamps differently.
     */
    double score(String adverb, String adjective);
}
