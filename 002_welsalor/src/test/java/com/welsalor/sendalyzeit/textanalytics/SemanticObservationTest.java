/*
 * Tests SemanticObservationServiceImpl on top of the shared pipeline. It covers entities as (text,
 * type) pairs, a map that groups mentions by type plus the "what" and concepts keys, per-token
 * info, synsets, tokens, sentence counts and the rendering of dependency relations. service()
 * builds a new impl on each call, but every impl uses the one pipeline.
 */
package com.welsalor.sendalyzeit.textanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welsalor.sendalyzeit.textanalytics.bean.TextPartofSpeech;
import com.welsalor.sendalyzeit.textanalytics.semantic.SemanticObservationService;
import com.welsalor.sendalyzeit.textanalytics.semantic.SemanticObservationServiceImpl;

import edu.berkeley.nlp.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.uima.jcas.JCas;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.junit.Test;
import org.uimafit.util.JCasUtil;

public class SemanticObservationTest {

	static SemanticObservationServiceImpl service() throws Exception {
		SemanticObservationServiceImpl service = new SemanticObservationServiceImpl();
		service.setUimaService(Pipeline.service());
		return service;
	}

	@Test
	public void entitiesAndMapHoldMentionsTypesAndConcepts() throws Exception {
		SemanticObservationServiceImpl service = service();
		Collection<Pair<String, String>> entities = service.entities(PipelineTest.TEXT);
		assertTrue(entities.toString(), entities.contains(new Pair<String, String>("John Smith", "PERSON")));
		assertTrue(entities.contains(new Pair<String, String>("Paris", "LOCATION")));
		// getEntities returns at least as many items as there are distinct (text, type) pairs.
		assertTrue(service.getEntities(PipelineTest.TEXT).size() >= entities.size());
		assertTrue(!service.getConcepts(PipelineTest.TEXT).isEmpty());

		Map<String, Set<String>> map = service.map(PipelineTest.TEXT);
		assertTrue(map.toString(), map.get("PERSON").containsAll(Arrays.asList("John Smith", "Mary Jones")));
		assertTrue(map.toString(), map.get("LOCATION").contains("Paris"));
		// Concepts are rendered with no space after the comma, as in "met(John Smith,Mary Jones)".
		assertTrue(map.toString(), map.get(SemanticObservationService.CONCEPTS).contains("met(John Smith,Mary Jones)"));
		// An untyped mention goes under "what"; describe relations join the concepts.
		map = service.map("The tall lawyer met John Smith.");
		assertTrue(map.toString(), map.get(SemanticObservationService.WHAT).contains("lawyer"));
		assertTrue(map.toString(), map.get(SemanticObservationService.CONCEPTS).contains("none(John,John Smith)"));
	}

	@Test
	public void textInfoSynsetsTokensAndSentences() throws Exception {
		SemanticObservationServiceImpl service = service();
		// Empty text gives a map whose "error" entry is "Nothing to process".
		assertEquals("Nothing to process", service.textinfo("").get("error"));
		Map<String, ? extends Object> info = service.textinfo("The lawyer met Mary.");
		// textinfo maps each token's text to its TextPartofSpeech.
		assertEquals("NN", ((TextPartofSpeech) info.get("lawyer")).getPos());
		@SuppressWarnings("unchecked")
		Map<String, List<String>> lawyer = (Map<String, List<String>>) service.synset("The lawyer met Mary.").get("lawyer");
		assertTrue(lawyer.toString(), lawyer.values().iterator().next().contains("attorney"));
		// Each sense of a word keeps its definition.
		assertTrue(((Map<?, ?>) service.synset("The lawyer met Mary.").get("met")).size() > 1);

		List<String> tokens = new ArrayList<String>();
		for (TextPartofSpeech t : service.tokens("The lawyer met Mary. She smiled."))
			tokens.add(t.getText());
		// The tokens of both sentences come back in one list, periods included.
		assertEquals("[The, lawyer, met, Mary, ., She, smiled, .]", tokens.toString());
		assertEquals(2, service.numSentences("The lawyer met Mary. She smiled."));

		JCas jcas = Annotated.jcas("John met Mary.");
		Collection<DependencyRelation> relations = JCasUtil.select(jcas, DependencyRelation.class);
		// relations writes one relation per line as label(head,dependent), and toString gives the
		// same form.
		assertTrue(service.relations(relations).contains("nsubj(met,John)\n"));
		assertTrue(service.toString(relations).contains("dobj(met,Mary)\n"));
	}
}
