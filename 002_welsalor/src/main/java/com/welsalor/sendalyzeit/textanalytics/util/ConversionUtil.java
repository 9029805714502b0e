/*
 * Turns annotations from a UIMA relation-extraction pipeline into the project's bean types. Named
 * entity mentions become SemanticEntity objects, and Relation annotations become Concept objects
 * built from their two mentions. Tokens become TextPartofSpeech beans. getSemanticEntities works
 * only on beans, collecting the distinct entities found across a group of concepts.
 */
package com.welsalor.sendalyzeit.textanalytics.util;

import com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction.Relation;
import com.welsalor.sendalyzeit.textanalytics.bean.TextPartofSpeech;
import com.welsalor.sendalyzeit.textanalytics.core.Concept;
import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base.ConceptImpl;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base.SemanticEntityImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Token;

/**
 * Convert between UIMA types and beans
 * 
 * 
 */
public class ConversionUtil {
    
    /**
     * Both entities of every concept go into a HashSet, so duplicates collapse according to the
     * entities' equals and hashCode. A null argument yields an empty set rather than an exception.
     */
    public static Collection<SemanticEntity>  getSemanticEntities(Collection<Concept> concepts) {
        Set<SemanticEntity> entities = new HashSet<SemanticEntity>();
        if(concepts == null)
            return entities;
        for(Concept c : concepts) {
            entities.add(c.getFirst());
            entities.add(c.getSecond());
        }
        
        return entities;
        
    }
    
    /**
     * Copies the mention's offsets, covered text and mention type. The type may be null for
     * mentions that have none.
     */
    public static SemanticEntity toEntity(NamedEntityMention mention) {
       return new SemanticEntityImpl(mention.getBegin(),mention.getEnd(),mention.getCoveredText(),mention.getMentionType());
    }
    
    /**
     * Each endpoint mention is converted with toEntity. The concept takes the relation's own span
     * and text, which are separate from the spans of its two mentions.
     */
    public static Concept toConcept(Relation relation) {
        NamedEntityMention first = relation.getFirst();
        NamedEntityMention second = relation.getSecond();

        SemanticEntity en1 = toEntity(first);
        SemanticEntity en2 = toEntity(second);
        return new ConceptImpl(relation.getBegin(),relation.getEnd(),relation.getCoveredText(),en1,en2);
    }
    
    /**
     * Stem, lemma, surface text and part-of-speech tag are passed in that order.
     */
    public static TextPartofSpeech toText(Token token) {
        return new TextPartofSpeech(token.getStem(),token.getLemma(),token.getCoveredText(),token.getPos());
        
    }
}
