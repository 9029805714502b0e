/*
 * Picks a target word in a view by scoring the words of its dependency relations with a weight
 * table, which is keyed by relation name and then by the role "governor" or "child". extract
 * clears the per-call state and maps covered text to tokens. Across the distinct relations it then
 * sums each word's role weights, keeps each word's largest single weight, and records a node for
 * each word. The summed scores become features sorted with FeatureComparator, and the node of the
 * last one is stored as both highest child and highest governor, for callers to read through the
 * getters. The factory methods load their tables from tab-separated resources next to this class.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import com.welsalor.sendalyzeit.textanalytics.enginefactory.FeatureComparator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

/**
 * Target finder for a particular part
 * of speech
 */
public class TargetFinder implements SimpleFeatureExtractor {

	/**
	 * values maps a relation name to role weights, for example "nsubj" to {governor=0.5,
	 * child=2.0}.
	 */
	public TargetFinder(String targetType,Map<String,Map<String,Double>> values) {
		this.targetType = targetType;
		this.values = values;
	}


	/**
	 * Clears everything extract fills, so results from an earlier call can't leak into the scores
	 * of the next one.
	 */
	private void reset() {
		highestContributors.clear();
		highestContributedIndividually.clear();
		setHighestChild(null);
		setHighestGovernor(null);
		tokens.clear();
	}

	@Override
	public List<Feature> extract(JCas view,Annotation focusAnnotation) throws CleartkExtractorException {
		//reset the state for this extractor
		//the feature extractors should be re-usable
		reset();

		// A sentence focus contributes only its own tokens. Any other focus pulls in the tokens of
		// every sentence in the view.
		Collection<Token> tokens = null;
		if(focusAnnotation instanceof Sentence)
			tokens = JCasUtil.selectCovered(Token.class, focusAnnotation); 
		else {
			Collection<Sentence> sents = JCasUtil.select(view, Sentence.class);
			for(Sentence s : sents) {
				if(tokens == null)
					tokens = JCasUtil.selectCovered(Token.class, s);
				else
					tokens.addAll(JCasUtil.selectCovered(Token.class, s));
			}
		}
		// Keyed by covered text, so a repeated word keeps only its last token. A view without
		// sentences has no tokens to map.
		if(tokens != null)
			for(Token token : tokens)
				this.tokens.put( token.getCoveredText(),token);
		//map of words to weights
		Map<String,Double> tokenWeights = new HashMap<>();
		Collection<DependencyRelation> relations = JCasUtil.select(view, DependencyRelation.class);
		//dedupes relations according to equals method
		Collection<DependencyRelation> distinctRelations = new HashSet<>(relations);
		for(DependencyRelation relation : distinctRelations) {
			DependencyNode node = relation.getChild();
			DependencyNode governor = relation.getHead();
			String r = relation.getRelation();
			String childText = node.getCoveredText();
			String parentText = governor.getCoveredText();
			// A relation or role missing from the table weighs 0. With the example table,
			// nsubj(likes, John) gives John 2.0 and likes 0.5.
			double childVal = get(values, r, CHILD);
			double govVal = get(values, r, GOVERNOR);
			DependencyNode highestForChild = highestContributors.get(childText);
			DependencyNode highestForGov = highestContributors.get(parentText);
			// The first node seen for a word is kept. It is replaced below only when that word
			// reaches a new individual maximum.
			if(highestForChild == null)
				highestContributors.put(childText, node);

			if(highestForGov == null)
				highestContributors.put(parentText, governor);
			addTo(tokenWeights,childText,childVal);
			addTo(tokenWeights,parentText,govVal);
			// The first sighting of a word always counts as an update, so every word's first
			// relation is recorded at least once.
			boolean childUpdate  = updateHighest(highestContributedIndividually, childText,childVal);
			boolean parentUpdate = updateHighest(highestContributedIndividually, parentText,govVal);
			
			if(childUpdate) {
				// Because the set is iterated in hash order, this ends as the last relation
				// processed that raised any word's maximum. That need not be a relation of the
				// chosen target.
				setHighestContributorToTarget(relation);
				highestContributors.put(childText, node);
			}
			if(parentUpdate) {
				setHighestContributorToTarget(relation);
				highestContributors.put(parentText, governor);
			}
		}

		List<Feature> features = new ArrayList<>();
		// The feature name is the word and its value is the word's summed weight over all its
		// roles and relations.
		for(String s : tokenWeights.keySet())
			features.add(new Feature(s,tokenWeights.get(s)));

		Collections.sort(features,new FeatureComparator());
		// The last feature after sorting is taken as the target, and its text selects the stored
		// node. Without relations there is no target, and the nodes stay null.
		if(features.isEmpty())
			return features;
		Feature finalFeature = features.get(features.size() - 1);
		String name = finalFeature.getName();
		// The same node is stored in both fields, whichever role it had in the relation that last
		// set it.
		setHighestChild(highestContributors.get(name));
		setHighestGovernor(highestContributors.get(name));

		return features;
	}

