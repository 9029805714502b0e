package com.welsalor.sendalyzeit.textanalytics.algorithms.pmi;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;
import edu.berkeley.nlp.util.Pair;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Represents probabilities of words and their collocations.
 * This is a measure for relatedness of terms
 * An example of a similarity measure is:
 * 
 * p(w1,w2)
 * -------------------
 * p(w1) * p(w2)
 *
 * Which is basically the ratio of the p co-occurence vs p of both terms being independent.
 * Since there is a possibility of a zero probability, the laplace estimator is built in.
 *
 */
public class PMI  {
	private CounterMap<String,String> words = new CounterMap<>();
	private double totalWords = 0.0;
	private boolean updated = false;
	private boolean laplaceSmooth = true;
	private Set<String> contextWords;

	public PMI(boolean laplaceSmooth) {
		this.laplaceSmooth = laplaceSmooth;
		// Unseen pairs read as count 1.0 instead of 0, so pair counts below are never zero.
		if(laplaceSmooth)
			words.setDefault(1.0);
		contextWords = new HashSet<>();
	}

	public PMI() {
		this(true);
	}

	/**
	 * Performs laplace smoothing on the underlying map.
	 * Note that this is only required if a smoothing algorithm was not specified.
	 * It is only safe to do this once.
	 */
	public void lapalceSmooth() {
		// Only acts when smoothing was off at construction.
		if(!laplaceSmooth) {
			CounterMap<String,String> counter = new CounterMap<>();
			Iterator<Pair<String, String>> iter =  words.getPairIterator();
			while(iter.hasNext()) {
				Pair<String, String> pair = iter.next();
				counter.incrementCount(pair.getFirst(), pair.getSecond(), 1.0);

			}
			words.incrementAll(counter);
		}

	}


	/**
	 * Probability of p(word)
	 * Laplace smoothing is applied to the word
	 * @param word the probability of the word given the data
	 * @return p(word)
	 */
	public double probForWord(String word) {
		// Before any addWords, totalWords is 0.0, so the division gives NaN or infinity.
		refreshTotalWordCountsIfNeeded();
		return words.getCount(word) / totalWords;
	}

	/**
	 * p(w1 | w2)
	 * @param w1 the word 
	 * @param w2 the second word
	 * @return  the prob for a word given another word
	 */
	public double probForW1GivenW2(String w1,String w2) {
		double probForW2 = probForWord(w2);
		// Relies on totalWords just refreshed by probForWord; e.g. count 2, total 10, p(w2) 0.5
		// gives 0.2 / 0.5 = 0.4.
		double probForW1GivenW2 = words.getCount(w1, w2) / totalWords;
		return probForW1GivenW2 / probForW2;
	}


	/**
	 * Returns the likeli hood for a given context 
	 * @param context the context to get the likelihood for (ie vp)
	 * @return the likelihood for this context
	 */
	public double likeliHoodForContext(String context) {
		// Words never added as a context get likelihood 0.
		if(!contextWords.contains(context))
			return 0;
		double sum = 0;
		for(String s : words.keySet()) 
			sum += words.getCount(s,context);

		if(sum > totalWords)
			throw new IllegalStateException(" Sum can't be greater than total ");
		// Reads totalWords without refreshing it, so it depends on an earlier probForWord call.
		return (sum / totalWords);

	}

	/**
	 * Returns the PPMI 
	 * @param w1 the first word
	 * @param w2 the second word
	 * @return the pointwise mutual information (log 2) for the two given words
	 */
	public double ppmi(String w1,String w2) {
		double likelihoodTogether = likeLiHoood(w1, w2);
		// Must run before likeliHoodForContext so that totalWords is current.
		double w1Prob = probForWord(w1);
		double w2Prob = likeliHoodForContext(w2);

		// E.g. p(w1,w2) 0.1, p(w1) 0.2, p(w2) 0.25 gives a ratio of 2, which is 1 in log base 2.
		double ret = likelihoodTogether / (w1Prob * w2Prob);
		ret = Math.log(ret);
		//change base
		ret /= Math.log(2);

		// Negative PMI is clipped to 0, and so is the infinity from a zero ratio or a zero context
		// likelihood.
		if(ret < 0 || Double.isInfinite(ret))
			return 0.0;
		return ret;
		
	}


	/**
	 * p(w1,w2)
	 * Laplace smoothing is applied to each
	 * @param w1 the first word
	 * @param w2 the second word
	 * @return the relation of both given the data
	 */
	public double likeLiHoood(String w1,String w2) {
		// Divides by the live total rather than the cached totalWords.
		return words.getCount(w1, w2) / words.totalCount();
	}


	/**
	 * Records one co-occurrence of w1 with the context word w2
	 * @param w1 the first word
	 * @param w2 the context word
	 */
	public void addWords(String w1,String w2) {
		words.incrementCount(w1, w2, 1);
		contextWords.add(w2);
		updated = true;
	}

	
	/**
	 * Computes the cosine similarity of the PPMI vectors
	 * of both words over all context words
	 * @param w1 the first word
	 * @param w2 the second word
	 * @return the similarity of w1 with w2 based on the given data
	 */
	public double similarity(String w1,String w2) {
		Counter<String> counter = words.getCounter(w1), counter2 = words.getCounter(w2);
		// A word with no recorded contexts has similarity 0.
		if(counter == null || counter2 == null || counter.isEmpty() || counter2.isEmpty())
			return 0.0;
		double numerator = 0.0;
		double denominator = 0.0; double sumVISquared = 0.0;
		double sumWISquared = 0.0;
		for(String s : contextWords) {
			double v = ppmi(w1, s);
			double w = ppmi(w2,s);
			numerator += v * w;
			sumVISquared += Math.pow(v, 2);
			sumWISquared += Math.pow(w, 2);
		}


		denominator = Math.sqrt(sumVISquared) * Math.sqrt(sumWISquared);
		// An all-zero PPMI vector shares nothing with the other word.
		if(denominator == 0.0)
			return 0.0;
		return numerator  / (denominator);

	}

	/**
	 * All of the words that are associated with the given word
	 * @param word the word to analyze for
	 * @return the set of words that are associated with the given word
	 */
	public Set<String> associated(String word) {
		Counter<String> counter = words.getCounter(word);
		if(counter == null)
			return Collections.emptySet();
		return counter.keySet();
	}

	private void refreshTotalWordCountsIfNeeded() {
		if(updated)
			totalWords = words.totalCount();
	}

}
