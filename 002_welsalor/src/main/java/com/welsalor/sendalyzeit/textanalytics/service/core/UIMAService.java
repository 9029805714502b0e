package com.welsalor.sendalyzeit.textanalytics.service.core;

import com.welsalor.sendalyzeit.textanalytics.enginefactory.CASPostProcessor;
import com.welsalor.sendalyzeit.textanalytics.enginefactory.EngineFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.CAS;
import org.apache.uima.cas.CASException;
import org.apache.uima.collection.CollectionException;
import org.apache.uima.resource.ResourceInitializationException;

/**
 * Contract for a UIMA text analysis pipeline. Call init before any process method, because
 * processing relies on the engine and description that init sets up.
 */
public interface UIMAService {

    /**
     * Processes the text and writes the resulting CAS to os. Implementations report failures as
     * unchecked exceptions, since no checked exception is declared.
     */
    public void processAndWrite(String text,OutputStream os);
    /**
     * @return the list of descriptors used in creating the aggregate engine
     */
    public List<AnalysisEngineDescription> getDescriptions();

    /**
     * @param descriptions the list of descriptors used in creating the aggregate engine
     */
    public void setDescriptions(List<AnalysisEngineDescription> descriptions);

    /**
     * Initialize the aaeDesc and instantiate the pipeline
     *
     */
    public void init() throws Exception;

    /**
     * Collect the configured analysis engine descriptions into an array
     *
     * @return an array of analysis engine descriptions
     */
    public AnalysisEngineDescription[] getDescs();

    /**
     * Analyze a file given the type system init parameters
     *
     * @param fileOrDirectory the file to analyze
     * @return the analysis object
     * @throws org.apache.uima.resource.ResourceInitializationException
     * @throws org.apache.uima.collection.CollectionException
     * @throws IOException
     * @throws org.apache.uima.analysis_engine.AnalysisEngineProcessException
     */
    public CAS process(File fileOrDirectory) throws ResourceInitializationException, CollectionException, IOException, AnalysisEngineProcessException;

    /**
     * Runs every document under the file or directory through the engine. Each result goes to
     * postProcessor before the next document is read, and one CAS may be reused, so the post
     * processor must finish with the CAS inside its call.
     */
    public void process(File fileOrDirectory,CASPostProcessor postProcessor) throws ResourceInitializationException, CollectionException, IOException, AnalysisEngineProcessException, CASException;

    /**
     * Process text.
     *
     * @param text the text to process
     * @return the CAS for the given text
     * @throws org.apache.uima.resource.ResourceInitializationException
     * @throws org.apache.uima.collection.CollectionException
     * @throws IOException
     * @throws org.apache.uima.analysis_engine.AnalysisEngineProcessException
     */
    public CAS process(String text) throws ResourceInitializationException, CollectionException, IOException, AnalysisEngineProcessException;

    /**
     * Complete the pipeline
     *
     * @throws org.apache.uima.analysis_engine.AnalysisEngineProcessException
     */
    public void complete() throws AnalysisEngineProcessException;

    /**
     * @return the description for the aggregate analysis engine described by this class
     */
    public AnalysisEngineDescription getAaeDesc();

    /**
     * @param aaeDesc the description for the aggregate analysis engine described by this class
     */
    public void setAaeDesc(AnalysisEngineDescription aaeDesc);

    /**
     * @return the annotation engine used for this pipeline
     */
    public AnalysisEngine getEngine();

    /**
     * @param engine the annotation engine used for this pipeline
     */
    public void setEngine(AnalysisEngine engine);


    /**
     * @return the factory responsible for creating the aggregate engine
     */
    public EngineFactory getEngineFactory();

    /**
     * @param engineFactory the factory responsible for creating the engine
     */
    public void setEngineFactory(EngineFactory engineFactory);

    /**
     * Read together with setEngines below. These are the engines used in creating the aggregate
     * engine.
     */
    public List<AnalysisEngine> getEngines();

    /**
     * @param engines the list of engines used in creating the aggregate engine
     */
    public void setEngines(List<AnalysisEngine> engines);
}
