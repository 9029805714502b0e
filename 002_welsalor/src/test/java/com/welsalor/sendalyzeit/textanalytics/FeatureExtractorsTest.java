/*
 * Checks each feature extractor on sentences that the pipeline annotates, comparing features as
 * "name=value" strings. find picks an annotation by its exact text and values flattens the
 * features. count counts project annotations by scanning every annotation, since selecting by
 * their own type would miss them. The tests are grouped by the data each extractor reads: tokens
 * (POS, lemma, shape, regex), WordNet, dependency nodes and the parse tree. Several tests also
 * check the annotations that an extractor adds to the CAS as a side effect.
 */
package com.welsalor.sendalyzeit.textanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welsalor.sendalyzeit.textanalytics.annotations.BeginWWordAnnotation;
import com.welsalor.sendalyzeit.textanalytics.annotations.SubjectAnnotation;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.BeginWWordFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.DescriptionFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.LemmaFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.PosFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.PrevWordRegexMatcher;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.RegexFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.RelationArgumentExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.SentenceRegexFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.SubjectExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.SynsetExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.TargetVerbFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.WordNetFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.WordShapeFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.util.RegexUtil;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.syntax.constituent.type.TopTreebankNode;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.junit.Test;
import org.uimafit.util.JCasUtil;

public class FeatureExtractorsTest {

	/**
	 * Returns the first annotation of the type, in index order, whose covered text equals text
	 * exactly. If there is none, the AssertionError names the missing text, so a failing test
	 * shows which word was not found.
	 */
	private static <T extends Annotation> T find(JCas jcas, Class<T> type, String text) {
		for (T a : JCasUtil.select(jcas, type))
			if (a.getCoveredText().equals(text))
				return a;
		throw new AssertionError(text);
	}

	/** The project's annotation classes are indexed as plain annotations. */
	static int count(JCas jcas, Class<?> type) {
		// Subclasses of type are counted too, and the result is 0 when nothing matches.
		int n = 0;
		for (Annotation a : JCasUtil.select(jcas, Annotation.class))
			if (type.isInstance(a))
				n++;
		return n;
	}

	private static List<String> values(List<Feature> features) {
		// Keeps the extractor's order, so toString gives strings like "[pos-met=VBD]".
		List<String> ret = new ArrayList<String>();
		for (Feature f : features)
			ret.add(f.getName() + "=" + f.getValue());
		return ret;
	}

	@Test
	public void tokenExtractorsReadPosLemmaShapeAndDates() throws Exception {
		JCas jcas = Annotated.jcas("John met the lawyer on Monday, December 12th.");
		// The feature name is the extractor's prefix plus the token text, and the value is the
		// tag: "met" gives pos-met with VBD.
		assertEquals("[pos-met=VBD]", values(new PosFeatureExtractor().extract(jcas, find(jcas, Token.class, "met"))).toString());
		assertEquals("[lemma-met=meet]", values(new LemmaFeatureExtractor("meet").extract(jcas, find(jcas, Token.class, "met"))).toString());
		// The extractor built with "meet" gives a feature only for a token whose lemma is meet:
		// "met" yields one, "lawyer" yields none.
		assertTrue(new LemmaFeatureExtractor("meet").extract(jcas, find(jcas, Token.class, "lawyer")).isEmpty());
		// In the shape "ddxx" of "12th", each digit is a d and each lowercase letter an x.
		assertEquals("[wordshape-ddxx=ddxx]", values(new WordShapeFeatureExtractor().extract(jcas, find(jcas, Token.class, "12th"))).toString());
		assertTrue(values(new RegexFeatureExtractor(RegexUtil.dates).extract(jcas, find(jcas, Token.class, "December")))
				.contains("regexmatch-December=December"));
		assertTrue(new RegexFeatureExtractor(RegexUtil.dates).extract(jcas, find(jcas, Token.class, "lawyer")).isEmpty());
		// The matcher is applied to "12th" but reports the word before it, "December", which the
		// date regex matches.
		assertEquals("[regexmatch-December=December]",
				values(new PrevWordRegexMatcher(RegexUtil.dates).extract(jcas, find(jcas, Token.class, "12th"))).toString());
		Sentence sentence = JCasUtil.selectSingle(jcas, Sentence.class);
		// The expected feature is named after the sentence's whole text and has the value
		// "(0,length)", the sentence's full span.
		assertTrue(values(new SentenceRegexFeatureExtractor(RegexUtil.dates).extract(jcas, sentence)).contains("begin-end-"
				+ sentence.getCoveredText() + "=(0," + sentence.getCoveredText().length() + ")"));
		// A one-word sentence elsewhere adds nothing.
		new Sentence(jcas, 0, 4).addToIndexes();
		assertEquals("[regexmatch-December=December]",
				values(new PrevWordRegexMatcher(RegexUtil.dates).extract(jcas, find(jcas, Token.class, "12th"))).toString());
	}

