/*
 * Runs the ClearTK classifiers of the project behind the Stanford annotator on short sentences.
 * run builds a new aggregate pipeline each time, mentions flattens the named-entity mentions into
 * "text:type" strings, and times keeps the TIME ones. In training mode, each annotator gets a
 * CRFSuite data writer and the tests read the data files it writes. Otherwise they load the
 * packaged models and check the mentions, events, times and describe annotations they add.
 */
package com.welsalor.sendalyzeit.textanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welsalor.sendalyzeit.textanalytics.algorithms.relationextraction.RelationClassifier;
import com.welsalor.sendalyzeit.textanalytics.annotations.DescribeAnnotation;
import com.welsalor.sendalyzeit.textanalytics.classifiers.ner.DescribesClassifier;
import com.welsalor.sendalyzeit.textanalytics.classifiers.ner.EventClassifier;
import com.welsalor.sendalyzeit.textanalytics.classifiers.ner.TimeClassifier;
import com.welsalor.sendalyzeit.textanalytics.classifiers.ner.WordnetNamedEntityChunker;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.crfsuite.CRFSuiteStringOutcomeDataWriter;
import org.cleartk.classifier.jar.DefaultSequenceDataWriterFactory;
import org.cleartk.classifier.jar.DirectoryDataWriterFactory;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.stanford.StanfordCoreNLPAnnotator;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

public class ClassifiersTest {

	/**
	 * Puts the Stanford annotator first, so the engines after it find its annotations in the JCas.
	 */
	static JCas run(String text, AnalysisEngineDescription... after) throws Exception {
		AnalysisEngineDescription[] all = new AnalysisEngineDescription[after.length + 1];
		all[0] = StanfordCoreNLPAnnotator.getDescription();
		System.arraycopy(after, 0, all, 1, after.length);
		AnalysisEngine engine = AnalysisEngineFactory.createAggregate(AnalysisEngineFactory.createAggregateDescription(all));
		JCas jcas = engine.newJCas();
		jcas.setDocumentText(text);
		engine.process(jcas);
		// Ends the collection, and ClearTK data writers write their training files then. Without
		// this call, the training tests would find no files.
		engine.collectionProcessComplete();
		return jcas;
	}

	/**
	 * Mentions are listed in index order, that is, by position in the text.
	 */
	static List<String> mentions(JCas jcas) {
		List<String> ret = new ArrayList<String>();
		for (NamedEntityMention m : JCasUtil.select(jcas, NamedEntityMention.class))
			ret.add(m.getCoveredText() + ":" + m.getMentionType());
		return ret;
	}

	/**
	 * A sequence annotator in training mode that writes CRFSuite string-outcome data into the
	 * given directory.
	 */
	static AnalysisEngineDescription training(Class<? extends CleartkSequenceAnnotator<String>> type, File dir) throws Exception {
		return AnalysisEngineFactory.createPrimitiveDescription(type, CleartkSequenceAnnotator.PARAM_IS_TRAINING, true,
				DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY, dir.getPath(),
				DefaultSequenceDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME, CRFSuiteStringOutcomeDataWriter.class);
	}

	@Test
	public void trainingDescriptionsWriteCrfSuiteData() throws Exception {
		File dir = Files.createTempDirectory("training").toFile();
		File event = new File(dir, "event"), time = new File(dir, "time"), describes = new File(dir, "describes"),
				relations = new File(dir, "relations"), wordnet = new File(dir, "wordnet");
		run("The tall lawyer met Anna at the meeting on Monday morning.", EventClassifier.getDescription(event.getPath()),
				TimeClassifier.getDescription(time.getPath()), DescribesClassifier.getDescription(describes.getPath()),
				training(RelationClassifier.class, relations), training(WordnetNamedEntityChunker.class, wordnet));
		String eventData = new String(Files.readAllBytes(new File(event, "crfsuite.training").toPath()), "UTF-8");
		// A line labelled 1 exists, either as the file's first line or after a line break.
		assertTrue(eventData, eventData.startsWith("1\t") || eventData.contains("\n1\t"));
		String timeData = new String(Files.readAllBytes(new File(time, "crfsuite.training").toPath()), "UTF-8");
		assertTrue(timeData, timeData.contains("Monday"));
		String describesData = new String(Files.readAllBytes(new File(describes, "crfsuite.training").toPath()), "UTF-8");
		assertTrue(describesData, describesData.contains("Describes") || describesData.contains("Modifies"));
		// Each mention is labelled with its type, each token with its WordNet type.
		String relationData = new String(Files.readAllBytes(new File(relations, "crfsuite.training").toPath()), "UTF-8");
		// The first line is labelled with the mention type PERSON.
		assertTrue(relationData, relationData.startsWith("PERSON\t"));
		String wordnetData = new String(Files.readAllBytes(new File(wordnet, "crfsuite.training").toPath()), "UTF-8");
		// A later line, not the first, is labelled with the WordNet type person.
		assertTrue(wordnetData, wordnetData.contains("\nperson\t"));
	}

