/*
 * Finds the subject of a parse or a sentence, records it as subject annotations in the view, and
 * for parse nodes returns named-entity features. A parse-node focus has its stored treebank string
 * reparsed into a Stanford tree, and the subject of the grammatical structure marks the whole
 * node. Each direct NP or NNP child whose first named-entity feature is a type then adds that
 * feature set and a "Subject" feature, and gets its own annotation. A sentence focus only
 * annotates its first covered mention and returns no features. The helper extractors are built on
 * the first call and reused after that.
 */
package com.welsalor.sendalyzeit.textanalytics.featureextractor;

import com.welsalor.sendalyzeit.textanalytics.annotations.SubjectAnnotation;

import edu.stanford.nlp.trees.EnglishGrammaticalStructure;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeGraphNode;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.cas.FSArray;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.srl.feature.NamedEntityExtractor;
import org.cleartk.srl.feature.POSExtractor;
import org.cleartk.syntax.constituent.type.TopTreebankNode;
import org.cleartk.syntax.constituent.type.TreebankNode;
import org.cleartk.syntax.feature.HeadWordExtractor;
import org.cleartk.token.type.Sentence;
import org.uimafit.util.JCasUtil;

public class SubjectExtractor implements SimpleFeatureExtractor {
	/**
	 * Null until the first extract call, which creates all three, so a new instance needs no
	 * setup.
	 */
	private SimpleFeatureExtractor headWordExtractor,posExtractor,namedEntityExtractor;


	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
		List<Feature> ret = new ArrayList<>();
		
		if(headWordExtractor == null)
			headWordExtractor = new HeadWordExtractor(new CoveredTextExtractor());
		if(posExtractor == null)
			posExtractor = new POSExtractor();
		if(namedEntityExtractor == null)
			namedEntityExtractor = new NamedEntityExtractor();
		// Any focus other than a parse node or a sentence falls through both branches and returns
		// an empty list.
		if(focusAnnotation instanceof TopTreebankNode) {
			TopTreebankNode node = (TopTreebankNode) focusAnnotation;
			String tree = node.getTreebankParse();
			Tree parse = Tree.valueOf(tree);
	 
			EnglishGrammaticalStructure structure = new EnglishGrammaticalStructure(parse);
			// getSubject searches the dependencies under the root for a subject relation and
			// returns null when it finds none.
			TreeGraphNode subjNode = EnglishGrammaticalStructure.getSubject(structure.root());
			// This annotation spans the whole parse node, not just the subject words. A parse with
			// no subject, such as an imperative, gets none.
			if(subjNode != null) {
				SubjectAnnotation subjectAnn = new SubjectAnnotation(view, focusAnnotation.getBegin(), focusAnnotation.getEnd());
				subjectAnn.setSubjectText(subjNode.nodeString());
				subjectAnn.addToIndexes();
			}
			
			// Only the node's direct children are checked, so a noun phrase nested deeper under
			// another constituent gives no feature.
			FSArray nodes = node.getChildren();
			int numNodes = nodes.size();
			for(int i = 0; i < numNodes; i++) {
				TreebankNode child = (TreebankNode) nodes.get(i);
				String type = child.getNodeType();
				if(type.equals("NP") || type.equals("NNP")) {
					List<Feature> named = namedEntityExtractor.extract(view, child);
					// Only the first feature from the named-entity extractor decides whether this
					// child counts as a subject.
					Feature f = named.get(0);
					String name = f.getName();
					if(name.equals("NamedEntityType")) {
						String entityType = (String) f.getValue();
						// The Subject feature carries the same value as the entity type, so both
						// features added below name the same type.
						Feature subj = new Feature();
						subj.setName("Subject");
						subj.setValue(entityType);
						ret.addAll(named);
						ret.add(subj);
						SubjectAnnotation ann = new SubjectAnnotation(view, child.getBegin(), child.getEnd());
						ann.setSubjectText(child.getCoveredText());
						ann.addToIndexes();

					}
				
				}
			}

			
		}

		else if(focusAnnotation instanceof Sentence) {
			Sentence sentence = (Sentence) focusAnnotation;
			// Mentions come back in annotation-index order, so the first one is the mention that
			// starts earliest in the sentence.
			List<NamedEntityMention> mentions = JCasUtil.selectCovered(view, NamedEntityMention.class, sentence);
			//pick first sensible mention
			if(mentions != null && !mentions.isEmpty()) {
				NamedEntityMention mention = mentions.get(0);
				SubjectAnnotation ann = new SubjectAnnotation(view, mention.getBegin(), mention.getEnd());
				ann.setSubjectText(mention.getCoveredText());
				ann.addToIndexes();

			}

		}
		return ret;
	}

	
}
