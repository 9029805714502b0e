package com.welsalor.sendalyzeit.textanalytics.service.base;

import com.welsalor.sendalyzeit.textanalytics.enginefactory.CASPostProcessor;
import com.welsalor.sendalyzeit.textanalytics.enginefactory.EngineFactory;
import com.welsalor.sendalyzeit.textanalytics.service.core.UIMAService;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.CAS;
import org.apache.uima.cas.CASException;
import org.apache.uima.cas.impl.Serialization;
import org.apache.uima.collection.CollectionException;
import org.apache.uima.collection.CollectionReader;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.resource.metadata.ResourceMetaData;
import org.apache.uima.util.CasCreationUtils;
import org.cleartk.util.cr.FilesCollectionReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;
import org.uimafit.factory.AnalysisEngineFactory;

/**
 *
 * Runs UIMA based analysis engines. Given a list of analysis engine
 * descriptions, this will process the pipeline.
 *
 */
public class UimaService implements UIMAService {

    /**
     * Initialize the aaeDesc and instantiate the pipeline
     *
     */
    public void init() throws Exception {
        // A preset aaeDesc is used as it is; without one, descriptions build the aggregate.
        // Otherwise the engine factory supplies both the engine and the description.
        if(aaeDesc != null || descriptions != null) {
            if(aaeDesc == null)
                aaeDesc = AnalysisEngineFactory.createAggregateDescription(getDescs());
            engine = AnalysisEngineFactory.createAggregate(aaeDesc);
        }

        else {
            // Init fails here when no aaeDesc, descriptions or engine factory has been configured.
            if(engineFactory == null)
                throw new IllegalStateException("No analysis engine found");
            else {
                engine = engineFactory.makeEngine();
                aaeDesc = engineFactory.getDescription();
                // If the factory returns a null engine, init fails here with
                // IllegalArgumentException.
                Assert.notNull(engine,"Engine factory returned null");
            }


        }
    }


    /**
     * Collect the configured analysis engine descriptions into an array
     * @return an array of analysis engine descriptions
     */
    public AnalysisEngineDescription[] getDescs() {
        // The array keeps the list order, and that order is the order in which the descriptions
        // enter the aggregate.
        AnalysisEngineDescription[] descs = new AnalysisEngineDescription[descriptions.size()];
        for (int i = 0; i < descs.length; i++) {
            descs[i] = descriptions.get(i);
            log.info("Initialized: " + descs[i].toString());
        }
        return descs;
    }

    /**
     * Analyze a file given the type system init parameters
     * @param fileOrDirectory the file to analyze
     * @return the analysis object
     * @throws org.apache.uima.resource.ResourceInitializationException
     * @throws org.apache.uima.collection.CollectionException
     * @throws IOException
     * @throws AnalysisEngineProcessException
     */
    @Override
    public CAS process(File fileOrDirectory) throws ResourceInitializationException, CollectionException, IOException, AnalysisEngineProcessException {

        CollectionReader reader = FilesCollectionReader.getCollectionReader(fileOrDirectory.getAbsolutePath());
        // The CAS type system merges the reader's and the engine's metadata, so the types the
        // reader writes and the types the engine adds both fit in one CAS.
        CAS cas = CasCreationUtils.createCas(Arrays.asList(new ResourceMetaData[]{reader.getMetaData(), engine.getMetaData()}));
        // A single CAS serves every document. It is reset before each one so annotations do not
        // carry over to the next file, and the last document's results are returned.
        while (reader.hasNext()) {
            cas.reset();
            reader.getNext(cas);
            engine.process(cas);
        }

        return cas;
    }

