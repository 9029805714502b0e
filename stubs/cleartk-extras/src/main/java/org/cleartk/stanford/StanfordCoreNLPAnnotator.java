// Stand-in for ClearTK's Stanford CoreNLP annotator (not served at a version this code compiles
// with): runs stanford-corenlp 3.4 and writes its results as ClearTK types.
package org.cleartk.stanford;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.FeatureStructure;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.cas.FSArray;
import org.apache.uima.jcas.cas.StringArray;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.constituent.type.TerminalTreebankNode;
import org.cleartk.syntax.constituent.type.TopTreebankNode;
import org.cleartk.syntax.constituent.type.TreebankNode;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.syntax.dependency.type.TopDependencyNode;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.component.JCasAnnotator_ImplBase;
import org.uimafit.factory.AnalysisEngineFactory;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.IndexedWord;
import edu.stanford.nlp.pipeline.Annotation;
import edu.stanford.nlp.pipeline.StanfordCoreNLP;
import edu.stanford.nlp.semgraph.SemanticGraph;
import edu.stanford.nlp.semgraph.SemanticGraphCoreAnnotations;
import edu.stanford.nlp.semgraph.SemanticGraphEdge;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeCoreAnnotations;
import edu.stanford.nlp.util.CoreMap;

/**
 * Adds Sentence, Token (pos, lemma), NamedEntityMention (NER type), TopTreebankNode and
 * TreebankNode (the top one for the clause under ROOT), and a DependencyNode per token (TopDependencyNode for a root) with the collapsed,
 * CC-processed Stanford dependencies as DependencyRelations.
 */
public class StanfordCoreNLPAnnotator extends JCasAnnotator_ImplBase {

	private static StanfordCoreNLP pipeline;

	public static AnalysisEngineDescription getDescription() throws ResourceInitializationException {
		return AnalysisEngineFactory.createPrimitiveDescription(StanfordCoreNLPAnnotator.class);
	}

	/** The models load once a JVM, as they take long to read. */
	private static synchronized StanfordCoreNLP pipeline() {
		if (pipeline == null) {
			Properties props = new Properties();
			// This stub runs no coreference annotator and so adds no coreference chains, unlike
			// ClearTK's StanfordCoreNLPAnnotator, which also runs dcoref and records coreference
			// chains and mentions.
			props.setProperty("annotators", "tokenize, ssplit, pos, lemma, ner, parse");
			props.setProperty("ner.model", "edu/stanford/nlp/models/ner/english.all.3class.distsim.crf.ser.gz");
			props.setProperty("ner.useSUTime", "false");
			props.setProperty("ner.applyNumericClassifiers", "false");
			pipeline = new StanfordCoreNLP(props);
		}
		return pipeline;
	}

	@Override
	public void process(JCas jCas) throws AnalysisEngineProcessException {
		Annotation document = new Annotation(jCas.getDocumentText());
		pipeline().annotate(document);
		for (CoreMap sentence : document.get(CoreAnnotations.SentencesAnnotation.class)) {
			List<CoreLabel> labels = sentence.get(CoreAnnotations.TokensAnnotation.class);
			if (labels.isEmpty()) {
				continue;
			}
			new Sentence(jCas, labels.get(0).beginPosition(), labels.get(labels.size() - 1).endPosition())
					.addToIndexes();
			List<Token> tokens = new ArrayList<Token>();
			for (CoreLabel label : labels) {
				Token token = new Token(jCas, label.beginPosition(), label.endPosition());
				token.setPos(label.tag());
				token.setLemma(label.lemma());
				token.addToIndexes();
				tokens.add(token);
			}
			addMentions(jCas, labels);
			Tree tree = sentence.get(TreeCoreAnnotations.TreeAnnotation.class);
			if (tree != null) {
				addTree(jCas, tree, tokens);
			}
			SemanticGraph graph = sentence
					.get(SemanticGraphCoreAnnotations.CollapsedCCProcessedDependenciesAnnotation.class);
			if (graph != null) {
				addDependencies(jCas, graph, tokens);
			}
		}
	}

	/** Runs of tokens with the same NER tag other than O become one mention of that type. */
	private static void addMentions(JCas jCas, List<CoreLabel> labels) {
		int start = -1;
		for (int i = 0; i <= labels.size(); i++) {
			String tag = i < labels.size() ? labels.get(i).ner() : null;
			String startTag = start < 0 ? null : labels.get(start).ner();
			if (start >= 0 && (tag == null || !tag.equals(startTag))) {
				NamedEntityMention mention = new NamedEntityMention(jCas, labels.get(start).beginPosition(),
						labels.get(i - 1).endPosition());
				mention.setMentionType(startTag);
				mention.addToIndexes();
				start = -1;
			}
			if (start < 0 && tag != null && !"O".equals(tag)) {
				start = i;
			}
		}
	}

