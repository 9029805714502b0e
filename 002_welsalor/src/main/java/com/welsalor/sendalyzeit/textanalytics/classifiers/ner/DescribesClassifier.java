/*
 * Labels each dependency node of a document with a description type using a CRFSuite sequence
 * model. One instance is built per node. Its features come from DescriptionFeatureExtractor on the
 * node plus the covered text and part of speech of the token with the same text. Its outcome comes
 * from getLabel, based on the node's most frequent relation name. In training, the document's
 * instances go to the data writer as one sequence. Otherwise, the predicted labels are paired with
 * nodes by position, and each node that findDescribing links to a mention becomes a
 * DescribeAnnotation carrying the label and the mention.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.ner;

import com.welsalor.sendalyzeit.textanalytics.annotations.DescribeAnnotation;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.DescriptionFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.PosFeatureExtractor;

import edu.berkeley.nlp.util.CounterMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.CASException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.crfsuite.CRFSuiteStringOutcomeDataWriter;
import org.cleartk.classifier.feature.extractor.simple.CombinedExtractor;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.classifier.jar.DefaultSequenceDataWriterFactory;
import org.cleartk.classifier.jar.DirectoryDataWriterFactory;
import org.cleartk.classifier.jar.GenericJarClassifierFactory;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.cleartk.util.UIMAUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.Assert;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

/**
 * <pre>
 * Sequence classifier which labels dependency nodes with the kind of description
 * (Count, Describes, Modifies, Belongs) they give of a named entity mention
 * </pre>
 * 
 */
public class DescribesClassifier extends CleartkSequenceAnnotator<String> {

	/**
	 * Training description: outputPath must be non-empty, or Assert.hasLength throws
	 * IllegalArgumentException. CRFSuite training data is written under that directory.
	 */
	public static AnalysisEngineDescription getDescription(String outputPath) throws ResourceInitializationException {
		Assert.hasLength(outputPath, "Jar path invalid");
		return AnalysisEngineFactory.createPrimitiveDescription(DescribesClassifier.class,
				CleartkSequenceAnnotator.PARAM_IS_TRAINING, true, DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY,
				outputPath, DefaultSequenceDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
				CRFSuiteStringOutcomeDataWriter.class);
	}

	/**
	 * Classification description that loads the model jar from the given file path.
	 */
	public static AnalysisEngineDescription getClassifierDescription(String jarPath)
			throws ResourceInitializationException {
		return AnalysisEngineFactory.createPrimitiveDescription(DescribesClassifier.class,
				CleartkSequenceAnnotator.PARAM_IS_TRAINING, false,
				DefaultSequenceDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME, CRFSuiteStringOutcomeDataWriter.class,
				GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH, new File(jarPath));
	}

	/**
	 * Classification description that loads the model jar bundled on the classpath, passed as a
	 * URL string.
	 */
	public static AnalysisEngineDescription getClassifierDescription() throws ResourceInitializationException {
		try {
			return AnalysisEngineFactory.createPrimitiveDescription(DescribesClassifier.class,
					CleartkSequenceAnnotator.PARAM_IS_TRAINING, false,
					DefaultSequenceDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME, CRFSuiteStringOutcomeDataWriter.class,
					GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
					new ClassPathResource("/describes/output/model.jar").getURL().toString());
		} catch (IOException e) {
			// Raised when the classpath resource cannot be resolved to a URL.
			throw new ResourceInitializationException(e);
		}
	}

	/**
	 * Returns the first mention, in index order, for which any of the node's relations has its
	 * head or child span lying wholly inside the mention. Head relations are tried before child
	 * relations. The node itself is one end of each relation, so a node inside a mention also
	 * matches. Example: mention "Barack Obama" at [10,22) and a relation from "president" [0,9) to
	 * "Obama" [17,22). The child lies inside the mention, so that mention is returned. Returns
	 * null if no relation touches any mention.
	 */
	private NamedEntityMention findDescribing(DependencyNode node) throws CASException {
		JCas cas = node.getCAS().getJCas();
		Collection<NamedEntityMention> mentions = JCasUtil.select(cas, NamedEntityMention.class);
		Collection<DependencyRelation> headRelations = UIMAUtil.toList(node.getHeadRelations(),
				DependencyRelation.class);
		Collection<DependencyRelation> childRelations = UIMAUtil.toList(node.getChildRelations(),
				DependencyRelation.class);

		for (NamedEntityMention mention : mentions) {
			int begin = mention.getBegin();
			int end = mention.getEnd();

			for (DependencyRelation r : headRelations) {
				int headBegin = r.getHead().getBegin();
				int headEnd = r.getHead().getEnd();

				int childBegin = r.getChild().getBegin();
				int childEnd = r.getChild().getEnd();

				log.info("Testing " + mention.getCoveredText() + " against " + node.getCoveredText());

				// Bounds are inclusive, so a span equal to the mention's span counts as inside.
				boolean matches = (headBegin >= begin && headEnd <= end)
						|| (childBegin >= begin && childEnd <= end);

				if (matches) {
					if (log.isDebugEnabled()) {
						log.debug("Match " + mention.getCoveredText() + " found");
					}
					return mention;
				}
			}

			for (DependencyRelation r : childRelations) {
				int headBegin = r.getHead().getBegin();
				int headEnd = r.getHead().getEnd();

				int childBegin = r.getChild().getBegin();
				int childEnd = r.getChild().getEnd();

				log.info("Testing " + mention.getCoveredText() + " against " + node.getCoveredText());

				boolean matches = (headBegin >= begin && headEnd <= end)
						|| (childBegin >= begin && childEnd <= end);
				if (matches) {
					return mention;
				}
			}

		}

		return null;
	}

