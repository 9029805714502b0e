/*
 * Answers text-analysis queries by running text through the injected ConceptUimaService and
 * reading annotations back from the resulting CAS. Several methods call process once per request
 * and then use JCasUtil to select named-entity mentions, sentences, tokens, dependency relations
 * or DescribeAnnotation objects. getEntities, tokens and getConcepts instead hand the text
 * straight to the service. The service must be set through setUimaService before any query.
 * Dependency relations are rendered as relation(head,child) strings, the same shape map uses for
 * the concepts it extracts.
 */
package com.welsalor.sendalyzeit.textanalytics.semantic;

import com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection.IntersectionRelationExtractor;
import com.welsalor.sendalyzeit.textanalytics.annotations.DescribeAnnotation;
import com.welsalor.sendalyzeit.textanalytics.bean.TextPartofSpeech;
import com.welsalor.sendalyzeit.textanalytics.core.Concept;
import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.ConceptUimaService;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import edu.berkeley.nlp.util.Pair;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.WordNetDatabase;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.CAS;
import org.apache.uima.cas.CASException;
import org.apache.uima.collection.CollectionException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.cas.TOP;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.springframework.util.Assert;
import org.uimafit.util.JCasUtil;

public class SemanticObservationServiceImpl implements SemanticObservationService {

    /**
     * Null until setUimaService is called, so every query that reaches it fails with a
     * NullPointerException before then.
     */
    private ConceptUimaService uimaService;
    /**
     * The WordNet database is taken from a static in WordnetUtil when the object is built, and
     * only synset uses it.
     */
    private WordNetDatabase wordnet = WordnetUtil.wordnet;
   
    @Override
	public Collection<Pair<String, String>> entities(String text)
			throws AnalysisEngineProcessException,
			ResourceInitializationException, CollectionException, IOException {
		// Pairs are collected in a HashSet, so equal pairs are kept once, and mentions with a null
		// type are skipped below.
		Set<Pair<String,String>> set = new HashSet<Pair<String,String>>();
		CAS cas =  uimaService.process(text);
		JCas jcas;
		try {
			jcas = cas.getJCas();
		} catch (CASException e) {
			// The CASException is wrapped as unchecked because the method's throws clause does not
			// list it.
			throw new RuntimeException(e);
		}
		Collection<NamedEntityMention> mentions = JCasUtil.select(jcas, NamedEntityMention.class);
		for(NamedEntityMention mention :mentions) {
			if(mention.getMentionType() != null) {
				String type = mention.getMentionType();
				set.add(new Pair(mention.getCoveredText(),type));
				
			}
		}
		
		return set;

	}


	/**
	 * CONCEPTS receives the extractor's relation strings and the DescribeAnnotation strings, WHAT
	 * receives mentions with no type, and each mention type gets its own key holding the covered
	 * texts.
	 */
	public Map<String, Set<String>> map(String text) throws Exception {
		CAS cas =  uimaService.process(text);
		JCas jcas = cas.getJCas();
		Map<String,Set<String>> ret = new HashMap<String, Set<String>>();
		// These two keys are created up front so the loops below can add to them without null
		// checks, while keys for mention types are created on demand.
		ret.put(CONCEPTS, new HashSet<String>());
		ret.put(WHAT, new HashSet<String>());
		
		
	       IntersectionRelationExtractor extractor = new IntersectionRelationExtractor(
	    		   JCasUtil.select(jcas, DependencyRelation.class),
	               JCasUtil.select(jcas, NamedEntityMention.class));


		Map<String,Pair<NamedEntityMention,NamedEntityMention>> solution 
		= extractor.getSolution();
		
		
		for(String s : solution.keySet()) {
			Pair<NamedEntityMention,NamedEntityMention> pair = solution.get(s);
			NamedEntityMention first = pair.getFirst(),
					second = pair.getSecond();
			// For example, the solution key located with mentions Paris and France gives
			// located(Paris,France).
			String relationTemplate = "%s(%s,%s)";
			ret.get(CONCEPTS).add(String.format(relationTemplate, s,first.getCoveredText(),second.getCoveredText()));
		}
		
		Collection<NamedEntityMention> mentions = JCasUtil.select(jcas, NamedEntityMention.class);
		for(NamedEntityMention mention :mentions) {
			if(mention.getMentionType() != null) {
				String type = mention.getMentionType();
				
				if(type != null) {
					// The set is created the first time a type is seen and stored back each time,
					// so a type spelled "what" or "concepts" adds into those shared sets.
					Set<String> set = ret.get(type);
					if(set == null)
						set = new HashSet<String>();
					set.add(mention.getCoveredText());
					ret.put(type, set);
				}
				
			}
			else 
				ret.get(WHAT).add(mention.getCoveredText());
		}

		

		
		
		// Every feature structure in the CAS is scanned, and only DescribeAnnotation objects are
		// kept, each giving describeType(coveredText,modifyingText).
		Collection<TOP> tops = JCasUtil.selectAll(jcas);
		for(TOP t : tops){
			
			
			if(t instanceof DescribeAnnotation) {
				DescribeAnnotation describeAnnotation = (DescribeAnnotation) t;
				// Spring's Assert throws IllegalArgumentException here, which aborts the whole map
				// call.
				Assert.notNull(describeAnnotation.getModifying(),"Modifying was null!");
				ret.get(CONCEPTS).add(describeAnnotation.getDescribeType() + "(" +
						describeAnnotation.getCoveredText() + "," + describeAnnotation.getModifying().getCoveredText() + ")");
			}
			
			
		}
		
		
	
		return ret;
	}
    
