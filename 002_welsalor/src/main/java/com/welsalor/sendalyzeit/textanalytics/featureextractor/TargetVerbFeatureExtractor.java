/*
 * Finds the verb that a sentence or a top-level parse tree node is about and turns it into
 * head-word features. For a Sentence, every token with a verb tag yields features and an indexed
 * TargetVerbAnnotation. For a TopTreebankNode, only the first verb found among or beneath its
 * children is used. findVerb stores any be-verb it meets in the beVerb field, and extract falls
 * back on that field when nothing else produced features. Both beVerb and annotation keep their
 * values between calls.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import com.welsalor.sendalyzeit.textanalytics.annotations.TargetVerbAnnotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.uima.cas.CASException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.cas.FSArray;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.srl.feature.POSExtractor;
import org.cleartk.syntax.constituent.type.TopTreebankNode;
import org.cleartk.syntax.constituent.type.TreebankNode;
import org.cleartk.syntax.feature.HeadWordExtractor;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

/**
 * 
 *<Pre>
 * The program is used to extract feature when target is target verb, or the annotation is TopLevel TreebankNode
 *
 *</Pre>
 */
public class TargetVerbFeatureExtractor implements SimpleFeatureExtractor{

	public List<Feature> extract(JCas view, Annotation focusAnnotation)
			throws CleartkExtractorException {
		List<Feature> ret = new ArrayList<>();
		// The head-word extractor is built on the first call and reused afterwards.
		if(headWordExtractor==null)
			headWordExtractor=new HeadWordExtractor(new CoveredTextExtractor());
		if(posExtractor==null)
			posExtractor=new POSExtractor();
		if(focusAnnotation instanceof Sentence){
			Sentence sentence=(Sentence)focusAnnotation;
			// Example: for "John runs fast" tagged NNP VBZ RB, only "runs" passes isVerbType, so
			// only that token produces features.
			List<Token> tokens=JCasUtil.selectCovered(Token.class, sentence);
				for(Token token:tokens){
					String pos=token.getPos();
					if(isVerbType(pos)){
						// The head word extractor reads tree nodes, so it is given the token's node.
						List<Feature> headVerb=headWordExtractor.extract(view, JCasUtil.selectCovered(view, TreebankNode.class, token).get(0));
						ret.addAll(headVerb);
						Feature feature=new Feature();
						feature.setName("target verb");
						// The "target verb" feature copies the value of the first head-word
						// feature found for the token.
						feature.setValue(headVerb.get(0).getValue());
						ret.add(feature);
						// Only this branch adds its annotation to the CAS indexes; the tree branch
						// below only stores it in the field read by getAnnotation.
						TargetVerbAnnotation targetVerb=new TargetVerbAnnotation(view,token.getBegin(),token.getEnd(),headVerb.get(0).getValue().toString());
						targetVerb.addToIndexes();
					}
				}
		}
		else if(focusAnnotation instanceof TopTreebankNode){
			TopTreebankNode node=(TopTreebankNode)focusAnnotation;
			FSArray nodes=node.getChildren();
			int numNodes=nodes.size();
			// Example: for children NP and VP, findVerb(NP) searches only NP's VP children and
			// usually returns null, then the VP child matches isVerbType directly.
			for(int i=0;i<numNodes;i++){
				TreebankNode child=(TreebankNode) nodes.get(i);
				String type=child.getNodeType();
				if(isVerbType(type)){
					List<Feature> features=headWordExtractor.extract(view, child);
					ret.addAll(features);
					try {
						annotation=new TargetVerbAnnotation(child.getCAS().getJCas(),child.getBegin(),child.getEnd(),child.getCoveredText());
					} catch (CASException e) {
						e.printStackTrace();
					}
					// The break means only the first verb-bearing child contributes features.
					break;
				}
				else{
					// A null result also covers the case where the child holds only a be-verb,
					// which findVerb has then saved in beVerb.
					child=findVerb(child);
					if(child!=null){
						type=child.getNodeType();
						if(this.isVerbType(type)){
							List<Feature> features=headWordExtractor.extract(view, child);
							ret.addAll(features);
							try {
								annotation=new TargetVerbAnnotation(child.getCAS().getJCas(),child.getBegin(),child.getEnd(),child.getCoveredText());
							} catch (CASException e) {
								e.printStackTrace();
							}
							break;
						}
					}
				}
			}
		}
		
		// beVerb can come from findVerb during this call, from setBeVerb, or from an earlier call,
		// because extract never clears it.
		if(ret.isEmpty()&&beVerb!=null){
			List<Feature> features=headWordExtractor.extract(view, beVerb);
			ret.addAll(features);
			try {
				annotation=new TargetVerbAnnotation(beVerb.getCAS().getJCas(),beVerb.getBegin(),beVerb.getEnd(),beVerb.getCoveredText());
			} catch (CASException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * Depth-first search that returns the first verb-typed node that is not a be-verb. A be-verb
	 * node is saved in beVerb and yields null, and so does a leaf.
	 */
	private TreebankNode findVerb(TreebankNode node){
		String type=node.getNodeType();
		if(isVerbType(type)&&!isBeVerb(node))
			return node;
		else if(isBeVerb(node)){
			beVerb=node;
		}
		else{
			if(node.getLeaf()){
				return null;
			}
			
			if(type.equals("VP")){
				FSArray arr=node.getChildren();
				if(arr!=null&&arr.size()>0){
					for(int i=0;i<arr.size();i++){
						TreebankNode verb=(TreebankNode)arr.get(i);
						verb=findVerb(verb);
						if(verb!=null)
							return verb;
					}
				}
			}	
			else{
				// only descend into VP children of non-VP nodes
				FSArray arr=node.getChildren();
				if(arr!=null&&arr.size()>0){
					for(int i=0;i<arr.size();i++){
						TreebankNode curr=(TreebankNode)arr.get(i);
						String currType=curr.getNodeType();
						if(currType.equals("VP")){
						TreebankNode verb=findVerb(curr);
						if(verb!=null)
							return verb;
							
						}
					}
					
				}
			}
		}
		return null;
	}
	
	/**
	 * Accepts the phrase label VP and the part-of-speech tags VB, VBD, VBG, VBN, VBP and VBZ. A
	 * null type is rejected.
	 */
	private boolean isVerbType(String type){
		return  type!=null&&(type.equals("VP")||type.equals("VBD")||type.equals("VBN")||type.equals("VB")||type.equals("VBG")||type.equals("VBP")||type.equals("VBZ"));
	}
	
	private boolean isBeVerb(TreebankNode node){
		
		// The match on the covered text is exact and case-sensitive, so a capitalised "Is" does
		// not count as a be-verb.
		return beVerbsList.contains(node.getCoveredText())&&isVerbType(node.getNodeType());
	}
	/**
	 * @return the annotation
	 */
	public TargetVerbAnnotation getAnnotation() {
		return annotation;
	}

	/**
	 * @return the beVerb
	 */
	public TreebankNode getBeVerb() {
		return beVerb;
	}

	/**
	 * @param beVerb the beVerb to set
	 */
	public void setBeVerb(TreebankNode beVerb) {
		this.beVerb = beVerb;
	}

	/**
	 * @param annotation the annotation to set
	 */
	public void setAnnotation(TargetVerbAnnotation annotation) {
		this.annotation = annotation;
	}

	/**
	 * These forms of "be" are set aside by findVerb, so that another verb is preferred when there
	 * is one.
	 */
	private String[] beVerbs={"am","are","is","was","were","been","being","be"};
	private List<String> beVerbsList=Arrays.asList(beVerbs);
	private TargetVerbAnnotation annotation;
	private TreebankNode beVerb;
	private SimpleFeatureExtractor headWordExtractor;
	private SimpleFeatureExtractor posExtractor;
	private SimpleFeatureExtractor namedEntityExtractor;
}
