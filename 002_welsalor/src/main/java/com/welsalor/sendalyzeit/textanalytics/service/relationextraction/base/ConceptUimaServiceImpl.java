/*
 * Runs the inherited UIMA pipeline over a string and turns the annotations it leaves into the
 * project's own objects: tokens grouped by sentence, Relation annotations as concepts, and named
 * entity mentions as entities. Each public method calls process(text) afresh, which builds a new
 * CAS from aaeDesc and then calls complete(). init() must therefore have set engine and aaeDesc
 * first, and asking for two kinds of result on one text runs the whole pipeline twice.
 */
package com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base;

import com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction.Relation;
import com.welsalor.sendalyzeit.textanalytics.bean.TextPartofSpeech;
import com.welsalor.sendalyzeit.textanalytics.core.Concept;
import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;
import com.welsalor.sendalyzeit.textanalytics.service.base.UimaService;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.ConceptUimaService;
import com.welsalor.sendalyzeit.textanalytics.util.ConversionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.uima.cas.CAS;
import org.apache.uima.jcas.JCas;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

public class ConceptUimaServiceImpl extends UimaService implements ConceptUimaService {

    /**
     * Checked exceptions from processing are wrapped in RuntimeException, so callers of getText
     * see only unchecked failures.
     */
    public Collection<TextPartofSpeech> getText(String text) {
        try {
            CAS cas = this.process(text);
            JCas jcas = cas.getJCas();

            List<TextPartofSpeech> list = new ArrayList<TextPartofSpeech>();
            // Only tokens covered by a Sentence annotation are collected, so a text for which the
            // pipeline makes no sentences yields an empty list even if it was tokenized.
            for (Sentence sentence : JCasUtil.select(jcas, Sentence.class)) {
                for (Token token : JCasUtil.selectCovered(Token.class, sentence))
                    list.add(ConversionUtil.toText(token));
            }
            return list;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Returns resulting concepts from the ordered pairs concepts
     * @param text the text to process
     * @return the collection of conceps from the generated descs
     * @throws Exception
     */
    public Collection<Concept> getConcepts(String text) throws Exception {

        CAS cas = this.process(text);
        // One Concept is built per Relation annotation in index order; a text with no relations
        // returns an empty list, not null.
        Collection<Relation> relations = JCasUtil.select(cas.getJCas(), Relation.class);
        List<Concept> concepts = new ArrayList<Concept>();
        for (Relation r : relations) {
            Concept c = ConversionUtil.toConcept(r);
            concepts.add(c);
        }
        return concepts;


    }



    /**
     * Returns the named entities found in the text
     * @param text the text to process
     * @return the collection of entities from the generated descs
     * @throws Exception
     */
    public Collection<SemanticEntity> getEntities(String text) throws Exception {

        CAS cas = this.process(text);
        // Each NamedEntityMention becomes one SemanticEntity, kept in index order; none found
        // gives an empty list.
        Collection<NamedEntityMention> mentions = JCasUtil.select(cas.getJCas(), NamedEntityMention.class);
        List<SemanticEntity> ret = new ArrayList<SemanticEntity>();
        for (NamedEntityMention m : mentions) {
            SemanticEntity c = ConversionUtil.toEntity(m);
            ret.add(c);
        }
        return ret;


    }
}