	@Test
	public void packagedModelsAddEventTimeAndDescribeAnnotations() throws Exception {
		// Every line crfsuite tags starts with a placeholder label, so no token loses its first
		// feature and a token without features keeps its place in the sequence.
		List<String> mentions = mentions(run("The committee meeting happened on Monday morning in Chicago.",
				EventClassifier.getClassifierDescription(), TimeClassifier.getClassifierDescription()));
		// The event covers the noun and its verb as one span.
		assertTrue(mentions.toString(), mentions.contains("meeting happened:EVENT"));
		// Exactly one time span, "Monday morning", as one mention.
		assertEquals(Arrays.asList("Monday morning:TIME"), times(mentions));
		assertEquals(Arrays.asList("Tuesday:TIME"),
				times(mentions(run("Marie Curie moved to Paris on Tuesday.", TimeClassifier.getClassifierDescription()))));

		JCas jcas = run("John's sister owns two small shops in Boston.", DescribesClassifier.getClassifierDescription());
		List<String> types = new ArrayList<String>();
		for (Annotation a : JCasUtil.select(jcas, Annotation.class)) {
			if (a instanceof DescribeAnnotation) {
				DescribeAnnotation d = (DescribeAnnotation) a;
				assertNotNull(d.getModifying());
				types.add(d.getDescribeType());
			}
		}
		// At least one describe annotation has type Belongs, and every describe annotation has its
		// modifying annotation set.
		assertTrue(types.toString(), types.contains("Belongs"));

		// Resolves the packaged model on the classpath to a file path. This works only while the
		// resource is a plain file and not inside a jar.
		String jar = new File(new ClassPathResource("/event/output/model.jar").getURL().toURI()).getPath();
		assertTrue(mentions(run("The concert happened on Saturday night.", EventClassifier.getClassifierDescription(jar)))
				.contains("concert happened:EVENT"));
		// An event that ends the document is kept too.
		assertEquals(Arrays.asList("meeting happened:EVENT"), mentions(run("The meeting happened", EventClassifier.getClassifierDescription())));
	}

	/**
	 * Matches the type whatever its case, so "TIME" and "time" both count.
	 */
	static List<String> times(List<String> mentions) {
		List<String> ret = new ArrayList<String>();
		for (String m : mentions)
			if (m.toLowerCase().endsWith(":time"))
				ret.add(m);
		return ret;
	}

	@Test
	public void wordnetChunkerTypesCommonNouns() throws Exception {
		List<String> mentions = mentions(run("The lawyer met a friend.", WordnetNamedEntityChunker.getClassifierDescription()));
		// A common noun gets its WordNet type.
		assertTrue(mentions.toString(), mentions.contains("lawyer:PERSON"));
		// A run of another type, a run that ends the sentence and the nouns of a later sentence
		// become mentions as well.
		assertEquals(Arrays.asList("lawyer:PERSON", "car:CONVEYANCE"),
				mentions(run("The lawyer bought a car.", WordnetNamedEntityChunker.getClassifierDescription())));
		assertEquals(Arrays.asList("doctor:PERSON", "lawyer:PERSON"),
				mentions(run("The doctor met the lawyer", WordnetNamedEntityChunker.getClassifierDescription())));
		assertEquals(Arrays.asList("lawyer:PERSON", "doctor:PERSON"),
				mentions(run("The lawyer slept. The doctor ran.", WordnetNamedEntityChunker.getClassifierDescription())));
	}

	@Test
	public void messageIntentClassifiersRunInAPipeline() throws Exception {
		File dir = Files.createTempDirectory("intent").toFile();
		JCas jcas = run("John Smith met Mary Jones in Paris.",
				training(com.welsalor.sendalyzeit.textanalytics.classifiers.ner.MessageIntentClassifier.class, new File(dir, "a")),
				training(com.welsalor.sendalyzeit.textanalytics.featureextractor.MessageIntentClassifier.class, new File(dir, "b")));
		// The two intent classifiers share a simple name but come from different packages. Both
		// run in one pipeline, and the JCas ends with exactly three mentions.
		assertEquals(3, mentions(jcas).size());
	}
}
