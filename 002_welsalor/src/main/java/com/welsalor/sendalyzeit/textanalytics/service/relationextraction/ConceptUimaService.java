package com.welsalor.sendalyzeit.textanalytics.service.relationextraction;

import com.welsalor.sendalyzeit.textanalytics.bean.TextPartofSpeech;
import com.welsalor.sendalyzeit.textanalytics.core.Concept;
import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;
import com.welsalor.sendalyzeit.textanalytics.service.core.UIMAService;

import java.util.Collection;

/**
 * UIMA service that also turns processed text into tokens, concepts and named entities.
 */
public interface ConceptUimaService extends UIMAService {

    /**
     * Returns the tokens of the text, sentence by sentence, in document order.
     */
    public Collection<TextPartofSpeech> getText(String text);

    /**
     * Returns resulting concepts from the ordered pairs concepts
     * @param text the text to process
     * @return the collection of conceps from the generated descs
     * @throws Exception
     */
    public Collection<Concept> getConcepts( String text) throws Exception ;




    /**
     * Returns the named entities found in the text
     * @param text the text to process
     * @return the collection of entities from the generated descs
     * @throws Exception
     */
    public Collection<SemanticEntity> getEntities( String text) throws Exception;

}