	@Test
	public void wordnetExtractorsTypeNounsAndListSynonyms() throws Exception {
		JCas jcas = Annotated.jcas("John met the lawyer.");
		// The assertion message prints the whole list, so a miss shows what WordNet did return.
		List<String> features = values(new WordNetFeatureExtractor().extract(jcas, find(jcas, Token.class, "lawyer")));
		assertTrue(features.toString(), features.contains("wordnettype-person=person"));
		assertTrue(features.contains("hyponym-advocate=advocate"));
		// The feature name is the word and its value a synonym, as in lawyer=attorney. A function
		// word like "the" gets no features.
		assertTrue(values(new SynsetExtractor(WordnetUtil.wordnet).extract(jcas, find(jcas, Token.class, "lawyer"))).contains("lawyer=attorney"));
		assertTrue(new SynsetExtractor(WordnetUtil.wordnet).extract(jcas, find(jcas, Token.class, "the")).isEmpty());
		// A noun whose lemma is a stop word of the type search is its own type.
		JCas object = Annotated.jcas("John saw the object.");
		assertTrue(values(new WordNetFeatureExtractor().extract(object, find(object, Token.class, "object"))).contains("wordnettype-object=object"));
	}

	@Test
	public void dependencyExtractorsNameTheRelations() throws Exception {
		JCas jcas = Annotated.jcas("John met the tall lawyer.");
		List<String> lawyer = values(new DescriptionFeatureExtractor(new String[] { "amod", "dobj" })
				.extract(jcas, find(jcas, DependencyNode.class, "lawyer")));
		assertTrue(lawyer.toString(), lawyer.contains("type-dobj=dobj"));
		List<String> arguments = values(new RelationArgumentExtractor().extract(jcas, find(jcas, DependencyNode.class, "lawyer")));
		// Only checks that some feature's text mentions dobj, not the exact names.
		assertTrue(arguments.toString(), arguments.toString().contains("dobj"));
	}

	@Test
	public void parseTreeExtractorsFindSubjectVerbAndQuestionWord() throws Exception {
		JCas jcas = Annotated.jcas("John Smith met the lawyer in Paris.");
		// selectSingle needs exactly one parse tree, so each text here is a single sentence.
		TopTreebankNode top = JCasUtil.selectSingle(jcas, TopTreebankNode.class);
		List<String> subject = values(new SubjectExtractor().extract(jcas, top));
		assertTrue(subject.toString(), subject.contains("Subject=PERSON"));
		// Running SubjectExtractor also adds SubjectAnnotation entries to the CAS, at least two
		// for "John Smith".
		assertTrue(count(jcas, SubjectAnnotation.class) >= 2);
		assertTrue(values(new TargetVerbFeatureExtractor().extract(jcas, top)).toString().contains("met"));

		JCas question = Annotated.jcas("Who met the lawyer?");
		assertEquals("[beginw=Who]", values(new BeginWWordFeatureExtractor().extract(question,
				JCasUtil.selectSingle(question, Sentence.class))).toString());
		assertEquals(1, count(question, BeginWWordAnnotation.class));
		assertTrue(new BeginWWordFeatureExtractor().extract(jcas, JCasUtil.selectSingle(jcas, Sentence.class)).isEmpty());

		// A verb below the top node's first child, a present-tense verb and a sentence without a
		// subject.
		assertEquals("[HeadWord=met]", values(new TargetVerbFeatureExtractor().extract(question,
				JCasUtil.selectSingle(question, TopTreebankNode.class))).toString());
		JCas sells = Annotated.jcas("The farmer sells horses.");
		// Here the verb extractor is given a Sentence rather than the tree. "sells" yields both
		// HeadWord and target verb, whereas the question yields only HeadWord.
		assertEquals("[HeadWord=sells, target verb=sells]", values(new TargetVerbFeatureExtractor().extract(sells,
				JCasUtil.selectSingle(sells, Sentence.class))).toString());
		JCas open = Annotated.jcas("Open the window.");
		// An imperative sentence has no subject, so there are no features and no
		// SubjectAnnotation.
		assertTrue(new SubjectExtractor().extract(open, JCasUtil.selectSingle(open, TopTreebankNode.class)).isEmpty());
		assertEquals(0, count(open, SubjectAnnotation.class));
	}
}
