/*
 * Finds, for each ordered pair of named-entity mentions with different text, the dependency words
 * both mentions link to, and records each such word with the first pair that reaches it.
 * getSolution calls preProcess, which hands prep and xcomp relations to
 * RelationUtils.findAndReplace, then intersects per-mention word sets and adds merged conjugate
 * strings. The map is built once in pairSolution, then returned by later calls and printed by
 * toString.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection;

import com.welsalor.sendalyzeit.textanalytics.util.NERUtil;
import com.welsalor.sendalyzeit.textanalytics.util.RelationUtils;

import edu.berkeley.nlp.util.Pair;
import edu.berkeley.nlp.util.SetUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.uima.cas.CASException;
import org.apache.uima.jcas.JCas;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IntersectionRelationExtractor {
	protected JCas cas;
	/**
	 * INPUT: Dependency relations for a sentence 
	 * OUTPUT: Map of relations and the pairs whose intersection is the relation
	 * ALGO: Set intersection
	 */ 
	
	protected Map<String, Pair<NamedEntityMention, NamedEntityMention>> pairSolution;
	protected Collection<DependencyRelation> relations;
	protected Collection<NamedEntityMention> mentions;
	protected static Logger log = LoggerFactory.getLogger(IntersectionRelationExtractor.class);
	
	public IntersectionRelationExtractor(Collection<DependencyRelation> relations,
			Collection<NamedEntityMention> mentions){
		this.relations = relations;
		this.mentions = mentions;
		try {
			// The JCas comes from the first relation, so an empty relations collection makes
			// next() throw, and the constructor rethrows that as a RuntimeException.
			this.cas = relations.iterator().next().getCAS().getJCas();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
	}
	
	public Map<String, Pair<NamedEntityMention, NamedEntityMention>> getSolution(){
		// Built on the first call only; later calls return the same map even after setRelations or
		// setMentions.
		if(pairSolution == null){
			pairSolution = new HashMap<>();
			long start = System.currentTimeMillis();
			log.info("==============Processing===========");
			log.info(RelationUtils.relationToString(relations).toString());
			log.info("======================================");
			
			// preProcess and stripDuplicateSpans run before conjugates and the pair loops, so both
			// read the collections as those calls leave them.
			preProcess();
	
			NERUtil.stripDuplicateSpans(mentions);
			//Collection of two word merged words
			Collection<String> conjugates = RelationUtils.conjugates(relations, mentions);
			for(NamedEntityMention n1 : mentions){
				for(NamedEntityMention n2 :mentions){
					// Pairs are compared by covered text, so a mention is never paired with itself
					// or with a same-text mention; every other pair is visited as both (A,B) and
					// (B,A).
					if(n1.getCoveredText().equals(n2.getCoveredText()))
						continue;
							
					Set<String> n1Relations = new HashSet<>();
					Set<String> n2Relations = new HashSet<>();
					for(DependencyRelation r : relations){
						// A relation involving both mentions is credited to n1 only, because the
						// n2 branch is an else-if.
						if(RelationUtils.isInvolved(r, n1)&&!RelationUtils.isWholeEntity(r, n1)){
							DependencyNode other = RelationUtils.nodeNotAboutRelation(r, n1);
							if(other != null)
								n1Relations.add(other.getCoveredText());
						}else if(RelationUtils.isInvolved(r, n2)&&!RelationUtils.isWholeEntity(r, n2)){
							DependencyNode other = RelationUtils.nodeNotAboutRelation(r, n2);
							if(other != null)
								n2Relations.add(other.getCoveredText());
						}	
					}
					
					Set<String> intersection = SetUtils.intersection(n1Relations,n2Relations);
					//merged conjugates
					for(String s : conjugates){
						// Substring test: a conjugate such as "red car" is kept for mentions "red"
						// and "car" even when their word sets do not meet.
						if(s.contains(n1.getCoveredText())&&s.contains(n2.getCoveredText()))
							intersection.add(s);
					}

					for(String s : intersection){
						boolean namedEntityIsRelation = RelationUtils.relationIsNamedEntity(mentions, s);
						// First pair wins: with mentions A then B sharing "met", (A,B) stores met
						// -> (A,B) and the later (B,A) is skipped; strings relationIsNamedEntity
						// flags are never stored.
						if(!namedEntityIsRelation&&!pairSolution.containsKey(s))
							pairSolution.put(s, new Pair<>(n1,n2));
					}
				}
			}			
			long end = System.currentTimeMillis();
			log.info("Took "+(end-start)+" ms ");
		}
		return pairSolution;
	}
	
	public void preProcess(){
		//collapse prepositional relations
		for(DependencyRelation r : relations){
			if(cas == null){
				try {
					this.cas = r.getCAS().getJCas();
				} catch (CASException e) {
					throw new RuntimeException(e);
				}
			}

			if(r.getRelation().equals("prep")){
				// For a prep relation, relations matching the head's text under the ALL mode are
				// gathered and passed to findAndReplace with the child's text and the head node.
				Collection<DependencyRelation> list = RelationUtils.whereContains(relations, r.getHead().getCoveredText(), RelationUtils.ALL);
				RelationUtils.findAndReplace(r.getChild().getCoveredText(), r.getHead(), list);
			}
		}

		//Collapse xcomp
		this.collapseComplements(this.relations);
	}

	protected void collapseComplements(Collection<DependencyRelation> relations){
		for (DependencyRelation r : relations){
			String relation = r.getRelation();
			// Only relations labelled exactly xcomp are used; unlike the prep step, findAndReplace
			// gets the head's text and the child node, over the whole collection.
			if(relation.equals("xcomp")){
				DependencyNode head = r.getHead();
				DependencyNode child = r.getChild();
				String headText = head.getCoveredText();
				//TODO: How to know which order is right to insert?
				RelationUtils.findAndReplace(headText, child, relations);
			}
		}
	}
	
	public String toString(){
		if(pairSolution==null)
			return "Solution not obtained yet";
		StringBuffer sb = new StringBuffer();
		for(String s: pairSolution.keySet()){
			sb.append(s+"(");
			Pair<NamedEntityMention, NamedEntityMention> pair = pairSolution.get(s);
			sb.append(pair.getFirst().getCoveredText()+","+pair.getSecond().getCoveredText()+")\n");
		}
		return sb.toString();
	}

	public Collection<DependencyRelation> getRelations() {
		return relations;
	}

	public void setRelations(Collection<DependencyRelation> relations) {
		this.relations = relations;
	}

	public Collection<NamedEntityMention> getMentions() {
		return mentions;
	}

	public void setMentions(Collection<NamedEntityMention> mentions) {
		this.mentions = mentions;
	}
}