	/**
	 * Returns true when the key is new or the value is strictly larger, so a tie keeps the earlier
	 * value and reports no update.
	 */
	private boolean updateHighest(Map<String,Double> highest,String key,Double possibleNewValue) {
		Double current = highest.get(key);
		if(current == null) {
			highest.put(key,possibleNewValue);
			return true;
		}
		if(possibleNewValue > current) {
			highest.put(key, possibleNewValue);
			return true;
		}
		return false;
	}

	
	/**
	 * Sums repeated contributions, so a word seen as child with 2.0 and then as governor with 0.5
	 * ends at 2.5.
	 */
	private void addTo(Map<String,Double> map,String key,Double valueToAdd) {
		Double ret = map.get(key);
		if(ret != null) {
			ret += valueToAdd;
			map.put(key, ret);
		}

		else
			map.put(key, valueToAdd);
		
	}

	/**
	 * Get the weight of a node type for a relation type, 0 when none is known
	 * @param map
	 * @param relationType
	 * @param nodeType
	 * @return the weight
	 */
	public Double get(Map<String,Map<String,Double>> map,String relationType,String nodeType) {
		Map<String,Double> roleWeights = map.get(relationType);
		if(roleWeights != null) {
			Double weight = roleWeights.get(nodeType);
			return weight == null ? DEFAULT_NO_EFFECT : weight;
		}
		else
			return DEFAULT_NO_EFFECT;
	}

	public DependencyRelation getHighestContributorToTarget() {
		return highestContributorToTarget;
	}


	public void setHighestContributorToTarget(
			DependencyRelation highestContributorToTarget) {
		this.highestContributorToTarget = highestContributorToTarget;
	}


	public Map<String, Map<String, Double>> getValues() {
		return values;
	}


	public void setValues(Map<String, Map<String, Double>> values) {
		this.values = values;
	}

	/**
	 * Returns a target topic finder
	 * @return
	 * @throws IOException
	 */
	public static TargetFinder targetTopicFinder() throws IOException {
		return new TargetFinder("Topic",defaultTopicValues());
	}

	/**
	 * Returns a target verb finder
	 * @return
	 * @throws IOException
	 */
	public static TargetFinder targetVerbFinder() throws IOException {
		return new TargetFinder("Verb",defaultVerbValues());

	}

	/**
	 * Returns a target subject finder
	 * @return
	 * @throws IOException
	 */
	public static TargetFinder targetSubjectFinder() throws IOException {
		return new TargetFinder("Subject",defaultSubjectValues());
	}
	/**
	 * Returns a target object finder
	 * @return
	 * @throws IOException
	 */
	public static TargetFinder targetObjectFinder() throws IOException {
		return new TargetFinder("Object",defaultObjectValues());
	}

	public static Map<String, Map<String, Double>> defaultVerbValues() throws IOException {
		// The relative name resolves inside this class's package. A missing resource gives a null
		// stream, which load can't read.
		InputStream input = TargetFinder.class.getResourceAsStream("targetverb");
		try {
			return load(input);
		}catch(NumberFormatException e) {
			// Bad numbers are rethrown as IOException, so callers handle a single checked
			// exception for a faulty table.
			throw new IOException(e);
		}

	}

	public static Map<String, Map<String, Double>> defaultTopicValues() throws IOException {
		InputStream input = TargetFinder.class.getResourceAsStream("target");
		try {
			return load(input);
		}catch(NumberFormatException e) {
			throw new IOException(e);
		}

	}


	public static Map<String, Map<String, Double>> defaultObjectValues() throws IOException {
		InputStream input = TargetFinder.class.getResourceAsStream("targetobject");
		try {
			return load(input);
		}catch(NumberFormatException e) {
			throw new IOException(e);
		}

	}

