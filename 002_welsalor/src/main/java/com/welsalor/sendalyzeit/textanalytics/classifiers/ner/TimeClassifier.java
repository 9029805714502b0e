/*
 * Tags time expressions as TIME mentions using a ClearTK sequence classifier backed by CRFSuite.
 * The static factories build the engine in one of two modes: training mode writes CRFSuite data to
 * a directory, and tagging mode loads a model jar from a file or from the classpath. initialize
 * must run before process, because it builds both extractors that getInstance uses. process turns
 * each sentence's tokens into one sequence of instances, or all tokens at once when the CAS has no
 * sentences. In training the sequence is written out; otherwise getChunks classifies it and merges
 * consecutive tokens labelled 1 into runs, and addNamedEntityMentions indexes one mention per run.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.ner;

import com.welsalor.sendalyzeit.textanalytics.featureextractor.DateFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.EndsFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.EndsFeatureFunction;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.PrevWordHasShape;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.PrevWordIsFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.PrevWordRegexMatcher;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.RegexFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.SentenceRegexFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.WordEqualsFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.WordShapeFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.WordShapeFeatureFunction;
import com.welsalor.sendalyzeit.textanalytics.util.RegexUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.CleartkProcessingException;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.crfsuite.CRFSuiteStringOutcomeDataWriter;
import org.cleartk.classifier.feature.extractor.CleartkExtractor;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.CombinedExtractor;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.classifier.feature.function.FeatureFunction;
import org.cleartk.classifier.feature.function.FeatureFunctionExtractor;
import org.cleartk.classifier.jar.DefaultSequenceDataWriterFactory;
import org.cleartk.classifier.jar.DirectoryDataWriterFactory;
import org.cleartk.classifier.jar.GenericJarClassifierFactory;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.Assert;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

/**
 * Outcomes are the strings "1" and "0", and only tokens labelled "1" end up inside TIME mentions.
 */
public class TimeClassifier extends CleartkSequenceAnnotator<String> {

	/**
	 * Built in initialize; its context features are appended last to every instance in
	 * getInstance.
	 */
	private CleartkExtractor baseExtractor;
	/**
	 * Built in initialize; its features go into every instance, and in training they also decide
	 * the outcome through clearDuplicates.
	 */
	private CombinedExtractor combinedExtractor;

	/**
	 * Configures training mode: instances go to the CRFSuite string-outcome data writer, which
	 * writes under outputPath.
	 */
	public static AnalysisEngineDescription
			getDescription(String outputPath) throws ResourceInitializationException {
		return AnalysisEngineFactory.createPrimitiveDescription(TimeClassifier.class,
				CleartkSequenceAnnotator.PARAM_IS_TRAINING,
				true,
				DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY,
				outputPath,
				DefaultSequenceDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
				CRFSuiteStringOutcomeDataWriter.class);
	}

	/**
	 * Configures tagging mode with the model jar at jarPath on the file system.
	 */
	public static AnalysisEngineDescription getClassifierDescription(String jarPath)
			throws ResourceInitializationException {
		return AnalysisEngineFactory.createPrimitiveDescription(TimeClassifier.class,
				CleartkSequenceAnnotator.PARAM_IS_TRAINING,
				false,
				GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
				new File(jarPath));
	}

	/**
	 * Same as the one-argument form, but resolves the jar from the classpath resource
	 * /date/output/model.jar; if that resource cannot be turned into a URL, the failure surfaces
	 * as ResourceInitializationException.
	 */
	public static AnalysisEngineDescription getClassifierDescription()
			throws ResourceInitializationException {
		try {
			return AnalysisEngineFactory.createPrimitiveDescription(TimeClassifier.class,
					CleartkSequenceAnnotator.PARAM_IS_TRAINING,
					false,
					GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
					new ClassPathResource("/date/output/model.jar").getURL().toString());
		} catch (IOException e) {
			throw new ResourceInitializationException(e);
		}
	}

