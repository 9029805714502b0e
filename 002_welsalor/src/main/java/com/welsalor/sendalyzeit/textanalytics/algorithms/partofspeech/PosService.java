/*
 * Pairs each adverb with the next adjective in the same sentence: pos runs the text through the
 * injected UIMAService, walks each sentence's tokens in order and emits "adverb,adjective"
 * strings.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.partofspeech;

import com.welsalor.sendalyzeit.textanalytics.service.core.UIMAService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.uima.cas.CAS;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.uimafit.util.JCasUtil;

public class PosService {
	public static final String ADVERB = "adverb";
	public static final String ADJECTIVE = "adjective";
	@Autowired
	private UIMAService uimaService;
	
	/**
	 * Does a pos tagging
	 * @param text
	 * @return a list of " adverb,adjective  " that are associated
	 */
	public List<String> pos(String text) {
		List<String> ret = new ArrayList<>();
		try {
			CAS cas = uimaService.process(text);
			Collection<Sentence> sentences = JCasUtil.select(cas.getJCas(),Sentence.class);
			for(Sentence sentence : sentences) {
				Collection<Token> tokens = JCasUtil.selectCovered(Token.class,sentence);
				String currentAdverb = null;
				String currentAdjective = null;
				// Reset for each sentence, so a pair never spans two sentences.
				boolean found = false;
				for(Token token : tokens) {
					String coveredText = token.getCoveredText();
					String pos = token.getPos();
					// contains also matches tags such as RBR, RBS and WRB. A later adverb
					// overwrites an earlier one, so "very really good" yields "really,good".
					if(pos.contains("RB")) {
						currentAdverb = coveredText;
						if(log.isDebugEnabled())
							log.debug("Found adverb");

						found = true;
					}
					if(found && pos.contains("JJ")) {
						currentAdjective = coveredText;
						ret.add(currentAdverb + "," + currentAdjective);
						if(log.isDebugEnabled())
							log.debug("Adding " + currentAdverb + "," + currentAdjective);

						// Clearing the flag means a second adjective needs a new adverb: "very big
						// red" yields only "very,big".
						found = false;
					}
				}
			}
			
			return ret;
		} catch (Exception e) {
			// Any failure surfaces as an unchecked RuntimeException that wraps the cause,
			// including a null tag that makes contains throw.
			throw new RuntimeException(e);
		}

	}

	private static Logger log = LoggerFactory.getLogger(PosService.class);
}
