package com.welsalor.sendalyzeit.textanalytics;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.jcas.JCas;
import org.cleartk.stanford.StanfordCoreNLPAnnotator;
import org.uimafit.factory.AnalysisEngineFactory;

/**
 * Test helper: a JCas of the given text after the Stanford annotator, as the pipeline's first
 * engine leaves it.
 */
public final class Annotated {
	private static AnalysisEngine engine;

	private Annotated() {
	}

	public static synchronized JCas jcas(String text) throws Exception {
		if (engine == null) {
			engine = AnalysisEngineFactory.createPrimitive(StanfordCoreNLPAnnotator.getDescription());
		}
		JCas jcas = engine.newJCas();
		jcas.setDocumentText(text);
		engine.process(jcas);
		return jcas;
	}
}
