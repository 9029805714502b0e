/*
 * Checks DynamicNER, which groups nouns into compounds using the Stanford dependency relations.
 * Each compound becomes one mention typed by the most common WordNet sense, and other nouns stay
 * single, untyped mentions. The tests also check that an empty relation list is refused, and that
 * the classifier adds such mentions inside a full pipeline.
 */
package com.welsalor.sendalyzeit.textanalytics;

import static org.junit.Assert.assertTrue;

import com.welsalor.sendalyzeit.textanalytics.algorithms.ner.DynamicNER;
import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.WordNetMostCommonWord;
import com.welsalor.sendalyzeit.textanalytics.classifiers.ner.DynamicNERClassifier;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.junit.Test;
import org.uimafit.util.JCasUtil;

public class DynamicNERTest {

	@Test
	public void compoundNounsBecomeOneMentionTypedByWordnet() throws Exception {
		String text = "The mayor of New York City visited the museum.";
		JCas jcas = Annotated.jcas(text);
		DynamicNER ner = new DynamicNER(JCasUtil.select(jcas, DependencyRelation.class), text);
		assertTrue(ner.getSolution().toString(), ner.getSolution().contains("New York City"));
		List<String> mentions = new ArrayList<String>();
		for (NamedEntityMention m : ner.getMentions())
			mentions.add(m.getCoveredText() + ":" + m.getMentionType());
		// The expected type comes from the same WordNet lookup rather than a fixed string, so the
		// test follows the dictionary in use.
		String type = new WordNetMostCommonWord("New York City", WordnetUtil.wordnet).calculate().getResult();
		assertTrue(mentions.toString(), type != null && mentions.contains("New York City:" + type));
		// A noun outside every compound stays a mention of its own, untyped.
		assertTrue(mentions.toString(), mentions.contains("mayor:null"));

		// The subject's own compound stays whole.
		text = "The company president is John Smith.";
		ner = new DynamicNER(JCasUtil.select(Annotated.jcas(text), DependencyRelation.class), text);
		assertTrue(ner.getSolution().toString(), ner.getSolution().contains("John Smith"));
	}

	/**
	 * With no dependency relations there is nothing to build compounds from, so the constructor
	 * throws.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void aTextWithoutDependenciesIsRefused() {
		new DynamicNER(new ArrayList<DependencyRelation>(), "Hello");
	}

	@Test
	public void classifierAddsMentionsInThePipeline() throws Exception {
		List<String> mentions = ClassifiersTest.mentions(ClassifiersTest.run("John Smith visited the museum.",
				DynamicNERClassifier.getDescription()));
		// In the pipeline, the type comes out in lower case, "person".
		assertTrue(mentions.toString(), mentions.contains("John Smith:person"));
	}
}