	private static void addTree(JCas jCas, Tree tree, List<Token> tokens) {
		TopTreebankNode top = new TopTreebankNode(jCas, tokens.get(0).getBegin(),
				tokens.get(tokens.size() - 1).getEnd());
		top.setTreebankParse(tree.toString());
		List<TerminalTreebankNode> terminals = new ArrayList<TerminalTreebankNode>();
		// The clause under the parser's ROOT label is the top node, as in treebank files.
		Tree clause = tree.children().length == 1 && !tree.firstChild().isPreTerminal() ? tree.firstChild() : tree;
		fill(jCas, top, clause, tokens, terminals);
		top.setTerminals(toArray(jCas, terminals));
		top.addToIndexes();
	}

	/** Fills node from the subtree; preterminals become TerminalTreebankNodes over their token. */
	private static void fill(JCas jCas, TreebankNode node, Tree tree, List<Token> tokens,
			List<TerminalTreebankNode> terminals) {
		node.setNodeType(tree.label().value());
		node.setNodeTags(new StringArray(jCas, 0));
		List<TreebankNode> children = new ArrayList<TreebankNode>();
		for (Tree child : tree.children()) {
			TreebankNode childNode;
			if (child.isPreTerminal()) {
				Token token = tokens.get(terminals.size());
				TerminalTreebankNode terminal = new TerminalTreebankNode(jCas, token.getBegin(), token.getEnd());
				terminal.setNodeType(child.label().value());
				terminal.setNodeValue(token.getCoveredText());
				terminal.setNodeTags(new StringArray(jCas, 0));
				terminal.setLeaf(true);
				terminal.setChildren(new FSArray(jCas, 0));
				terminal.setIndex(terminals.size());
				terminal.setTokenIndex(terminals.size());
				terminals.add(terminal);
				childNode = terminal;
			} else if (!child.isLeaf()) {
				childNode = new TreebankNode(jCas);
				fill(jCas, childNode, child, tokens, terminals);
			} else {
				continue;
			}
			childNode.setParent(node);
			childNode.addToIndexes();
			children.add(childNode);
		}
		if (!children.isEmpty()) {
			node.setBegin(children.get(0).getBegin());
			node.setEnd(children.get(children.size() - 1).getEnd());
		}
		node.setChildren(toArray(jCas, children));
	}

	private static void addDependencies(JCas jCas, SemanticGraph graph, List<Token> tokens) {
		DependencyNode[] nodes = new DependencyNode[tokens.size()];
		for (IndexedWord root : graph.getRoots()) {
			Token token = tokens.get(root.index() - 1);
			nodes[root.index() - 1] = new TopDependencyNode(jCas, token.getBegin(), token.getEnd());
		}
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new DependencyNode(jCas, tokens.get(i).getBegin(), tokens.get(i).getEnd());
			}
		}
		List<List<DependencyRelation>> heads = new ArrayList<List<DependencyRelation>>();
		List<List<DependencyRelation>> children = new ArrayList<List<DependencyRelation>>();
		for (int i = 0; i < nodes.length; i++) {
			heads.add(new ArrayList<DependencyRelation>());
			children.add(new ArrayList<DependencyRelation>());
		}
		for (SemanticGraphEdge edge : graph.edgeIterable()) {
			int head = edge.getGovernor().index() - 1;
			int child = edge.getDependent().index() - 1;
			DependencyRelation relation = new DependencyRelation(jCas);
			relation.setHead(nodes[head]);
			relation.setChild(nodes[child]);
			relation.setRelation(edge.getRelation().toString());
			relation.addToIndexes();
			children.get(head).add(relation);
			heads.get(child).add(relation);
		}
		for (int i = 0; i < nodes.length; i++) {
			nodes[i].setHeadRelations(toArray(jCas, heads.get(i)));
			nodes[i].setChildRelations(toArray(jCas, children.get(i)));
			nodes[i].addToIndexes();
		}
	}

	private static FSArray toArray(JCas jCas, List<? extends FeatureStructure> structures) {
		FSArray array = new FSArray(jCas, structures.size());
		for (int i = 0; i < structures.size(); i++) {
			array.set(i, structures.get(i));
		}
		return array;
	}
}