	@Override
	public void initialize(UimaContext context) throws ResourceInitializationException {
		// The superclass sets up the data writer or the classifier from the parameters, and
		// isTraining, dataWriter and classify depend on that setup later.
		super.initialize(context);
		// covered text of the three words on each side
		baseExtractor = new CleartkExtractor(Token.class, new CoveredTextExtractor(),
				new CleartkExtractor.Context[] { new CleartkExtractor.Preceding(3),
						new CleartkExtractor.Following(3) });
		// Features of the token itself, drawn from its text, its shape, the neighbouring word and
		// the sentence; clearDuplicates counts their names to set the training outcome.
		combinedExtractor =
				new CombinedExtractor(
						new CoveredTextExtractor(),
						new EndsFeatureExtractor("day"),
						// previous word is of, Jan, Feb or Apr;
						// word ends in th, rd or st
						new FeatureFunctionExtractor(new PrevWordIsFeatureExtractor(new String[] { "of", "Jan",
								"Feb", "Apr" }, 1),
								new EndsFeatureFunction("th"), new EndsFeatureFunction("rd"),
								new EndsFeatureFunction("st")),
						// date pattern in the word, the previous word and the sentence
						new RegexFeatureExtractor(RegexUtil.dates),
						new PrevWordRegexMatcher(RegexUtil.dates),
						new SentenceRegexFeatureExtractor(RegexUtil.dates),
						// previous word has shape d, word has shape Xxx or Xxx.
						new FeatureFunctionExtractor(new PrevWordHasShape(new String[] { "d" }, 1),
								new WordShapeFeatureFunction("Xxx"),
								new WordShapeFeatureFunction("Xxx.")),
						// shape functions
						new FeatureFunctionExtractor(new WordShapeFeatureExtractor(),
								new WordShapeFeatureFunction("x.x."),
								new WordShapeFeatureFunction("dd:dd"),
								new WordShapeFeatureFunction(":dd"), new WordShapeFeatureFunction("dd"),
								new WordShapeFeatureFunction("d:dd"), new WordShapeFeatureFunction(
										"dd:dd:dd"),
								new WordShapeFeatureFunction("dd:dd:d"),
								new WordShapeFeatureFunction("dd:dd:dd XXX"),
								new WordShapeFeatureFunction("dd/dd"),
								new WordShapeFeatureFunction("d/dd"),
								new WordShapeFeatureFunction("dxx"),
								new WordShapeFeatureFunction("dd/dd/dd"),
								new WordShapeFeatureFunction("dd/dd/dddd"),
								new WordShapeFeatureFunction("dddd/dd/dd"),
								new WordShapeFeatureFunction("XXX"),
								new WordShapeFeatureFunction("d:dd"),
								new WordShapeFeatureFunction("Xxx."),
								new WordShapeFeatureFunction("dddd")),
								 new WordEqualsFeatureExtractor("currently","of", "past","now","afternoon",
								 "noon","midnight","sometime","future",
								 "Monday","morning","Tuesday","Wednesday","day","night","Thursday","Friday","Saturday",
								 "Sunday","January","tomorrow","February","March","April","May","June",
								 "July","August","September","October","November","December"),
									new DateFeatureExtractor()
							);
	}

	@Override
	public void process(JCas cas) throws AnalysisEngineProcessException {
		Collection<Sentence> sentences = JCasUtil.select(cas, Sentence.class);
		// With no Sentence annotations, all tokens in the document form a single sequence; the
		// sentence loop below then runs zero times, so no token is handled twice.
		if(sentences.isEmpty()){
			List<Token> tokens = new ArrayList<Token>(JCasUtil.select(cas, Token.class));
			List<Instance<String>> instances = new ArrayList<Instance<String>>();
			for (Token token : tokens) {
				Instance<String> instance = getInstance(cas, token);
				instances.add(instance);
			}
			// Training writes the sequence with the outcomes set in getInstance; tagging instead
			// classifies it and adds mentions.
			if (this.isTraining()) {
				this.dataWriter.write(instances);
			} else {
				List<List<Token>> chunks = getChunks(tokens, instances);
				addNamedEntityMentions(chunks, cas);
			}
		}
		for (Sentence sentence : sentences) {
			// Each sentence is its own sequence, so the runs found by getChunks never cross a
			// sentence boundary.
			List<Token> tokens = JCasUtil.selectCovered(cas, Token.class, sentence);
			List<Instance<String>> instances = new ArrayList<Instance<String>>();
			for (Token token : tokens) {
				Instance<String> instance = getInstance(cas, token);
				instances.add(instance);
			}
			if (this.isTraining()) {
				this.dataWriter.write(instances);
			} else {
				List<List<Token>> chunks = getChunks(tokens, instances);
				addNamedEntityMentions(chunks, cas);
			}
		}
	}

