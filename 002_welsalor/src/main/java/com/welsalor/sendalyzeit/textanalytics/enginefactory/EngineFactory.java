/*
 * Contract for a source of UIMA analysis engines that also exposes the description the engines are
 * built from.
 */
package com.welsalor.sendalyzeit.textanalytics.enginefactory;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;

public interface EngineFactory {
	AnalysisEngine makeEngine();
	AnalysisEngineDescription getDescription();
}
