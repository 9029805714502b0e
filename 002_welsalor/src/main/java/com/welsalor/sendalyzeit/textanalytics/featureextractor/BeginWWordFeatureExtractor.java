/*
 * Finds the first WP-tagged word in the focus annotation and reports it as a single "beginw"
 * feature whose value is the word's text. As a side effect it also adds a BeginWWordAnnotation
 * over that word to the view's indexes. For a TopTreebankNode only the node types of its direct
 * children are checked. For a Sentence the part-of-speech tags of its covered tokens are checked
 * from left to right. The method returns at most one feature.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import com.welsalor.sendalyzeit.textanalytics.annotations.BeginWWordAnnotation;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.cas.FSArray;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.srl.feature.NamedEntityExtractor;
import org.cleartk.srl.feature.POSExtractor;
import org.cleartk.syntax.constituent.type.TopTreebankNode;
import org.cleartk.syntax.constituent.type.TreebankNode;
import org.cleartk.syntax.feature.HeadWordExtractor;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

public class BeginWWordFeatureExtractor implements SimpleFeatureExtractor {

	public static final String WP = "WP";
	
	private SimpleFeatureExtractor headWordExtractor;

	private SimpleFeatureExtractor posExtractor;

	private SimpleFeatureExtractor namedEntityExtractor;
	
	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) 
			throws CleartkExtractorException {
		
		final List<Feature> ret = new ArrayList<Feature>();
		
		if (headWordExtractor == null) {
			headWordExtractor = new HeadWordExtractor(new CoveredTextExtractor());
		}
		if (posExtractor == null) {
			posExtractor = new POSExtractor();
		}
		if (namedEntityExtractor == null) {
			namedEntityExtractor = new NamedEntityExtractor();
		}
		
		if (focusAnnotation instanceof TopTreebankNode) {
			
			final TopTreebankNode node = (TopTreebankNode) focusAnnotation;
			
			//Look for the first WP child of the TopTreebankNode and, if found,
			//add a BeginWWordAnnotation for it to the view
			final FSArray nodes = node.getChildren();
			
			// Only direct children are scanned, not deeper descendants; the early return stops at
			// the first WP child.
			final int numNodes = nodes.size();
			
			for (int i = 0; i < numNodes; i++) {
				
				final TreebankNode child = (TreebankNode) nodes.get(i);
				
				final String type = child.getNodeType();
				
				// Each child needs a non-null node type, or equals throws NullPointerException.
				if (type.equals(WP)) {
					
					final Feature f = new Feature("beginw", child.getCoveredText());
					
					final BeginWWordAnnotation ann = new BeginWWordAnnotation(view, child.getBegin(), child.getEnd());
					// addToIndexes changes the JCas, so running extract twice on the same
					// annotation indexes a second BeginWWordAnnotation over the same span.
					ann.addToIndexes();
					
					ret.add(f);
					
					return ret;
				}
			}
			
			return ret;
		}
		

		else if (focusAnnotation instanceof Sentence) {
			
			final Sentence sentence = (Sentence) focusAnnotation;
			// selectCovered returns the tokens inside the sentence's span in text order; each
			// token needs a non-null POS tag for the equals test below.
			final List<Token> list = JCasUtil.selectCovered(Token.class, sentence);
			
			for (int i=0; i<list.size(); i++) {
				
				final String type = list.get(i).getPos();
				if (type.equals(WP)) {
					
					final Feature f = new Feature("beginw", list.get(i).getCoveredText());
					
					final BeginWWordAnnotation ann = new BeginWWordAnnotation(view, list.get(i).getBegin(), list.get(i).getEnd());
					ann.addToIndexes();
					
					ret.add(f);
					return ret;
				}
			}
		}
		
	
		// Other annotation types, and sentences with no WP token, get an empty list.
		return ret;
	}
	

}
