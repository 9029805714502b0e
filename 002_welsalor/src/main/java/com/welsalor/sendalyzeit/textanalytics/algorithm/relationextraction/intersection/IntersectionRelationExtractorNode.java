/*
 * Does the same pairwise intersection as the string-keyed extractor but keys results by the
 * DependencyNode objects themselves, with no preprocessing, duplicate stripping, conjugate merging
 * or named-entity filter. getSolution fills pairSolution once and caches it, and toString prints
 * each node's covered text with its pair.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection;

import com.welsalor.sendalyzeit.textanalytics.util.RelationUtils;

import edu.berkeley.nlp.util.Pair;
import edu.berkeley.nlp.util.SetUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;

public class IntersectionRelationExtractorNode {
	/**
	 * INPUT: Dependency relations for a sentence 
	 * OUTPUT: Map of relation nodes and the pairs whose intersection is the relation
	 * ALGO: Set intersection
	 */ 
	
	protected Map<DependencyNode, Pair<NamedEntityMention, NamedEntityMention>> pairSolution;
	protected Collection<DependencyRelation> relations;
	protected Collection<NamedEntityMention> mentions;
	
	public IntersectionRelationExtractorNode(Collection<DependencyRelation> relations,
			Collection<NamedEntityMention> mentions){
		this.relations = relations;
		this.mentions = mentions;
	}
	
	public Map<DependencyNode, Pair<NamedEntityMention, NamedEntityMention>> getSolution(){
		// Computed on the first call only; later calls return the cached map.
		if(pairSolution == null){
			pairSolution = new HashMap<>();
			
			for(NamedEntityMention n1 : mentions){
				for(NamedEntityMention n2 :mentions){
					// Mentions with equal covered text are skipped, so each pair of differing
					// texts is visited in both orders.
					if(n1.getCoveredText().equals(n2.getCoveredText()))
						continue;					
					Set<DependencyNode> n1Relations = new HashSet<>();
					Set<DependencyNode> n2Relations = new HashSet<>();
					for(DependencyRelation r : relations){
						// A relation involving both mentions goes into n1's set only, because of
						// the else-if.
						if(RelationUtils.isInvolved(r, n1)&&!RelationUtils.isWholeEntity(r, n1)){
							DependencyNode other = RelationUtils.nodeNotAboutRelation(r, n1);
							if(other != null)
								n1Relations.add(other);
						}else if(RelationUtils.isInvolved(r, n2)&&!RelationUtils.isWholeEntity(r, n2)){
							DependencyNode other = RelationUtils.nodeNotAboutRelation(r, n2);
							if(other != null)
								n2Relations.add(other);
						}	
					}
					// Nodes are matched through DependencyNode's equals and hashCode rather than
					// by comparing covered text.
					Set<DependencyNode> intersection = SetUtils.intersection(n1Relations,n2Relations);
					for(DependencyNode s : intersection){
						// As in the String version, the first pair that shares a node keeps it.
						if(!pairSolution.containsKey(s))
							pairSolution.put(s, new Pair<>(n1,n2));
					}
				}
			}
		}
		return pairSolution;
	}
	
	public String toString(){
		if(pairSolution==null)
			return "Solution not obtained yet";
		StringBuffer sb = new StringBuffer();
		// Output order follows HashMap iteration and is not fixed.
		for(DependencyNode s: pairSolution.keySet()){
			sb.append(s.getCoveredText() +"(");
			Pair<NamedEntityMention, NamedEntityMention> pair = pairSolution.get(s);
			sb.append(pair.getFirst().getCoveredText()+","+pair.getSecond().getCoveredText()+")\n");
		}
		return sb.toString();
	}
}