	/**
	 * Chunks come from getChunks, which only ever adds non-empty lists, so the else branch always
	 * sees exactly one token. Example: a run of tokens at offsets 5-8, 9-11 and 12-16 yields one
	 * TIME mention spanning 5 to 16, with the first token as its head.
	 */
	private void addNamedEntityMentions(List<List<Token>> chunks, JCas cas) {
		for (List<Token> list : chunks) {
			if (list != null && list.size() > 1) {
				NamedEntityMention mention = new NamedEntityMention(cas);
				Token first = list.get(0);
				Token last = list.get(list.size() - 1);
				mention.setMentionType("TIME");
				mention.setBegin(first.getBegin());
				mention.setEnd(last.getEnd());
				// Multi-token mentions are also printed to standard output; single-token ones are
				// not.
				System.out.println(mention.getCoveredText());
				mention.setHead(first);
				mention.addToIndexes();
			} else {
				NamedEntityMention mention = new NamedEntityMention(cas);
				Token first = list.get(0);
				mention.setMentionType("TIME");
				mention.setBegin(first.getBegin());
				mention.setEnd(first.getEnd());
				mention.setHead(first);
				mention.addToIndexes();
			}
		}
	}

	/**
	 * Builds one token's instance from combinedExtractor's features followed by the six context
	 * words from baseExtractor. In training, the outcome is derived from those features rather
	 * than read from the CAS. If clearDuplicates keeps three or more features (one per name), the
	 * outcome is 1; otherwise it is 0. For example, features named A, A and B leave two and give
	 * 0.
	 */
	private Instance<String> getInstance(JCas cas, Token token) throws CleartkExtractorException {
		Instance<String> instance = new Instance<String>();
		List<Feature> features = combinedExtractor.extract(cas, token);
		if (this.isTraining()) {
			if (clearDuplicates(features).size() >= 3) {
				instance.setOutcome("1");
			} else {
				instance.setOutcome("0");
			}
		} else {
			// crfsuite tag takes each line's first column for its label: a placeholder stands there.
			instance.add(new Feature("label"));
		}
		instance.addAll(features);
		// The context features come after the token's own features in both modes.
		instance.addAll(baseExtractor.extract(cas, token));
		return instance;
	}

	/**
	 * Classifies the whole sequence at once and groups maximal runs of consecutive tokens labelled
	 * "1"; any other label ends a run. For outcomes 0, 1, 1, 0, 1 it returns [t1, t2] and [t4],
	 * counting from t0. Outcome i is paired with token i, so Spring's Assert throws
	 * IllegalArgumentException when the list sizes differ.
	 */
	private List<List<Token>> getChunks(List<Token> tokens, List<Instance<String>> instances)
			throws CleartkProcessingException {
		Assert.isTrue(tokens.size() == instances.size(), "Tokens and instance mismatch");
		List<String> outcomes = this.classify(instances);
		Assert.isTrue(outcomes.size() == instances.size(), "Out come instances mismatch");
		List<List<Token>> chunks = new ArrayList<List<Token>>();
		List<Token> current = null;
		for (int i = 0; i < outcomes.size(); i++) {
			String outcome = outcomes.get(i);
			if (outcome.equals("1")) {
				if (current == null) {
					current = new ArrayList<Token>();
					current.add(tokens.get(i));
				} else {
					current.add(tokens.get(i));
				}
			} else {
				if (current != null) {
					chunks.add(current);
					current = null;
				}
			}
		}
		// A run still open at the end of the sequence is closed here; without this step, a run
		// ending on the last token would be dropped.
		if (current != null) {
			chunks.add(current);
		}
		return chunks;
	}

	/**
	 * Keeps only the first feature seen for each name, so the result holds at most one feature per
	 * name; all features with a null name share one entry in names.
	 */
	private Set<Feature> clearDuplicates(Collection<Feature> features) {
		Set<Feature> ret = new HashSet<Feature>();
		Set<String> names = new HashSet<String>();
		for (Feature f : features) {
			if (!names.contains(f.getName())) {
				ret.add(f);
				names.add(f.getName());
			}
		}
		return ret;
	}

}
