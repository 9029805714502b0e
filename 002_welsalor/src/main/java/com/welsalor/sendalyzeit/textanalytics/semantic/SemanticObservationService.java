package com.welsalor.sendalyzeit.textanalytics.semantic;

import com.welsalor.sendalyzeit.textanalytics.bean.TextPartofSpeech;
import com.welsalor.sendalyzeit.textanalytics.core.Concept;
import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;

import edu.berkeley.nlp.util.Pair;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.collection.CollectionException;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.syntax.dependency.type.DependencyRelation;

/**
 * Observe the results of natural language processing
 *
 * 
 */
public interface SemanticObservationService {

    /**
     * Keys of the map returned by map(); entity mention types become further keys alongside these.
     */
    public final static String WHO = "who",WHAT = "what",WHEN = "when",
            WHERE = "where",CONCEPTS = "concepts";
    /**
     * Get the number of sentences detected
     * @param text the text to get sentences from
     * @return the number of sentences detected
     */
    int numSentences(String text);

    /**
     * Get all of the tokens detecetd in the given text
     * @param text the text to get tokens from
     * @return the collection of tokens retrieved
     */
    Collection<TextPartofSpeech> tokens(String text);


    /**
     * Get all of the entities retrieved from the text
     * @param text the text to get tokens from
     * @return the collection of entities retrieved from the text
     */
    Collection<SemanticEntity> getEntities(String text);


    /**
     * Get concepts for the given text
     * @param text the text to get concepts
     *             from
     * @return the concepts found in the text
     */
    Collection<Concept> getConcepts(String text);


	/**
	 * Pairs of each named entity mention's covered text and its mention type; identical pairs
	 * appear once.
	 */
	Collection<Pair<String, String>> entities(String text)
			throws AnalysisEngineProcessException,
			ResourceInitializationException, CollectionException, IOException;

	/**
	 * Return a map of every relation indicated by the text.
	 * The key is the type of relation and the value is a list of keyword arguments represented by the relation.
	 * @param text
	 * @return
	 * @throws Exception 
	 */
    Map<String, Set<String>> map(String text) throws Exception;

    /**
     * Return a little information on each token provided in the string
     * @param text
     * @return
     * @throws Exception 
     */
	Map<String, ? extends Object> textinfo(String text) throws Exception;

    /**
     * Return synset definitions for the given text
     * @param text the text to get synsets from
     * @return
     * @throws Exception 
     */
	Map<String, ? extends Object> synset(String text) throws Exception;

	
	

	/**
	 * Get stringified version of the dependency relation
	 * @param relation the relation to getString rep for
	 * @return
	 */
	 public String toString(DependencyRelation relation);
	    /**
     * Get a string representation of the dependencies for the given text
     * @param relations the relations
     * @return a pretty printed string of the relations
     */
    Set<String> relations(Collection<DependencyRelation> relations);
    /**
     * Get a string representation of the dependencies for the given text
     * @param relations the relations
     * @return a pretty printed string of the relations
     */
    String toString(Collection<DependencyRelation> relations);

}
