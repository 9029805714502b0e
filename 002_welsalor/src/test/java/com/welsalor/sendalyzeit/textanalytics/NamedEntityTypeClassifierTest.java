/*
 * Checks that the PERSON type classifier types "Robert Taylor" as PERSON and leaves "Berlin"
 * untyped. The mention types set by the pipeline are cleared first, so any type afterwards comes
 * from this classifier alone.
 */
package com.welsalor.sendalyzeit.textanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welsalor.sendalyzeit.textanalytics.classifiers.ner.NamedEntityTypeClassifier;

import org.apache.uima.jcas.JCas;
import org.cleartk.ne.type.NamedEntityMention;
import org.junit.Test;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

public class NamedEntityTypeClassifierTest {

	@Test
	public void typesAMentionOfAPersonFromItsCorpus() throws Exception {
		JCas jcas = Annotated.jcas("On Monday Robert Taylor visited Berlin.");
		for (NamedEntityMention m : JCasUtil.select(jcas, NamedEntityMention.class))
			m.setMentionType(null);
		AnalysisEngineFactory.createPrimitive(NamedEntityTypeClassifier.getDescription(NamedEntityTypeClassifier.PERSON))
				.process(jcas);
		String robert = null, berlin = null;
		for (NamedEntityMention m : JCasUtil.select(jcas, NamedEntityMention.class)) {
			if (m.getCoveredText().equals("Robert Taylor"))
				robert = m.getMentionType();
			if (m.getCoveredText().equals("Berlin"))
				berlin = m.getMentionType();
		}
		assertEquals("PERSON", robert);
		// The classifier assigns only its own type, so the location keeps its null.
		assertNull(berlin);
	}
}
