/*
 * Each classifier's description runs behind StanfordCoreNLPAnnotator over every corpus line and
 * writes training data into its own temporary work directory. The WordNet chunker's data is
 * written directly, without a pipeline. Each directory is then trained and packaged, and its jar
 * is copied to a fixed path under the resources directory. The OpenNLP name finders are trained
 * last. train has to finish a directory's data before trainAndPackage reads that directory.
 */
package com.welsalor.sendalyzeit.textanalytics;

import com.welsalor.sendalyzeit.textanalytics.classifiers.ner.DescribesClassifier;
import com.welsalor.sendalyzeit.textanalytics.classifiers.ner.EventClassifier;
import com.welsalor.sendalyzeit.textanalytics.classifiers.ner.TimeClassifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Collections;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.NameSampleDataStream;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.util.PlainTextByLineStream;
import opennlp.tools.util.TrainingParameters;
import opennlp.tools.util.featuregen.AdaptiveFeatureGenerator;

import org.apache.commons.io.IOUtils;
import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.jcas.JCas;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.crfsuite.CRFSuiteStringOutcomeDataWriter;
import org.cleartk.classifier.jar.JarClassifierBuilder;
import org.cleartk.stanford.StanfordCoreNLPAnnotator;
import org.uimafit.factory.AnalysisEngineFactory;

/**
 * Makes the packaged CRF models again, the way the classifiers train: their own training
 * descriptions over the corpus in /corpus/training.txt, then ClearTK's trainAndPackage. The
 * argument is the resources directory that receives event/output, date/output,
 * describes/output and wordnetclassifier model jars, and the OpenNLP name finder models under
 * models/, trained from /models/ner-corpus.txt.
 */
public class ModelTrainer {

	public static void main(String[] args) throws Exception {
		// With no argument, models go to src/main/resources, relative to the working directory.
		File resources = new File(args.length > 0 ? args[0] : "src/main/resources");
		File work = Files.createTempDirectory("models").toFile();
		// Read as UTF-8, one entry per line, and train makes each line a separate document.
		List<String> corpus = IOUtils.readLines(ModelTrainer.class.getResourceAsStream("/corpus/training.txt"),
				StandardCharsets.UTF_8);
		train(EventClassifier.getDescription(new File(work, "event").getPath()), corpus);
		train(TimeClassifier.getDescription(new File(work, "date").getPath()), corpus);
		train(DescribesClassifier.getDescription(new File(work, "describes").getPath()), corpus);
		// WordnetNamedEntityChunker takes its outcomes from WordNet; its jar only has to load.
		CRFSuiteStringOutcomeDataWriter writer = new CRFSuiteStringOutcomeDataWriter(new File(work, "wordnet"));
		// Writes two sequences, one for outcome "PERSON" and one for the empty outcome. Each
		// sequence holds the same instance twice, with the single feature word set to the outcome.
		for (String outcome : new String[] { "PERSON", "" }) {
			Instance<String> instance = new Instance<String>(outcome, Arrays.asList(new Feature("word", outcome)));
			writer.write(new ArrayList<Instance<String>>(Arrays.asList(instance, instance)));
		}
		writer.finish();
		// Each pair maps a work subdirectory to its target under resources; "event" ends up as
		// event/output/model.jar. These are the same paths that Pipeline reads from the classpath.
		String[][] places = { { "event", "event/output" }, { "date", "date/output" },
				{ "describes", "describes/output" }, { "wordnet", "wordnetclassifier" } };
		for (String[] place : places) {
			File dir = new File(work, place[0]);
			// Light L2 regularisation, so that the corpus' few examples of each word count.
			JarClassifierBuilder.trainAndPackage(dir, "-p", "c2=0.1");
			File target = new File(resources, place[1] + "/model.jar");
			// Missing parent directories are created, and REPLACE_EXISTING overwrites an older
			// jar.
			target.getParentFile().mkdirs();
			Files.copy(JarClassifierBuilder.getModelJarFile(dir).toPath(), target.toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			System.out.println("wrote " + target);
		}
		trainNameFinders(new File(resources, "models"));
	}

	/** The name finder models of NamedEntityTypeClassifier, one per type, from the tagged corpus. */
	private static void trainNameFinders(File models) throws Exception {
		String corpus = IOUtils.toString(ModelTrainer.class.getResourceAsStream("/models/ner-corpus.txt"), "UTF-8");
		TrainingParameters params = TrainingParameters.defaultParams();
		// A cutoff of 1 keeps features seen only once, which matters for a small corpus. Training
		// runs 200 iterations.
		params.put(TrainingParameters.CUTOFF_PARAM, "1");
		params.put(TrainingParameters.ITERATIONS_PARAM, "200");
		for (String type : new String[] { "location", "person", "organization", "date", "time", "money", "percentage" }) {
			// Only this type's names stay tagged.
			String samples = corpus.replaceAll("<START:(?!" + type + ">)[a-z]+> (.*?) <END>", "$1");
			TokenNameFinderModel model = NameFinderME.train("en", type,
					new NameSampleDataStream(new PlainTextByLineStream(new StringReader(samples))), params,
					(AdaptiveFeatureGenerator) null, Collections.<String, Object> emptyMap());
			// The file is named like en-ner-person.bin. The models directory is not created here,
			// so it must already exist.
			File target = new File(models, "en-ner-" + type + ".bin");
			try (OutputStream out = new FileOutputStream(target)) {
				model.serialize(out);
			}
			System.out.println("wrote " + target);
		}
	}

	private static void train(AnalysisEngineDescription classifier, List<String> corpus) throws Exception {
		// Stanford runs first, so the classifier sees its tokens, parses and other annotations.
		AnalysisEngine engine = AnalysisEngineFactory.createAggregate(
				AnalysisEngineFactory.createAggregateDescription(StanfordCoreNLPAnnotator.getDescription(), classifier));
		JCas jcas = engine.newJCas();
		for (String line : corpus) {
			// One JCas is reused for the whole corpus, and reset clears the previous line's text
			// and annotations.
			jcas.reset();
			jcas.setDocumentText(line);
			engine.process(jcas);
		}
		// Ends the collection so that each ClearTK annotator finishes writing its training data.
		engine.collectionProcessComplete();
	}
}