    @Override
    public void process(File fileOrDirectory, CASPostProcessor postProcessor) throws ResourceInitializationException, CollectionException, IOException, AnalysisEngineProcessException, CASException {
        CollectionReader reader = FilesCollectionReader.getCollectionReader(fileOrDirectory.getAbsolutePath());
        CAS cas = CasCreationUtils.createCas(Arrays.asList(new ResourceMetaData[]{reader.getMetaData(), engine.getMetaData()}));

        while (reader.hasNext()) {
            reader.getNext(cas);
            engine.process(cas);
            // The post processor sees each document's results before the reset. It must not keep
            // the CAS after the call, because the same CAS is cleared and reused for the next
            // document.
            postProcessor.postProcess(cas);
            cas.reset();
        }


    }

    /**
     * Process text.
     * @param text the text to process
     * @return the CAS for the given text
     * @throws ResourceInitializationException
     * @throws CollectionException
     * @throws IOException
     * @throws AnalysisEngineProcessException
     */
    @Override
    public CAS process(String text) throws ResourceInitializationException, CollectionException, IOException, AnalysisEngineProcessException {
        // Each call builds a new CAS from aaeDesc, so init must have set both aaeDesc and engine
        // first.
        CAS cas = CasCreationUtils.createCas(aaeDesc);
        if(log.isDebugEnabled())
            log.debug("Created cas and processing: " + text);
        cas.setDocumentText(text);
        engine.process(cas);
        if(log.isDebugEnabled())
            log.debug("Processed cas");
        // Every processed text also triggers collectionProcessComplete on the engine.
        complete();

        return cas;
    }

    /**
     * Complete the pipeline
     * @throws AnalysisEngineProcessException
     */
    @Override
    public void complete() throws AnalysisEngineProcessException {
        log.info("Text processing complete");
        engine.collectionProcessComplete();
    }

    /**
     * @return the description for the aggregate analysis engine described by this class
     */
    public AnalysisEngineDescription getAaeDesc() {
        return aaeDesc;
    }

    /**
     * @param aaeDesc the description for the aggregate analysis engine described by this class
     */
    public void setAaeDesc(AnalysisEngineDescription aaeDesc) {
        this.aaeDesc = aaeDesc;
    }



    /**
     * @return the annotation engine used for this pipeline
     */
    public AnalysisEngine getEngine() {
        return engine;
    }

    /**
     * @param engine the annotation engine used for this pipeline
     */
    public void setEngine(AnalysisEngine engine) {
        this.engine = engine;
    }



    /**
     *
     * @return the factory responsible for creating the aggregate engine
     */
    public EngineFactory getEngineFactory() {
        return engineFactory;
    }

    /**
     *
     * @param engineFactory the factory responsible for creating the engine
     */
    public void setEngineFactory(EngineFactory engineFactory) {
        this.engineFactory = engineFactory;
    }

    /**
     *
     * @return the list of engines used in creating the aggregate engine
     */
    public List<AnalysisEngine> getEngines() {
        return engines;
    }

    /**
     *
     * @param engines the list of engines used in creating the aggregate engine
     */
    public void setEngines(List<AnalysisEngine> engines) {
        this.engines = engines;
    }

    /**
     *
     * @return the list of descriptors used in creating the aggregate engine
     */
    public List<AnalysisEngineDescription> getDescriptions() {
        return descriptions;
    }

    /**
     *
     * @param descriptions the list of descriptors used in creating the aggregate engine
     */
    public void setDescriptions(List<AnalysisEngineDescription> descriptions) {
        this.descriptions = descriptions;
    }

    @Override
    public void processAndWrite(String text, OutputStream output) {
        // Processing and serialization failures are rethrown unchecked. The output stream is left
        // open for the caller to close.
        try {
            CAS orig = process(text);
            // Writes the analysed CAS to the stream in UIMA's binary serialization form.
            Serialization.serializeCAS(orig,output);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A single logger shared by this class and its subclasses.
     */
    protected static Logger log = LoggerFactory.getLogger(UimaService.class);

    /**
     * Either set directly or produced by init, and read by process(String) for every new CAS.
     */
    protected AnalysisEngineDescription aaeDesc;
    protected AnalysisEngine engine;
    protected EngineFactory engineFactory;
    protected List<AnalysisEngine> engines;
    protected List<AnalysisEngineDescription> descriptions;
}