	@Override
	public Map<String, ? extends Object> textinfo(String text)
			throws Exception {
		// Null or empty text returns a one-entry error map without invoking the UIMA service.
		if(text ==  null || text.isEmpty())
			return Collections.singletonMap("error", "Nothing to process");
		CAS cas =  uimaService.process(text);
		JCas jcas = cas.getJCas();
		// Tokens are keyed by covered text, so a word repeated in the sentence keeps only its last
		// token's record.
		Map<String,TextPartofSpeech> tokenMap = new HashMap<String, TextPartofSpeech>();
        try {
            Iterator<Sentence> iterator =  JCasUtil.select(jcas, Sentence.class).iterator();

            Sentence s = null;
            // Only the first sentence is read, and tokens in later sentences are ignored.
            if(iterator.hasNext())
                s =  iterator.next();
            if(s != null) {
                Collection<Token> tokens = JCasUtil.selectCovered(Token.class, s);
                for(Token t : tokens) {
                    tokenMap.put(t.getCoveredText(), new TextPartofSpeech(t.getStem(), t.getLemma(), t.getCoveredText(), t.getPos()));
                }
                return tokenMap;
            }
        }catch(Exception e) {
            // If anything in the sentence path throws, this falls back to every token in the
            // document, regardless of sentence.
            Collection<Token> tokens = JCasUtil.select(jcas, Token.class);
            for(Token t : tokens) {
                tokenMap.put(t.getCoveredText(), new TextPartofSpeech(t.getStem(), t.getLemma(), t.getCoveredText(), t.getPos()));
            }
            return tokenMap;
        }

		// This is reached only when the CAS holds no Sentence annotation.
		throw new RuntimeException("Couldn't process tokens");
	}

	@Override
	public Map<String, ? extends Object> synset(String text)
			throws Exception {
		Map<String,Map<String,List<String>>> map = new HashMap<String, Map<String,List<String>>>();
		CAS cas =  uimaService.process(text);
		// Result maps each token's text to the definitions of its senses and their word forms.
		for(Sentence sentence : JCasUtil.select(cas.getJCas(), Sentence.class)) {
			for(Token t : JCasUtil.selectCovered(Token.class,sentence)) {
				// Lookup uses the surface text rather than the lemma, and a token whose returned
				// array is empty adds no key.
				Synset[] synsets = wordnet.getSynsets(t.getCoveredText());
			
				// Each sense adds its definition to the token's map.
				for (Synset s : synsets){
					// LinkedHashMap keeps senses in the order WordNet returns them, and a repeated
					// token or identical definition replaces the earlier word-form list.
					map.computeIfAbsent(t.getCoveredText(), k -> new LinkedHashMap<String,List<String>>()).put(s.getDefinition(),Arrays.asList(s.getWordForms()));
				}
			}
		}
		return map;
	}

	public ConceptUimaService getUimaService() {
		return uimaService;
	}
	public void setUimaService(ConceptUimaService uimaService) {
		this.uimaService = uimaService;
	}
	


	/**
	 * The output follows relation(head,child), so a relation nsubj with head runs and child dog
	 * gives nsubj(runs,dog).
	 */
	@Override
	public String toString(DependencyRelation relation) {
		DependencyNode head = relation.getHead();
		DependencyNode child = relation.getChild();
		return String.format("%s(%s,%s)", relation.getRelation(),head.getCoveredText(),child.getCoveredText());
	
		
	}
	
	
	@Override
	public Set<String> relations(Collection<DependencyRelation> relations) {
		Set<String> ret = new HashSet<String>();
		for(DependencyRelation r : relations) {
			// Each entry ends with a newline, and because the result is a HashSet, duplicate
			// renderings collapse and input order is lost.
			ret.add(toString(r) + "\n");
		}
		return ret;
	}
	
	
	@Override
	public String toString(Collection<DependencyRelation> relations) {
		// Unlike relations, this keeps input order and duplicates, appending each rendering
		// followed by a newline.
		StringBuffer sb = new StringBuffer();
		for(DependencyRelation r : relations) {
			sb.append(toString(r) + "\n");
		}
		return sb.toString();
	}



	@Override
	public Collection<SemanticEntity> getEntities(String text) {
		try {
			return uimaService.getEntities(text);
		} catch (Exception e) {
			// Checked exceptions from the service are rethrown unchecked so the interface method
			// needs no throws clause.
			throw new RuntimeException(e);
		}
	}



	@Override
	public Collection<TextPartofSpeech> tokens(String text) {
		// Delegation is direct with no wrapping, since getText declares no checked exceptions.
		return uimaService.getText(text);
	}



	@Override
	public Collection<Concept> getConcepts(String text) {
		try {
			return uimaService.getConcepts(text);
		} catch (Exception e) {
           throw new RuntimeException(e);
		}
	}



	@Override
	public int numSentences(String text) {
		try {
			// The full pipeline runs just to count Sentence annotations, and any failure becomes a
			// RuntimeException.
			return JCasUtil.select(uimaService.process(text).getJCas(), Sentence.class).size();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}



}
