/*
 * Finds a shared ancestor of two dependency nodes. nodes returns a top node argument at once, or
 * returns one argument if it is a direct head of the other. Otherwise it grows an ancestor set for
 * each side level by level. From the nodes common to both sets, it returns the one with the
 * greatest calcHeight, which is the deepest shared ancestor. calcHeight climbs through first head
 * relations, so every non-top node it reaches must have one.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.trees.lcs;

import com.welsalor.sendalyzeit.textanalytics.util.SetUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.syntax.dependency.type.TopDependencyNode;
import org.cleartk.util.UIMAUtil;

/**
 * The lowest common subsumer of two nodes in a dependency tree.
 */
public class LCS {

	/**
	 * 
	 * Returns the most common parent of the 2 given nodes
	 * @param n1 the first node
	 * @param n2 the second node
	 * @return the most common parent
	 */
	public DependencyNode nodes(DependencyNode n1,DependencyNode n2) {
		if(n1 instanceof TopDependencyNode)
			return n1;
		if(n2 instanceof TopDependencyNode)
			return n2;
		Set<DependencyRelation> n1Parents = new HashSet<>(UIMAUtil.toList(n1.getHeadRelations(), DependencyRelation.class));
		Set<DependencyRelation> n2Parents = new HashSet<>(UIMAUtil.toList(n2.getHeadRelations(), DependencyRelation.class));
		
		if(parents(n1Parents).contains(n2))
			return n2;
		if(parents(n2Parents).contains(n1))
			return n1;
		
		// These sets hold both the heads and the children of each node's head relations, so each
		// node starts in its own set.
		Set<DependencyNode> n1ParentsCollect = nodes(n1Parents);
		Set<DependencyNode> n2ParentsCollect = nodes(n2Parents);

		Collection<DependencyNode> currN1Parents = new HashSet<>(n1ParentsCollect),currN2Parents = new HashSet<>(n2ParentsCollect);

		// Both ancestor sets grow one level per pass, each pass going over a copy of the set, until
		// either side's latest parents include the top node or neither set grows.
		boolean grew = true;
		// The top check sees only the parents of the last node visited in a pass.
		while(grew && !containsTop(currN1Parents) && !containsTop(currN2Parents)) {
			grew = false;
			for(DependencyNode node : new ArrayList<>(n1ParentsCollect)) {
				currN1Parents = parents(node);
				grew |= n1ParentsCollect.addAll(currN1Parents);
			}

			for(DependencyNode node : new ArrayList<>(n2ParentsCollect)) {
				currN2Parents = parents(node);
				grew |= n2ParentsCollect.addAll(currN2Parents);
			}


		}
		Set<DependencyNode> set = SetUtils.intersection(n1ParentsCollect,n2ParentsCollect);

		// On a tie, the first node met in the set's iteration is kept. An empty intersection
		// returns null.
		int maxHeight = 0;
		DependencyNode max = null;
		for(DependencyNode node : set) {
			if(max == null) {
				max = node;
				maxHeight = calcHeight(node, 0);
				continue;
			}
			
			int height = calcHeight(node, 0);
			if(height > maxHeight) {
				maxHeight = height;
				max = node;
			}
		}
		return max;

	}
	
	/**
	 * Counts the steps to the top by following the first head relation. A node whose head is the
	 * top returns 1. A non-top node with no head relation makes next throw NoSuchElementException.
	 */
	private int calcHeight(DependencyNode node,int height) {
		if(node instanceof TopDependencyNode)
			return height;
		Collection<DependencyNode> parents = parents(UIMAUtil.toList(node.getHeadRelations(), DependencyRelation.class));
		return calcHeight(parents.iterator().next(), height + 1);
	}

	private void addNodes(Collection<DependencyNode> nodes,DependencyRelation relation) {
		nodes.add(relation.getHead());
		nodes.add(relation.getChild());

	}

	/**
	 * Collects heads only, unlike nodes, which also adds children.
	 */
	private Collection<DependencyNode> parents(Collection<DependencyRelation> relations) {
		Collection<DependencyNode> nodes = new HashSet<>();
		for(DependencyRelation r : relations)
			nodes.add(r.getHead());
		return nodes;
	}

	/**
	 * The result includes the node itself, as the child of its own head relations.
	 */
	private Set<DependencyNode> parents(DependencyNode node) {
		Collection<DependencyRelation> relations = UIMAUtil.toList(node.getHeadRelations(), DependencyRelation.class);
		Set<DependencyNode> nodes = new HashSet<>();

		nodes.addAll(nodes(relations));
		return nodes;
	}



	private Set<DependencyNode> nodes(Collection<DependencyRelation> relations) {
		Set<DependencyNode> ret = new HashSet<>();
		for(DependencyRelation r : relations) {
			ret.add(r.getHead());
			ret.add(r.getChild());
		}
		return ret;
	}



	private boolean containsTop(Collection<DependencyNode> nodes) {
		for(DependencyNode node : nodes) {
			if(node instanceof TopDependencyNode)
				return true;
		}
		return false;
	}




}
