/*
 * Builds on first use a single ConceptUimaServiceImpl with MaltParserEngineFactory and hands that
 * same instance to every later caller. The method is synchronized, so parallel callers cannot
 * build it twice.
 */
package com.welsalor.sendalyzeit.textanalytics;

import com.welsalor.sendalyzeit.textanalytics.enginefactory.impl.MaltParserEngineFactory;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base.ConceptUimaServiceImpl;

/**
 * Test helper: the service with MaltParserEngineFactory as its engine factory, paths set as its
 * caller sets them, built once.
 */
public final class Pipeline {
	private static ConceptUimaServiceImpl service;

	private Pipeline() {
	}

	public static synchronized ConceptUimaServiceImpl service() throws Exception {
		if (service == null) {
			MaltParserEngineFactory factory = new MaltParserEngineFactory();
			// These are classpath locations, the ones ModelTrainer writes the jars to.
			factory.setTimeClassifierPath("/date/output/model.jar");
			factory.setEventClassiferPath("/event/output/model.jar");
			factory.setDescribesClassifierPath("/describes/output/model.jar");
			factory.setWordNetClassifierPath("/wordnetclassifier/model.jar");
			ConceptUimaServiceImpl s = new ConceptUimaServiceImpl();
			s.setEngineFactory(factory);
			s.init();
			// The field is set only after init succeeds, so if init throws, the next call tries
			// again.
			service = s;
		}
		return service;
	}
}
