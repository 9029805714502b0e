/*
 * Finds multiword noun phrases in a sentence from its dependency relations and records them, with
 * single noun tokens, as NamedEntityMention annotations in the relations' CAS. All work runs in
 * the constructor in a fixed order: populateWords fills the parallel governor and child lists and
 * takes the CAS, populateMatches marks which governor governs which child, initSingles collects
 * noun-tagged tokens, and solve chains matches into phrases and creates the mentions. Results are
 * then read through getMentions and getSolution.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.ner;

import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.WordNetMostCommonWord;
import com.welsalor.sendalyzeit.textanalytics.util.NERUtil;
import com.welsalor.sendalyzeit.textanalytics.util.RelationUtils;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.CASException;
import org.apache.uima.jcas.JCas;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

public class DynamicNER {

	
	/**
	 * Null or empty relations are rejected; sentence is the text that candidate phrases must
	 * literally occur in and the text their offsets are taken from.
	 */
	public DynamicNER(Collection<DependencyRelation> relations,String sentence) {
		
		if(relations == null){
			throw new IllegalArgumentException("Relations can't be null!");
		}
		
		if(relations.isEmpty()){
			throw new IllegalArgumentException("Relations can't be empty!");
		}
		
		this.relations = new CopyOnWriteArrayList<DependencyRelation>();
		this.relations.addAll(relations);
		this.allRelations = relations;
		governed = new HashMap<String,Set<String>>();
		solution = new HashSet<String>();
		
		this.sentence = sentence;
		
		for(DependencyRelation relation : relations){
			if(relation.getRelation().toUpperCase().contains("NN")){
				if(!this.contains(relation)){
					this.relations.add(relation);
				}
				else continue;
			}
			else if(relation.getRelation().toUpperCase().contains("NSUBJ")){
				// Like nn above, a relation already listed is not added again.
				if(!this.contains(relation)){
					this.relations.add(relation);
				}
			}
		}
		
		if(!relations.isEmpty()){
			populateWords();
			populateMatches();
			
			try {
				initSingles();
			} catch (CASException e) {
				throw new RuntimeException(e);
			}
			
			solve();
		}
	}
	
	/**
	 * Membership is decided by checkEquals, not by object identity.
	 */
	private boolean contains(DependencyRelation relation){
		boolean ret = false;
		
		for(DependencyRelation r : this.relations){
			boolean equals = this.checkEquals(relation, r);
			if(equals){
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Two relations are equal when the covered texts of their heads and of their children match;
	 * the relation type is ignored.
	 */
	private boolean checkEquals(DependencyRelation r1,DependencyRelation r2){
		DependencyNode head1 = r1.getHead();
		DependencyNode head2 = r2.getHead();
		DependencyNode child1 = r1.getChild();
		DependencyNode child2 = r2.getChild();
				
		String head1Text = head1.getCoveredText();
		String head2Text = head2.getCoveredText();
		String child1Text = child1.getCoveredText();
		String child2Text = child2.getCoveredText();
		
		return head1Text.equals(head2Text) && child1Text.equals(child2Text);
	}
	
	/**
	 * words is 2 by relation count, with only nn and nsubj columns filled and others left null.
	 * With fewer than two relations nothing is recorded and cas stays null, so no nouns or phrases
	 * are found. For nn(Combinator, Y) the result is govs ["Combinator"], children ["Y"], governed
	 * {Combinator: {Y}}.
	 */
	private void populateWords(){
		this.words = new String[2][this.relations.size()];
		
		if(this.relations.isEmpty()){
			throw new IllegalStateException("No words to populate");
		}
		
		if(this.relations.size() < 2)
			return;
		
		
		DependencyRelation r;
		DependencyNode head,child;
		String headText,childText;
		
		for(int i=0; i<this.relations.size();i++){
			r = relations.get(i);
			head = r.getHead();
			child = r.getChild();
			
			if(this.cas == null)
				this.cas = child.getCAS();
			
			headText = head.getCoveredText();
			childText = child.getCoveredText();
			
			// Compared exactly and case-sensitively here, unlike the upper-cased test in the
			// constructor.
			if(r.getRelation().equals("nn")){
				children.add(childText);
				govs.add(headText);
				this.words[0][i] = headText;
				this.words[1][i] = childText;
				
				Set<String> govList= this.governed.get(headText);
				
				if(govList == null)
					govList = new HashSet<String>();
				
				govList.add(childText);
				
				this.governed.put(headText, govList);
				
			}
			else if(r.getRelation().equals("nsubj")){
				// nsubj children are grouped under the empty-string key, while govs still records
				// the real head text.
				Set<String> govList= this.governed.get("");
				
				this.children.add(childText);
				this.govs.add(headText);
				
				this.words[0][i] = "";
				this.words[1][i] = childText;
				
				if(govList == null)
					govList = new HashSet<String>();
				
				govList.add(childText);
				
				this.governed.put("", govList);
				
			}
		}
	}
	
	/**
	 * Every token whose part-of-speech tag contains NN, in any case, is kept, whether or not it
	 * appears in a relation.
	 */
	private void initSingles() throws CASException{
		
		if(this.cas == null)
			return;
		
		JCas jcas = cas.getJCas();
		
		Collection<Sentence> sentences = JCasUtil.select(jcas, Sentence.class);
		
		for(Sentence s : sentences){
			for(Token token : JCasUtil.selectCovered(Token.class, s)){
				
				String pos = token.getPos();
				
				if(pos != null){
					if(pos.toUpperCase().contains("NN")){
						singletons.add(token);
						continue;
					}
				}
			}
		}
	}
	
	private void solve(){
		// Square over the child count; govs grows in step with children, so rows and columns share
		// indices.
		String[][] solutionMatrix = new String[this.children.size()][this.children.size()];
		Stack<String> stack = new Stack<String>();
		
		for(int i=0;i<solutionMatrix.length;i++){
			if(i >= govs.size())
				continue;
			
			String currGovernor = govs.get(i);
			
			for(int j=0;j<solutionMatrix.length;j++){
				boolean add = this.matches[i][j];
				
				String currChild = children.get(j);
				
				if(add){
					String comp = currChild + " " + currGovernor;
					
					if(stack.isEmpty()){
						stack.push(comp);
						solutionMatrix[i][j] = comp;
					}
					else{
						String top = stack.peek();
						
						
						// When the previous column in this row also matched, the new phrase reuses
						// that phrase minus its final governor word. For children Y then X under
						// Combinator this gives "Y Combinator", then "Y X Combinator".
						if(j > 0 && matches[i][j-1]){
							String[] tokens = solutionMatrix[i][j-1].split(" ");
							
							StringBuffer sb = new StringBuffer();
							
							for(int k=0;k<tokens.length-1;k++){
								String s = tokens[k];
								sb.append(s + " ");
							}
							
							comp = sb.toString() + currChild + " " + currGovernor;
							
							solutionMatrix[i][j] = comp;
								
						}
						else
							solutionMatrix[i][j] = comp;
						
						// Both the extended previous candidate and the new phrase become
						// candidates; popping order does not matter because every candidate is
						// tested against the sentence.
						stack.push(top + " " + currChild);//push top + current child.
						stack.push(comp);//push current match item
					}
				}
			}
		}
		
		while(!stack.isEmpty()){
			String top = stack.pop();
			
			// Only phrases found verbatim in the sentence survive, and each is reconciled with
			// those kept so far.
			if(sentence.contains(top)){
				solution.add(top);
				resolveDuplicates(top);
			}
		}
		
		this.mentions = new HashSet<NamedEntityMention>();
		
		// Set before the WordNet lookups below, so only a directory set before this constructor
		// runs could take effect; setWordnetdir afterwards changes nothing here.
		System.setProperty("wordnet.database.dir", this.wordnetdir);
		
		for(String s : solution){
			// The first occurrence of the phrase in the sentence gives its offsets, which are used
			// directly as CAS offsets.
			int begin = sentence.indexOf(s);
			int end = begin + s.length();
			
			
			try {
				NamedEntityMention mention = new NamedEntityMention(this.cas.getJCas(),begin,end);
				
				WordNetMostCommonWord word = new WordNetMostCommonWord(s,WordnetUtil.wordnet).calculate();
				
				String mostCommon = word.getResult();
				
				mention.setMentionType(mostCommon);
				mention.addToIndexes();
				
				this.mentions.add(mention);
				
			} catch (CASException e) {
				throw new RuntimeException(e);
			}
		}
		
		// Noun tokens not touching any phrase mention become untyped single-token mentions.
		for(Token t : this.singletons){
			if(!overlap(this.mentions,t)){
				try {
					NamedEntityMention mention = new NamedEntityMention(this.cas.getJCas(),t.getBegin(),t.getEnd());
					mention.addToIndexes();
					
					this.mentions.add(mention);
				} catch (CASException e) {
					throw new RuntimeException(e);
				}
			}
			
			NERUtil.stripDuplicateSpans(this.getMentions());
		}
	}
	
	/**
	 * The set is replaced by a copy-on-write copy so that removing during the loop below cannot
	 * throw. Of two phrases where one contains the other, the longer is kept: with "Y Combinator"
	 * stored, "Combinator" is removed, while "Y Combinator application" replaces it and returns.
	 */
	private void resolveDuplicates(String test){
		this.solution = new CopyOnWriteArraySet<String>(this.solution);
		
		for(String s : solution){
			if(s.contains(test) || test.contains(s)){
				if(s.equals(test))
					continue;
				else{
					if(s.length() > test.length()){
						if(solution.contains(test)){
							solution.remove(test);
						}
						else continue;
					}
					else if(test.length() > s.length()){
						solution.remove(s);
						solution.add(test);
						return;
					}
				}
			}
			else continue;
		}
	}
	
	/**
	 * A token overlaps when its begin or end index falls within a mention's span, as judged by
	 * RelationUtils.between.
	 */
	private boolean overlap(Collection<NamedEntityMention> mentions,Token token){
		int tokenBegin = token.getBegin();//begin index
		int tokenEnd = token.getEnd();//end index
		
		for(NamedEntityMention mention : mentions){
			int mentionBeg = mention.getBegin();
			int mentionEnd = mention.getEnd();
			
			if(	RelationUtils.between(mentionBeg, mentionEnd, tokenBegin) ||
				RelationUtils.between(mentionBeg, mentionEnd, tokenEnd)){
				return true;
			}
			else continue;
		}
		
		return false;
	}
	
	
	/**
	 * Cell i,j is true when children[j] is in the set governed by govs[i]; every cell is set, so
	 * solve never unboxes a null.
	 */
	private void populateMatches(){
		this.matches = new Boolean[this.children.size()][this.children.size()];
		
		for(int i=0; i<this.matches.length;i++){
			String currGovernor = this.govs.get(i);
			
			for(int j=0; j<this.matches.length;j++){
				
				Set<String> set = this.governed.get(currGovernor);
				
				if(set != null){
					this.matches[i][j] = (this.children.get(j) != null ? 
							set.contains(children.get(j)) : 
							false);
				}
				else
					this.matches[i][j] = false;
			}
		}
	}
	
	/**
	 * One bracketed row per line, each cell followed by a comma; null cells print as null.
	 */
	private String toString(Object[][] values) {

		StringBuffer result = new StringBuffer();

		String separator = ",";

		for (int i = 0; i < values.length; i++) {
			result.append('[');
			for (int j = 0; j < values[i].length; j++) {
				result.append(values[i][j] + separator);
			}
			result.append("]\n");
		}

		return result.toString();
	}
	
	public Collection<NamedEntityMention> getMentions() {
		return mentions;
	}

	public Collection<DependencyRelation> getAllRelations() {
		return allRelations;
	}

	public void setAllRelations(Collection<DependencyRelation> allRelations) {
		this.allRelations = allRelations;
	}

	public Set<String> getSolution() {
		return solution;
	}

	public void setSolution(Set<String> solution) {
		this.solution = solution;
	}
	
	@Override
	public String toString() {
		return toString(this.words) + "\n" + toString(this.matches);
	}
	
	public String getWordnetdir() {
		return wordnetdir;
	}
	
	public void setWordnetdir(String wordnetdir) {
		this.wordnetdir = wordnetdir;
	}


	/**
	 * Parallel to govs: index i holds the child text of the i-th recorded nn or nsubj relation.
	 */
	private List<String> children = new ArrayList<String>();
	private List<String> govs = new ArrayList<String>();
	/**
	 * Governor text to the child texts it governs; nsubj children sit under the empty-string key.
	 */
	private Map<String,Set<String>> governed;
	private List<DependencyRelation> relations;
	private String[][] words;
	/**
	 * Built by populateMatches; row is governor index, column is child index.
	 */
	private Boolean[][] matches;
	private String sentence;
	private Set<String> solution;
	private Collection<Token> singletons = new HashSet<Token>();
	private Collection<NamedEntityMention> mentions;
	private Collection<DependencyRelation> allRelations;
	/**
	 * Taken from the first recorded relation's child node and used for every mention created.
	 */
	private CAS cas;
	private String wordnetdir = "/home/models/wordnet";
}
