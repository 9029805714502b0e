/*
 * Tags event mentions with a CRFSuite sequence model over tokens. The static factories build an
 * engine that either writes training data to a directory or loads a trained model jar. initialize
 * builds a fixed feature set from keywords, lemmas, suffixes and previous words, and process turns
 * every token of every sentence into one instance. In training each instance gets a "1" or "0"
 * outcome from its feature count and all are written in one batch; otherwise the model labels
 * every token and runs of consecutive "1" tokens become NamedEntityMention annotations of type
 * EVENT.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.ner;

import com.welsalor.sendalyzeit.textanalytics.featureextractor.EndsFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.LemmaFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.PrevWordIsFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.WordEqualsFeatureExtractor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.crfsuite.CRFSuiteStringOutcomeDataWriter;
import org.cleartk.classifier.feature.extractor.simple.CombinedExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.classifier.jar.DefaultSequenceDataWriterFactory;
import org.cleartk.classifier.jar.DirectoryDataWriterFactory;
import org.cleartk.classifier.jar.GenericJarClassifierFactory;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.springframework.core.io.ClassPathResource;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

public class EventClassifier extends CleartkSequenceAnnotator<String> {
	/**
	 * Built once in initialize and reused for every token of every document; process needs
	 * initialize to have run first.
	 */
	private CombinedExtractor combinedExtractor;
	
	/**
	 * Runs in classification mode with the model jar looked up on the classpath; an IOException
	 * from resolving its URL is rethrown as a ResourceInitializationException.
	 */
	public static AnalysisEngineDescription getClassifierDescription() throws ResourceInitializationException{
		try {
			return AnalysisEngineFactory.createPrimitiveDescription(
					EventClassifier.class,
					CleartkSequenceAnnotator.PARAM_IS_TRAINING,
					false,
					GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
					new ClassPathResource("/event/output/model.jar").getURL().toString());
		} catch (IOException e) {
			throw new ResourceInitializationException(e);
		}
	}
	
	/**
	 * Same classification setup as the no-argument overload, but the model jar is taken from a
	 * filesystem path.
	 */
	public static AnalysisEngineDescription getClassifierDescription(String jarPath) throws ResourceInitializationException{
		return AnalysisEngineFactory.createPrimitiveDescription(
				EventClassifier.class,
				CleartkSequenceAnnotator.PARAM_IS_TRAINING,
				false,
				GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
				new File(jarPath));
	}
	
	/**
	 * Training mode: instances go to a CRFSuite string-outcome data writer, which writes into
	 * outputpath.
	 */
	public static AnalysisEngineDescription getDescription(String outputpath) throws ResourceInitializationException {
		return AnalysisEngineFactory.createPrimitiveDescription(
	            EventClassifier.class,
	            CleartkSequenceAnnotator.PARAM_IS_TRAINING,
	            true,
	            DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY,
	            outputpath,
	            DefaultSequenceDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
	            CRFSuiteStringOutcomeDataWriter.class);
	}

	@Override
	public void initialize(UimaContext context) throws ResourceInitializationException {
		super.initialize(context);
		// All extractors are combined into a single feature list per token, in the order listed
		// here.
		combinedExtractor = new CombinedExtractor(
				new WordEqualsFeatureExtractor(
						"concert",
						"party",
						"funeral",
						"war",
						"complete",
						"launch",
						"opening",
						"meeting",
						"founding"),
				new LemmaFeatureExtractor("meet", "funeral", "war", "launch", "open", "meeting", "visit",
						"found", "concert", "happen", "occur"),
				new EndsFeatureExtractor("ion"), new EndsFeatureExtractor("ing"),
				new EndsFeatureExtractor("ed"), new EndsFeatureExtractor("ment"),
				new PrevWordIsFeatureExtractor(new String[] {"happen", "happened", "happening", "at", "occur", "occurred", "occurring",
						"invite", "inviting", "invited"}, 1),
				new PrevWordIsFeatureExtractor(new String[] {"invitation"}, 2)
				);
	}
	
	@Override
	public void process(JCas aJCas) throws AnalysisEngineProcessException {
		List<Instance<String>> instances = new ArrayList<Instance<String>>();
		List<List<Feature>> features = new ArrayList<List<Feature>>();
		// Filled in the same order as features, so index i in the classifier's results refers to
		// tokens.get(i).
		List<Token> tokens = new ArrayList<Token>();
		// Tokens from all sentences go into one flat sequence, so the inner-loop run logic below
		// is not reset at sentence boundaries.
		for(Sentence sentence : JCasUtil.select(aJCas, Sentence.class)) {
			for(Token token : JCasUtil.selectCovered(Token.class, sentence)) {
				Instance<String> instance = new Instance<String>();
				List<Feature> instanceFeatures = combinedExtractor.extract(aJCas, token);
				instance.addAll(instanceFeatures);
				tokens.add(token);
				// crfsuite tag takes each line's first column for its label: a placeholder stands there.
				instanceFeatures.add(0, new Feature("label"));
				features.add(instanceFeatures);
				// Only training needs an outcome; in classification the label comes from the
				// model.
				if(isTraining()) {
					// A token gets outcome "1" only when the instance carries more than one
					// feature, otherwise "0".
					if(instance.getFeatures().size() > 1) {
						instance.setOutcome("1");
					} else {
						instance.setOutcome("0");
					}
				}
				instances.add(instance);
			}
		}
		if(isTraining()) {
			// The whole document is written as one sequence.
			dataWriter.write(instances);
		} else {
			try {
				// One label is returned per feature list, in token order.
				List<String> results = classifier.classify(features);
				List<Token> run = new ArrayList<Token>();
				// The extra pass at i == results.size() flushes a run that reaches the last token;
				// for results 0,1,1,0,1 one mention covers tokens 1 to 2 and another covers token
				// 4, emitted at i == 5.
				for(int i = 0; i <= results.size(); i++) {
					// Consecutive "1" tokens accumulate in run; a "0", or the end of the
					// results, closes the run and emits one mention.
					if(i < results.size() && results.get(i).equals("1")) {
						run.add(tokens.get(i));
					} else {
						if(!run.isEmpty()) {
							// A single-token run spans exactly that token; a longer run spans from
							// its first token's begin to its last token's end.
							if(run.size() == 1) {
								NamedEntityMention mention = new NamedEntityMention(aJCas, run.get(0).getBegin(), run.get(0).getEnd());
								mention.setMentionType("EVENT");
								mention.addToIndexes();
							} else {
								Token begin = run.get(0);
								Token end = run.get(run.size()-1);
								NamedEntityMention mention = new NamedEntityMention(aJCas, begin.getBegin(), end.getEnd());
								mention.setMentionType("EVENT");
								mention.addToIndexes();
							}
							// Clearing the run lets the next "1" start a fresh mention.
							run.clear();
						}
					}
				}
			} catch(IllegalStateException e) {
				// Classifier failures are rethrown as the UIMA processing exception.
				throw new AnalysisEngineProcessException(e);
			}
		}
	}
}
