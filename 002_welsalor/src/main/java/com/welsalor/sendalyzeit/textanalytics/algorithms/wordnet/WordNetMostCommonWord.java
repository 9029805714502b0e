/*
 * Walks up the WordNet noun hierarchy from a base word and keeps the last word reached before a
 * stop word, "entity" or a step limit ends the walk. A caller builds the object, calls
 * calculate(), then reads getResult(). The constructor fills the stop list, and climb relies on
 * that list. calculate starts climb at the base word with zero steps. climb calls itself once per
 * step: it either moves up to a related synset or moves sideways to the head word of the current
 * word's first sense.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet;

import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import edu.smu.tspell.wordnet.NounSynset;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;
import edu.smu.tspell.wordnet.WordNetDatabase;

import java.util.Arrays;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WordNetMostCommonWord {

	/**
	 * Start of the climb. climb also refuses to step sideways onto this word.
	 */
	protected String baseWord;
	protected WordNetDatabase wordnet;
	/**
	 * Appears in the log message and its accessors, but calculate does not assign it.
	 */
	protected int maxCount;
	/**
	 * Null until calculate runs; it stays null afterwards if the first word looked up has no noun
	 * synsets or the lookup throws.
	 */
	protected String result;

	protected int maxDepth;
	/**
	 * Step limit for climb. Each sideways or upward move costs one step, so a limit of 10 allows
	 * at most 10 moves from the base word.
	 */
	protected int maxAmount;

	protected static Logger log = LoggerFactory.getLogger(WordNetMostCommonWord.class);
	
	protected Collection<String> stopWords;
	
	public WordNetMostCommonWord(String baseWord, WordNetDatabase wordnet) {
		
		// Defaults to a depth of 3 and a step limit of 10.
		this(baseWord, wordnet, 3, 10);
		wordnet = WordnetUtil.wordnet;
		
	}

	public WordNetMostCommonWord(String baseWord, WordNetDatabase wordnet, int maxDepth) {
		
		this(baseWord, wordnet, maxDepth, 10);
		
	}
	
	public WordNetMostCommonWord(String baseWord, WordNetDatabase wordnet, int maxDepth,int maxAmount) {
		
		super();
		this.baseWord = baseWord;
		this.wordnet = wordnet;
		this.maxDepth = maxDepth;
		this.maxAmount = maxAmount;
		
		// Must run in every constructor path, because climb calls stopWords.contains and would
		// fail on a null list.
		buildStopWords();
		
		
	}

	protected void buildStopWords() {
		// Matching is by exact, case-sensitive string equality against whole word forms, so
		// multiword entries only match identical text.
		stopWords = Arrays.asList(new String[]{
			"whole", "entity",
			"physical entity",
			"act",
			"part",
			"speech act", "command", "executive", "communication","ability", "location",
			"status", "state", "object", "organism", "being", "physical object", "fundamental quantity", "power", "order", 
			"civil order", "polity", "language unit","abstraction", "concept", "unit","writing", "document", "psychological feature",
			"group", "quality", "measure", "relation","legal document"});
	}
	
	/**
	 * The depth of hypernyms to search for. Defaults to 3.
	 *
	 * @return the maximum depth
	 */
	public int getMaxDepth() {
		return maxDepth;
	}

	public void setMaxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
	}

	/**
	 * The maximum number of hypernym steps to climb.
	 *
	 * @return the maximum amount
	 */
	public int getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(int maxAmount) {
		this.maxAmount = maxAmount;
	}

	/**
	 * Climbs up the noun hypernyms of the given word until a stop word,
	 * "entity" or the maximum amount of steps is reached.
	 *
	 * @param curr the current word
	 * @param currAmount the number of steps climbed so far
	 * @return the last word reached, or null if the word has no noun synsets
	 */
	protected String climb(String curr, int currAmount) {

		// Base case. With a step limit of 0, the base word comes back unchanged.
		if (curr.equals("entity") || currAmount >= maxAmount) {
			return curr;
		}
		
		
		Synset[] synsets = null;
		try {
		  synsets = wordnet.getSynsets(curr, SynsetType.NOUN);
		}catch(Exception e) {
			return null;
		}

		if (synsets == null || synsets.length < 1) {
            return null;
        } 
		// If curr is itself a stop word, this branch is skipped and curr is returned below.
		if (synsets != null && synsets.length > 0  && !stopWords.contains(curr)) {
			// Only the first noun sense is followed; later senses are ignored.
			NounSynset n = (NounSynset) (synsets[0]);
			
			String firstWord = n.getWordForms()[0];
			
			if(stopWords.contains(firstWord)){
				return curr;
			}
			
			// If curr already heads its sense, climb moves to the first synset returned by
			// WordnetUtil.hyperAndHypoNyms. Otherwise it moves sideways to the head word. Both
			// kinds of move cost a step.
			if (firstWord.equals(curr)) {
				NounSynset[] upper = WordnetUtil.hyperAndHypoNyms(n);
				if (upper.length > 0) {
					n = upper[0];
					String word = n.getWordForms()[0];

					if(log.isDebugEnabled()){
						log.debug("Word  up " + word);
					}
					
					// Checks before stepping, so the result is the last word before a stop word,
					// never the stop word itself.
					if(stopWords.contains(word)){
						return curr;
					}
					currAmount++;	
					return climb(n.getWordForms()[0], currAmount);
				} 
				return curr;
			} else if (!firstWord.equals(this.baseWord)) {	
				
				currAmount++;
				return climb(firstWord, currAmount);
			}
		}
		return curr;
		
	}

	/**
	 * Returns this so a caller can chain the calls, as in calculate().getResult().
	 */
	public WordNetMostCommonWord calculate() {

		long start = System.currentTimeMillis();
		
		log.info("Expanding synsets with a depth of " + maxDepth);
	
		result = climb(baseWord, 0);

		long now = System.currentTimeMillis();
		
		log.info("Calculation done: " + (now - start) + " result " + result + " count " + this.maxCount);
		
		
		
		return this;
	}	
	
	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
