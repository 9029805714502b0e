/*
 * End-to-end tests of the shared pipeline. They cover tokens with POS and lemma, typed entities,
 * and concepts that join two entities through a verb. They also cover serialisation through
 * processAndWrite, processing a directory with a callback, a UimaService built from descriptions
 * or from a preset description, and rejection of an empty classifier path.
 */
package com.welsalor.sendalyzeit.textanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welsalor.sendalyzeit.textanalytics.bean.TextPartofSpeech;
import com.welsalor.sendalyzeit.textanalytics.core.Concept;
import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;
import com.welsalor.sendalyzeit.textanalytics.enginefactory.impl.MaltParserEngineFactory;
import com.welsalor.sendalyzeit.textanalytics.service.base.UimaService;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base.ConceptUimaServiceImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.cas.CAS;
import org.apache.uima.cas.impl.Serialization;
import org.apache.uima.util.CasCreationUtils;
import org.cleartk.stanford.StanfordCoreNLPAnnotator;
import org.cleartk.token.type.Token;
import org.junit.Test;
import org.uimafit.util.JCasUtil;

public class PipelineTest {

	/**
	 * SemanticObservationTest reads the same sentence.
	 */
	static final String TEXT = "John Smith met Mary Jones in Paris on Monday.";

	@Test
	public void tokensEntitiesAndConceptsOfASentence() throws Exception {
		ConceptUimaServiceImpl service = Pipeline.service();
		List<String> tokens = new ArrayList<String>();
		for (TextPartofSpeech t : service.getText(TEXT))
			tokens.add(t.getText() + "/" + t.getPos() + "/" + t.getLemma());
		assertEquals("John/NNP/John", tokens.get(0));
		assertTrue(tokens.toString(), tokens.contains("met/VBD/meet"));

		List<String> entities = new ArrayList<String>();
		for (SemanticEntity e : service.getEntities(TEXT))
			entities.add(e.getCoveredText() + ":" + e.getType());
		assertTrue(entities.toString(), entities.contains("John Smith:PERSON"));
		assertTrue(entities.toString(), entities.contains("Mary Jones:PERSON"));
		assertTrue(entities.toString(), entities.toString().toUpperCase().contains("MONDAY"));

		Collection<Concept> concepts = service.getConcepts(TEXT);
		assertFalse(concepts.isEmpty());
		// The first concept must be "met", and its two arguments must be distinct entities found
		// by getEntities.
		Concept met = concepts.iterator().next();
		assertEquals("met", met.getName());
		String first = met.getFirst().getCoveredText() + ":" + met.getFirst().getType();
		String second = met.getSecond().getCoveredText() + ":" + met.getSecond().getType();
		assertTrue(first, entities.contains(first));
		assertTrue(second, entities.contains(second));
		assertFalse(first.equals(second));

		// The first pair that shares the relation's node keeps it; a time span no longer swallows
		// the last word and its period.
		assertEquals("[founded(Steve Jobs, Apple)]", concepts("Steve Jobs founded Apple in California with Steve Wozniak."));
		assertEquals("[defended(lawyer, Mary Jones)]", concepts("The tall lawyer defended Mary Jones in Boston."));
		entities.clear();
		for (SemanticEntity e : service.getEntities("The committee meeting happened on Monday morning in Chicago."))
			entities.add(e.getCoveredText() + ":" + e.getType());
		assertTrue(entities.toString(), entities.contains("Chicago:LOCATION"));
		assertTrue(entities.toString(), entities.contains("Monday morning:TIME"));
	}

	/**
	 * Renders each concept as name(first, second), for example "founded(Steve Jobs, Apple)".
	 */
	static String concepts(String text) throws Exception {
		List<String> ret = new ArrayList<String>();
		for (Concept c : Pipeline.service().getConcepts(text))
			ret.add(c.getName() + "(" + c.getFirst().getCoveredText() + ", " + c.getSecond().getCoveredText() + ")");
		return ret.toString();
	}

	@Test
	public void processAndWriteGivesACasWithItsText() throws Exception {
		ConceptUimaServiceImpl service = Pipeline.service();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		service.processAndWrite(TEXT, out);
		// The CAS is created from the service's own aggregate description, so its type system
		// matches the bytes written by processAndWrite.
		CAS cas = CasCreationUtils.createCas(service.getAaeDesc());
		Serialization.deserializeCAS(cas, new ByteArrayInputStream(out.toByteArray()));
		assertEquals(TEXT, cas.getDocumentText());
	}

	@Test
	public void filesAndDirectoriesReachThePostProcessor() throws Exception {
		ConceptUimaServiceImpl service = Pipeline.service();
		File dir = Files.createTempDirectory("texts").toFile();
		Files.write(new File(dir, "a.txt").toPath(), TEXT.getBytes("UTF-8"));
		Files.write(new File(dir, "b.txt").toPath(), "The meeting happened in London.".getBytes("UTF-8"));
		final List<String> seen = new ArrayList<String>();
		// The callback runs once per file, so two files give 2. contains is used because the order
		// of files is not assumed.
		service.process(dir, cas -> seen.add(cas.getDocumentText()));
		assertEquals(2, seen.size());
		assertTrue(seen.contains(TEXT));
		// The CAS comes back with the document's results.
		assertEquals(TEXT, service.process(new File(dir, "a.txt")).getDocumentText());
		// complete is called once the file and directory processing is done.
		service.complete();
	}

	@Test
	public void descriptionsOrAPresetDescriptionMakeThePipeline() throws Exception {
		UimaService service = new UimaService();
		service.setDescriptions(Arrays.asList(StanfordCoreNLPAnnotator.getDescription()));
		service.init();
		// The ten tokens are John, Smith, met, Mary, Jones, in, Paris, on, Monday and the period.
		assertEquals(10, JCasUtil.select(service.process(TEXT).getJCas(), Token.class).size());
		AnalysisEngineDescription preset = service.getAaeDesc();
		UimaService again = new UimaService();
		again.setAaeDesc(preset);
		again.init();
		// Reference equality shows that a preset description is kept as given, not rebuilt by
		// init.
		assertTrue(again.getAaeDesc() == preset);
		assertEquals(TEXT, again.process(TEXT).getDocumentText());
	}

	@Test(expected = RuntimeException.class)
	public void anEmptyClassifierPathIsRefused() throws Exception {
		MaltParserEngineFactory factory = new MaltParserEngineFactory();
		factory.setTimeClassifierPath("");
		// A time classifier path of "" makes makeEngine throw a RuntimeException.
		factory.makeEngine();
	}
}
