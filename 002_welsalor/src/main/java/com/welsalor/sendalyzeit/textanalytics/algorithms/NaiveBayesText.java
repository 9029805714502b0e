/*
 * Builds word-per-label counts from labelled text and picks the label whose add-one-smoothed
 * log-likelihood of a context's words is highest. load and loadSeveral fill the shared counters
 * and label set, and getMostLikely only reads them. So some text must be loaded first, or there
 * are no labels to score and the result is null.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms;

import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.WordNetDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class NaiveBayesText {
	
	/**
	 * Keyed word, then label: how often each token was counted under each label; the numerator
	 * source in getMostLikely.
	 */
	private CounterMap<String,String> wordFrequencies = new CounterMap<String,String>();
	/**
	 * The same counts keyed label, then word; a row's total is the tokens counted for that label
	 * and its size the distinct words, which together form the smoothing denominator.
	 */
	private CounterMap<String,String> inverseClassFrequencies = new CounterMap<String,String>();
	/**
	 * Only the diagonal entry (label, label) is ever incremented, once per counted token, so it
	 * ends equal to the label's row total in inverseClassFrequencies.
	 */
	private CounterMap<String,String> countsForClass = new CounterMap<String,String>();
	/**
	 * Filled together with the counters, so a label whose text is all stop words never appears
	 * here and can never be predicted.
	 */
	private Set<String> labels = new HashSet<String>();
	private WordNetDatabase wordnet = WordnetUtil.wordnet;
	private static List<String> stopWords;
	
	static{
		// Matching is exact and case-sensitive on whitespace tokens, so "The" or "the," still
		// count as words.
		stopWords = Arrays.asList("the","a","you","your","he","she",
				"can","for","made","where","in","be","or","with","of","to","is","than","cant","I");
	}


	/**
	 * Each entry is one label with its text; tokens split on whitespace only, so "app." is counted
	 * apart from "app", and repeated calls add to the existing counts.
	 */
	public void load(Map<String,String> texts){
		
		for(String label:texts.keySet()){
			StringTokenizer tokenizer = new StringTokenizer(texts.get(label));
			
			String token = null;
			
			while(tokenizer.hasMoreTokens()){
				
				token = tokenizer.nextToken();
				
				if(!stopWords.contains(token)){
					wordFrequencies.incrementCount(token, label, 1);
					inverseClassFrequencies.incrementCount(label, token, 1);
					countsForClass.incrementCount(label, label, 1);
					labels.add(label);
				}
				
			}
		}
	}


	/**
	 * Each label maps to many sentences. Double quotes are stripped from tokens, and the stop-word
	 * check runs before and after stripping, so "\"the\"" becomes the and is dropped.
	 */
	public void loadSeveral(Map<String, Collection<String>> texts) {
		for (String label : texts.keySet()) {
			for (String sentence : texts.get(label)) {
				if (sentence == null)
					continue;
				StringTokenizer tokenizer = new StringTokenizer(sentence);
				String token = null;// setup first token.
				// A sentence with a single token is counted directly, bypassing the loop below. A
				// blank sentence has no token and counts nothing.
				if (tokenizer.countTokens() == 1) {
					// On this path quotes are removed before the only stop-word check.
					token = tokenizer.nextToken();
					token = token.replace("\"", "");
					if (stopWords.contains(token))
						continue;
					wordFrequencies.incrementCount(token, label, 1);
					inverseClassFrequencies.incrementCount(label, token, 1);
					countsForClass.incrementCount(label, label, 1);
					labels.add(label);
					continue;
				}
				while (tokenizer.hasMoreTokens()) {
					token = tokenizer.nextToken();
					if (!stopWords.contains(token)) {
						token = token.replace("\"", "");
						if (stopWords.contains(token))
							continue;
						wordFrequencies.incrementCount(token, label, 1);
						inverseClassFrequencies.incrementCount(label, token, 1);
						countsForClass.incrementCount(label, label, 1);
						labels.add(label);
					}

				}
			}
		}
	}


	/**
	 * Loads two labels sharing most words; nothing is printed or scored.
	 */
	public static void main(String[] args) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("app", "Adam is working on his app.");
		map.put("label2", "Adam is working on his Y Combinator application");
		
		NaiveBayesText t = new NaiveBayesText();
		t.load(map);
	}
	
	
	public String getMostLikely(String context,String targetWord){
		StringTokenizer tokenizer = new StringTokenizer(context);
		Counter<String> counter = new Counter<String>();
		
		// The per-label sums built in this loop are not read by the selection below.
		while(tokenizer.hasMoreElements()){
			String text = tokenizer.nextToken();
			if(stopWords.contains(text))
				continue;
			/** Get common words of synsets **/
			List<String> words = new ArrayList<String>();
			for (String word : words) {
				for (String s : labels) {
					counter.incrementCount(s, wordFrequencies.getCount(word, s));
				}
			}
			
			// Synsets of the raw token are passed to WordnetUtil together with the words list
			// built above.
			Synset[] synsets = wordnet.getSynsets(text);
			WordnetUtil.countWordsInSynsets(words, synsets);
			
			for(String s : labels){
				counter.incrementCount(s, wordFrequencies.getCount(text, s));
			}
			
		}
		
		String mostLikelyLabel = null;
		double maxProb = 0;
		
		for(String label:labels){
			
			double totalProb = 0;
			StringTokenizer contextTokenizer = new StringTokenizer(context);
			
			while(contextTokenizer.hasMoreTokens()){
				String token = contextTokenizer.nextToken();
				// Stop words are skipped here as in the count above: they were never counted.
				if(stopWords.contains(token))
					continue;
				double classCountForWord = wordFrequencies.getCount(token,label);
				
				double totalOccurrences = 0;
				// Any label in labels has a non-empty row here, since both are filled in the same
				// step.
				Counter<String> occurrencesForClass = inverseClassFrequencies.getCounter(label);
				totalOccurrences+= (occurrencesForClass.totalCount());
				
				// Add-one smoothing: the denominator is tokens seen for the label plus distinct words
				// for it. For example, 10 tokens over 6 distinct words gives 16, and a word seen twice
				// adds log(3) - log(16), about -1.67; a word never seen adds log(1) - log(16).
				double countForClass = totalOccurrences +inverseClassFrequencies.getCounter(label).size();
				
				totalProb+=(Math.log(classCountForWord + 1) - Math.log(countForClass));
			}
			
			// With add-one smoothing each term is at most zero, because count plus one never
			// exceeds tokens plus distinct words, so the null test is what seats the first label;
			// ties keep the label met first in HashSet order.
			if(totalProb > maxProb || mostLikelyLabel == null){
				mostLikelyLabel = label;
				maxProb = totalProb;
			}
		}
		
		return mostLikelyLabel;
	}
	
}