	public static Map<String, Map<String, Double>> defaultSubjectValues() throws IOException {
		InputStream input = TargetFinder.class.getResourceAsStream("targetsubject");
		try {
			return load(input);
		}catch(NumberFormatException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Reads lines of the form relation, governor weight, child weight, separated by tabs, so
	 * "nsubj\t0.5\t2.0" sets governor 0.5 and child 2.0. Blank lines are skipped. A line with only
	 * a relation name gets 0 for both roles. Two fields, or more than three, set only the governor
	 * weight.
	 */
	public static Map<String,Map<String,Double>> load(InputStream f) throws NumberFormatException,IOException {
		// Closing the reader closes the stream too, on success or on error.
		try(BufferedReader reader = new BufferedReader(new InputStreamReader(f))) {
			Map<String,Map<String,Double>> ret = new HashMap<>();
			String line;
			while((line = reader.readLine()) != null) {
				if(line.isEmpty())
					continue;
				String[] split = line.split("\t");
				if(split.length == 3) {
					addValue(ret, split[0], GOVERNOR, Double.parseDouble(split[1]));
					addValue(ret, split[0], CHILD, Double.parseDouble(split[2]));
				}
				else if(split.length > 1) {
					addValue(ret, split[0], GOVERNOR, split[1] == null || split[1].isEmpty() ? 0 : Double.parseDouble(split[1]));

				}
				else if(split.length > 2) {
					addValue(ret, split[0], CHILD, split[2] == null || split[2].isEmpty() ? 0 : Double.parseDouble(split[2]));

				}
				else {
					addValue(ret, split[0], GOVERNOR, 0.0);
					addValue(ret, split[0], CHILD, 0.0);
				}
			}
			return ret;
		}
	}

	/**
	 * Unlike the stream version, every line here must hold three numeric fields. A blank or
	 * shorter line throws instead of being skipped.
	 */
	public Map<String,Map<String,Double>> load(File f) throws NumberFormatException,IOException {
		try(BufferedReader reader = new BufferedReader(new FileReader(f))) {
			Map<String,Map<String,Double>> ret = new HashMap<>();
			String line;
			while((line = reader.readLine()) != null) {
				String[] split = line.split("\t");
				addValue(ret, split[0], GOVERNOR, Double.parseDouble(split[1]));
				addValue(ret, split[0], CHILD, Double.parseDouble(split[2]));
			}
			return ret;
		}
	}

	/**
	 * Merges into the relation's existing role map, so a later line for the same relation and role
	 * overwrites the earlier weight.
	 */
	private static void addValue(Map<String,Map<String,Double>> map,String relationType,String nodeType,Double value) {
		Map<String,Double> ret = map.get(relationType);
		if(ret == null)
			ret = new HashMap<>();
		ret.put(nodeType, value);
		map.put(relationType,ret);

	}


	public DependencyNode getHighestChild() {
		return highestChild;
	}


	public void setHighestChild(DependencyNode highestChild) {
		this.highestChild = highestChild;
	}


	public DependencyNode getHighestGovernor() {
		return highestGovernor;
	}


	public void setHighestGovernor(DependencyNode highestGovernor) {
		this.highestGovernor = highestGovernor;
	}


	public Map<String, Token> getTokens() {
		return tokens;
	}


	public void setTokens(Map<String, Token> tokens) {
		this.tokens = tokens;
	}


	/**
	 * Builds a combined table that keeps the larger of the object and subject weights for each
	 * relation and role, then writes it tab-separated to a fixed local file. Relations come from
	 * the object table. The value columns follow the inner map's iteration order.
	 */
	public static void main(String[] args) throws IOException {
		Map<String, Map<String, Double>> objectVals = defaultObjectValues();
		Map<String, Map<String, Double>> subjectVals = defaultSubjectValues();
		Map<String, Map<String, Double>> max = new HashMap<>();
		for(String s : objectVals.keySet()) {
			Map<String, Double> objVals  = objectVals.get(s);
			Map<String, Double> subjVals  = subjectVals.get(s);
			Map<String, Double> put = new HashMap<>();
			for(String s2 : objVals.keySet()) {
				Double objCount = objVals.get(s2);
				Double subjectCount  = subjVals.get(s2);
				put.put(s2, Math.max(objCount, subjectCount));

			}
			max.put(s, put);
		}

		File f = new File("/home/developer/workspace/resources/extractors/target");
		if(!f.exists())
			f.createNewFile();

		BufferedWriter writer = new BufferedWriter(new FileWriter(f));
		for(String s : max.keySet()) {
			StringBuffer line = new StringBuffer();
			line.append(s);
			Map<String, Double> vals = max.get(s);
			for(String s2 : vals.keySet())
				line.append("\t" + vals.get(s2));
			line.append("\n");
			writer.append(line.toString());

		}

		writer.flush();
		writer.close();

	}

	/**
	 * Keyed by covered text, filled by extract and exposed through getTokens.
	 */
	private Map<String,Token> tokens = new HashMap<>();

	private DependencyNode highestChild,highestGovernor;
	/**
	 * For each word, the largest single role weight seen so far in the current call.
	 */
	private Map<String,Double> highestContributedIndividually = new HashMap<>();
	/**
	 * For each word, the node recorded for it, which the final target's name is looked up in.
	 */
	private Map<String,DependencyNode> highestContributors = new HashMap<>();
	private String targetType;
	/**
	 * Role keys of the inner weight maps. They must match the keys that load writes and that get
	 * reads.
	 */
	public final static String GOVERNOR = "governor";
	public final static String CHILD = "child";

	private DependencyRelation highestContributorToTarget;
	private Map<String,Map<String,Double>> values;
	public final static double DEFAULT_NO_EFFECT = 0.0;
}