	/**
	 * Built in initialize; yields covered-text and part-of-speech features for a token.
	 */
	private CombinedExtractor combinedExtractor;
	private SimpleFeatureExtractor descFeatureExtractor;

	/**
	 * Maps relation names to outcome labels; getLabel returns "none" for names not in it.
	 */
	private Map<String, String> labelMap = new HashMap<String, String>();

	private static Logger log = LoggerFactory.getLogger(DescribesClassifier.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.uima.analysis_component.AnalysisComponent_ImplBase#initialize
	 * (org.apache.uima.UimaContext)
	 */
	@Override
	public void initialize(UimaContext context) throws ResourceInitializationException {
		super.initialize(context);
		// Seven relation names are passed to the extractor, but labelMap below gives labels to
		// only num, dobj, amod and poss.
		this.descFeatureExtractor = new DescriptionFeatureExtractor(new String[] {"num", "dobj", "poss", "amod", "possessive", "rcmod", "tmod"});
		this.combinedExtractor = new CombinedExtractor(new SimpleFeatureExtractor[] {
				new CoveredTextExtractor(),
				new PosFeatureExtractor() });
		this.labelMap.put("num", "Count");
		this.labelMap.put("dobj", "Describes");
		this.labelMap.put("amod", "Modifies");
		this.labelMap.put("poss", "Belongs");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.uima.analysis_component.JCasAnnotator_ImplBase#process(org.
	 * apache .uima.jcas.JCas)
	 */
	public void process(JCas aJCas) throws AnalysisEngineProcessException {

		List<DependencyNode> nodes = new ArrayList<DependencyNode>(JCasUtil.select(aJCas, DependencyNode.class));
		List<Instance<String>> instances = new ArrayList<Instance<String>>();

		// Keyed by token text, so a word that occurs twice resolves to its later token. Tokens
		// outside every sentence are not added.
		Map<String, Token> map = new HashMap<String, Token>();

		for (Sentence sentence : JCasUtil.select(aJCas, Sentence.class)) {
			for (Token t : JCasUtil.selectCovered(Token.class, sentence)) {
				map.put(t.getCoveredText(), t);
			}
		}

		for (DependencyNode node : nodes) {
			List<Feature> features = this.descFeatureExtractor.extract(aJCas, node);
			// map.get gives null when no token has exactly the node's covered text, and that null
			// is passed to the extractor as it is.
			features.addAll(this.combinedExtractor.extract(aJCas, map.get(node.getCoveredText())));

			Instance<String> instance = new Instance<String>();
			if (!this.isTraining()) {
				// crfsuite tag takes each line's first column for its label: a placeholder stands there.
				instance.add(new Feature("label"));
			}
			instance.addAll(features);

			// The outcome is set in classification too, where it is the derived label, not a
			// prediction.
			String label = getLabel(node);
			if (label.equals("none") || label == null) {
				instance.setOutcome("none");
				instances.add(instance);
			}
			else {
				instance.setOutcome(label);
				instances.add(instance);
			}
		}

		// All instances of one document form a single sequence for the CRF.
		if (this.isTraining()) {
			this.dataWriter.write(instances);
		}
		else {
			// Each node adds exactly one instance, so labels.get(i) belongs to nodes.get(i).
			if (!instances.isEmpty()) {
				List<String> labels = this.classify(instances);
				for (int i = 0; i < labels.size(); i++) {
					DependencyNode node = nodes.get(i);
					try {
						// Nodes not linked to any mention get no annotation, even when their
						// predicted label is not "none".
						NamedEntityMention mention = this.findDescribing(node);
						if (mention != null) {
							DescribeAnnotation ann = new DescribeAnnotation(aJCas);
							ann.setBegin(node.getBegin());
							ann.setEnd(node.getEnd());
							ann.setDescribeType(labels.get(i));
							ann.setModifying(mention);
							ann.addToIndexes();
						}
					} catch (CASException e) {
						// Wrapped because process can only declare AnalysisEngineProcessException.
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	/**
	 * Labels the node by its most frequent head or child dependency relation,
	 * mapped through the label map; "none" if there is no mapping
	 * 
	 * @param node
	 * @return
	 */
	private String getLabel(DependencyNode node) {
		// Each relation name is counted once per relation. Example: two "amod" relations and one
		// "det" give amod a count of 2, argMax picks amod, and the result is "Modifies".
		CounterMap<String, String> map = new CounterMap();

		Collection<DependencyRelation> childRelations = UIMAUtil.toList(node.getChildRelations(), DependencyRelation.class);
		Collection<DependencyRelation> headRelations = UIMAUtil.toList(node.getHeadRelations(), DependencyRelation.class);

		for (DependencyRelation r : childRelations) {
			map.incrementCount(r.getRelation(), r.getRelation(), 1);
		}

		for (DependencyRelation r : headRelations) {
			map.incrementCount(r.getRelation(), r.getRelation(), 1);
		}
		// A node with no head or child relations leaves the map empty, and argMax returns null.
		if (map.argMax() == null) {
			return "none";
		}
		
		String max = map.argMax().getFirst();

		String label = this.labelMap.get(max);
		if(label != null) {
			return label;
		}
		else {
			return "none";
		}
		
	}

}
