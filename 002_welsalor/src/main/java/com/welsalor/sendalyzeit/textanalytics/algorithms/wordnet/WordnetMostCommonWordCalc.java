/*
 * Runs the same hypernym climb as its parent and also stores a context string. The difference is
 * in the lookup: a failure in wordnet.getSynsets propagates out of calculate instead of becoming a
 * null result. Every constructor passes its numeric settings to the matching parent constructor,
 * so the stop list is always built before any climb.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet;

import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import edu.smu.tspell.wordnet.NounSynset;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;
import edu.smu.tspell.wordnet.WordNetDatabase;

public class WordnetMostCommonWordCalc extends WordNetMostCommonWord {

	/**
	 * Assigned by every constructor; the climb logic does not read it.
	 */
	private String context;
		
	public WordnetMostCommonWordCalc(String baseWord, WordNetDatabase wordnet, int maxDepth,
			int maxAmount, String context) {
		super(baseWord, wordnet, maxDepth, maxAmount);
		this.context = context;
	}
	
	public WordnetMostCommonWordCalc(String baseWord, WordNetDatabase wordnet,
			int maxDepth, String context) {
		super(baseWord, wordnet, maxDepth);
		this.context = context;
		
	}

	public WordnetMostCommonWordCalc(String baseWord, WordNetDatabase wordnet,
			String context) {
		// The parent's two-argument constructor gives a depth of 3 and a step limit of 10.
		super(baseWord, wordnet);
		this.context = context;
	}

	@Override
	protected String climb(String curr, int currAmount) {
		
		if (curr.equals("entity") || currAmount >= maxAmount){
			return curr;
		}
		
		// Has no try/catch, so a lookup exception reaches the caller of calculate.
		Synset[] synsets = wordnet.getSynsets(curr, SynsetType.NOUN);
		
		// An empty or null synset array ends the climb with null, the same as in the parent.
		if (synsets == null || (synsets != null && synsets.length < 1)) {
			return null;
		} else if(synsets != null && synsets.length > 0  && !stopWords.contains(curr)) {
		
			NounSynset n = (NounSynset) (synsets[0]);
			
			String firstWord = n.getWordForms()[0];
			
			if(stopWords.contains(firstWord)) {
				return curr;
			}
			
			if (firstWord.equals(curr)) {
				NounSynset[] upper = WordnetUtil.hyperAndHypoNyms(n);
				if (upper.length > 0) {
					n = upper[0];
					String word = n.getWordForms()[0];


					if(log.isDebugEnabled()){
						log.debug("Word  up " + word);
					}
					
					if(stopWords.contains(word)) {
						return curr;
					}
					
					currAmount++;	
					return climb(n.getWordForms()[0], currAmount);
				} else {
					return curr;
				}
			} else if (!firstWord.equals(this.baseWord)) {	
				
				currAmount++;
				return climb(firstWord, currAmount);
			}
			
			
		}
		return curr;
		
	}

	
	
}
