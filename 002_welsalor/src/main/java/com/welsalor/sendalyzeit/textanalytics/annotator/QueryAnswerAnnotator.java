/*
 * Records sentence subjects and their verbs from dependency relations. For each relation whose
 * label contains "subj", the head becomes a TargetVerbAnnotation. The child becomes a
 * SubjectAnnotation. When the document has named entity mentions, the subject annotation instead
 * spans the first mention whose text contains the child's text, and it is left out if no mention
 * matches. The verb annotation is added either way.
 */
package com.welsalor.sendalyzeit.textanalytics.annotator;

import com.welsalor.sendalyzeit.textanalytics.annotations.SubjectAnnotation;
import com.welsalor.sendalyzeit.textanalytics.annotations.TargetVerbAnnotation;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.SubjectExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.TargetVerbFeatureExtractor;

import java.util.Collection;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.feature.extractor.ContextExtractor;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.token.type.Token;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.uimafit.component.JCasAnnotator_ImplBase;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.factory.TypeSystemDescriptionFactory;
import org.uimafit.util.JCasUtil;

public class QueryAnswerAnnotator extends JCasAnnotator_ImplBase {

    /**
     * Builds a primitive description whose type system comes from uimaFIT's automatic type
     * detection.
     */
    public static AnalysisEngineDescription getDescription() throws ResourceInitializationException {
        return AnalysisEngineFactory.createPrimitiveDescription(QueryAnswerAnnotator.class, TypeSystemDescriptionFactory.createTypeSystemDescription());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.apache.uima.analysis_component.AnalysisComponent_ImplBase#initialize
     * (org.apache.uima.UimaContext)
     */
    @Override
    public void initialize(UimaContext context) throws ResourceInitializationException {
        // Must run first so the base class can set up the context before the extractors are built.
        super.initialize(context);
        subjectExtractor = new SubjectExtractor();
        targetVerbExtractor = new TargetVerbFeatureExtractor();
        // Forms bigrams of token covered text over the tokens inside the focus annotation.
        ngramExtractor = new ContextExtractor<Token>(Token.class, new CoveredTextExtractor(), new ContextExtractor.Ngrams(2, new ContextExtractor.Covered()));
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.apache.uima.analysis_component.JCasAnnotator_ImplBase#process(org.
     * apache.uima.jcas.JCas)
     */
    public void process(JCas jCas) throws AnalysisEngineProcessException {
        // Each select returns every indexed annotation of that type for the whole document, in
        // index order.
        Collection<DependencyRelation> relations = JCasUtil.select(jCas, DependencyRelation.class);
        Collection<DependencyNode> dependencyNodes = JCasUtil.select(jCas, DependencyNode.class);
        Collection<NamedEntityMention> mentions = JCasUtil.select(jCas, NamedEntityMention.class);

        for (DependencyRelation r : relations) {
            String relation = r.getRelation();
            // Substring test, so labels such as "nsubj", "nsubjpass" and "csubj" all qualify.
            if (relation.contains("subj")) {
                log.info("Type: " + relation);
                // The presence of any mention in the document decides the branch, not whether this
                // relation's child is near a mention.
                if (!mentions.isEmpty()) {
                    // Matches by containment, so a child "Obama" picks a mention "Barack Obama".
                    NamedEntityMention subject = findSubject(mentions, r.getChild().getCoveredText());
                    DependencyNode subjectNode = r.getChild();
                    log.info("Subject 2 " + subjectNode.getCoveredText());
                    // When no mention contains the child's text, no subject annotation is made,
                    // but the verb annotation below is still added.
                    if (subject != null) {
                        log.info("Subject : " + subject.getCoveredText());
                        log.info("Relation: " + r.getHead().getCoveredText());
                        SubjectAnnotation ann = new SubjectAnnotation(jCas, subject.getBegin(), subject.getEnd());
                        if (subject != null) {
                            ann.setSubjectText(subject.getCoveredText());
                        } else {
                            ann.setSubjectText(r.getChild().getCoveredText());
                        }
                        ann.addToIndexes();
                    }
                    // Added once per subject relation, so a verb with two subject relations gets
                    // two annotations over the same span.
                    TargetVerbAnnotation verbAnn = new TargetVerbAnnotation(jCas, r.getHead().getBegin(), r.getHead().getEnd());
                    verbAnn.addToIndexes();
                }
                else {
                    // With no mentions at all, the dependency child's own span and text are used
                    // as the subject.
                    DependencyNode subject = r.getChild();
                    SubjectAnnotation ann = new SubjectAnnotation(jCas, subject.getBegin(), subject.getEnd());
                    ann.setSubjectText(subject.getCoveredText());
                    ann.addToIndexes();

                    log.info("Subject: " + r.getChild().getCoveredText());
                    log.info("Relation: " + r.getHead().getCoveredText());
                    TargetVerbAnnotation verbAnn = new TargetVerbAnnotation(jCas, r.getHead().getBegin(), r.getHead().getEnd());
                    verbAnn.addToIndexes();
                }

            }
        }
    }

    /**
     * Returns the first mention, in collection order, whose covered text contains name, or null
     * when none does.
     */
    private NamedEntityMention findSubject(Collection<NamedEntityMention> mentions, String name) {
        NamedEntityMention namedEntity = null;
        for (NamedEntityMention mention : mentions) {
            if (mention.getCoveredText().contains(name)) {
                namedEntity = mention;
                break;
            }
        }
        return namedEntity;
    }

    private static Logger log = LoggerFactory.getLogger(QueryAnswerAnnotator.class);
    private ContextExtractor<Token> ngramExtractor;
    private SimpleFeatureExtractor subjectExtractor;
    private SimpleFeatureExtractor targetVerbExtractor;

}
