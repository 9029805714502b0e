/*
 * Marks runs of common nouns with WordNet-derived types as NamedEntityMention annotations,
 * sentence by sentence. Each token gets features from itself and from its three neighbours on each
 * side. Its outcome is the type WordnetUtil.mostGeneralType gives when its POS contains nn but not
 * nnp, and the empty string otherwise. Training writes these instances; tagging never consults the
 * classifier but applies the same WordNet rule, then turns consecutive tokens with the same
 * non-empty type into one mention whose type is the upper-cased outcome. Whether the new mentions
 * get indexed depends on the mentions the CAS held before process ran.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.ner;

import com.welsalor.sendalyzeit.textanalytics.featureextractor.WordNetFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.crfsuite.CRFSuiteStringOutcomeDataWriter;
import org.cleartk.classifier.feature.extractor.CleartkExtractor;
import org.cleartk.classifier.feature.extractor.simple.CharacterCategoryPatternExtractor;
import org.cleartk.classifier.feature.extractor.simple.CombinedExtractor;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.classifier.feature.extractor.simple.TypePathExtractor;
import org.cleartk.classifier.jar.DefaultSequenceDataWriterFactory;
import org.cleartk.classifier.jar.GenericJarClassifierFactory;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.Assert;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

public class WordnetNamedEntityChunker extends CleartkSequenceAnnotator<String>
{
    /**
     * Token-level features: covered text, the character-category pattern with repeated categories
     * merged, the POS tag and WordNet features; contextExtractor also uses it for each
     * neighbouring token.
     */
    private SimpleFeatureExtractor extractor;
    /**
     * Applies extractor to the three tokens before and the three after the current one.
     */
    private CleartkExtractor contextExtractor;

    /**
     * Tagging-mode description with the model jar taken from the classpath resource
     * /wordnetclassifier/model.jar; any exception while resolving it is rethrown as
     * ResourceInitializationException.
     */
    public static AnalysisEngineDescription getClassifierDescription() throws ResourceInitializationException
    {
        try
        {
            return AnalysisEngineFactory.createPrimitiveDescription(WordnetNamedEntityChunker.class,
                    CleartkSequenceAnnotator.PARAM_IS_TRAINING, false,
                    DefaultSequenceDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
                    CRFSuiteStringOutcomeDataWriter.class,
                    GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
                    new ClassPathResource("/wordnetclassifier/model.jar").getURL().toString());
        }
        catch (Exception e)
        {
            throw new ResourceInitializationException(e);
        }
    }

    public static AnalysisEngineDescription getClassifierDescription(String jarPath, String path)
            throws ResourceInitializationException
    {
        // Both arguments must be non-null and non-empty, or Spring's Assert throws
        // IllegalArgumentException; only jarPath goes into the description.
        Assert.hasLength(jarPath);
        Assert.hasLength(path);
        return AnalysisEngineFactory.createPrimitiveDescription(WordnetNamedEntityChunker.class,
                CleartkSequenceAnnotator.PARAM_IS_TRAINING, false,
                DefaultSequenceDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
                CRFSuiteStringOutcomeDataWriter.class,
                GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
                new File(jarPath));
    }

    @Override
    public void initialize(UimaContext context) throws ResourceInitializationException
    {
        super.initialize(context);
        extractor = new CombinedExtractor(new CoveredTextExtractor(), new CharacterCategoryPatternExtractor(
                CharacterCategoryPatternExtractor.PatternType.REPEATS_MERGED),
                new TypePathExtractor(Token.class, "pos"),
                new WordNetFeatureExtractor());
        contextExtractor
                = new CleartkExtractor(Token.class, extractor, new CleartkExtractor.Context[]
                {
                        new CleartkExtractor.Preceding(3), new CleartkExtractor.Following(3)
                });
    }

    @Override
    public void process(JCas jCas) throws AnalysisEngineProcessException
    {
        // Mentions already in the CAS before this annotator adds its own.
        Collection<NamedEntityMention> mentions = new ArrayList<>(JCasUtil.select(jCas, NamedEntityMention.class));
        // Each sentence is handled as its own sequence, so runs never cross a sentence boundary.
        for (Sentence sentence : JCasUtil.select(jCas, Sentence.class))
        {
            List<Instance<String>> instances = new ArrayList<>();
            List<Token> tokens = JCasUtil.selectCovered(jCas, Token.class, sentence);
            List<List<Feature>> featureLists = new ArrayList<>();
            Map<String, String> types = new HashMap<String, String>();
            for (Token token : tokens)
            {
                List<Feature> features = new ArrayList<>();

                features.addAll(extractor.extract(jCas, token));
                try
                {
                    // If context extraction throws, the token keeps only its own features.
                    features.addAll(contextExtractor.extract(jCas, token));
                }
                catch (Exception e)
                {
                }

                featureLists.add(features);
                // Every token must carry a POS tag, since a null tag throws NullPointerException
                // here. Lowercasing lets tags such as NN and NNS match nn, while any tag
                // containing nnp, such as NNPS, is excluded.
                String pos = token.getPos().toLowerCase();
                boolean isProper = pos.contains("nnp");
                String type = "";
                if(!isProper && pos.contains("nn")) {
                	type = WordnetUtil.mostGeneralType(token);
                }
                // The outcome is the WordNet type, or the empty string for proper nouns and
                // non-nouns, so training labels come from WordNet rather than from annotations.
                Instance<String> instance = new Instance<String>(features);
                instance.setOutcome(type);
                instances.add(instance);
            }
            if (this.isTraining())
            {
                dataWriter.write(instances);
            }
            else
            {
                // Outcomes are recomputed per token with the rule used for training outcomes, one
                // entry for every token, so outcomes and tokens stay index-aligned.
                List<String> outcomes = new ArrayList<>();
                for(Token t : tokens) {

                	String pos = t.getPos().toLowerCase();
                    boolean isProper = pos.contains("nnp");
                    String type = "";
                    if(!isProper && pos.contains("nn")) {
                    	type = WordnetUtil.mostGeneralType(t);
    				}
                    // A null or empty type becomes the empty outcome, which the run loop treats as
                    // no mention. types is keyed by covered text, so a later token with the same
                    // text overwrites the earlier entry.
                    if(type!=null && !type.isEmpty()) {
                   	 String outcome = WordnetUtil.mostGeneralType(t);
                   	 outcomes.add(outcome);
                        types.put(t.getCoveredText(), outcome);
                    }else {
                   	 outcomes.add("");
                    }
                }
                List<Token> currentTokens = new ArrayList<Token>();
                // Do the NER
                Set<NamedEntityMention> mentionsToAdd = new CopyOnWriteArraySet<>();
                // previous is the outcome of the run being gathered. Tokens are gathered while
                // their outcome equals it; any other outcome flushes the run, and a non-empty one
                // starts the next. For example, outcomes "", T, T, U gather tokens 1 and 2 as one
                // mention of type T and token 3 as one of type U. The pass one past the last token
                // flushes the final run.
                String previous = null;
                for(int i = 0; i <= outcomes.size();i++) {
               	 // Past the last token s is the empty string, which never equals a non-empty
               	 // previous, so the final pass only flushes and tokens.get is never called with an
               	 // out-of-range index.
               	 String s = i < outcomes.size() ? outcomes.get(i) : "";
               	if(previous == null && !s.isEmpty()) {
                    	previous = s;
                    }
               	
                    if(previous != null && previous.equals(s)) {
                    	// Add all tokens while same outcome
                   	 currentTokens.add(tokens.get(i));
                    }else {
                   	 // Closes the run that just ended, if any, before a new one can start.
                   	 if(!currentTokens.isEmpty()) {
                   	 if(currentTokens.size() > 1) {
                       	 Token begin = currentTokens.get(0);
                            Token end = currentTokens.get(currentTokens.size()-1);

                            // The type is looked up through the first token's text in types, which
                            // holds the last type stored for that text in this sentence.
                            String type = types.get(begin.getCoveredText());

                            NamedEntityMention mention = new NamedEntityMention(jCas, begin.getBegin(), end.getEnd());

                            mention.setMentionType(type.toUpperCase());

                            mentionsToAdd.add(mention);
                            currentTokens.clear();
                   	 }else {
                   		 	// A one-token run spans just that token.
                   		 	NamedEntityMention mention = new NamedEntityMention(jCas, currentTokens.get(0).getBegin(), currentTokens.get(0).getEnd());
                   		 	String type = types.get(currentTokens.get(0).getCoveredText());
                          mention.setMentionType(type.toUpperCase());

                          mentionsToAdd.add(mention);
                   		 currentTokens.clear();
                   	 }
                   	 }
                   	 // A non-empty outcome starts the next run with the current token; an empty
                   	 // outcome leaves no run open.
                   	 previous = s.isEmpty() ? null : s;
                   	 if(previous != null)
                   		 currentTokens.add(tokens.get(i));
                    }
                      
                }
                // If the CAS had no mentions before this annotator, every new mention is indexed.
                // Otherwise a new mention is indexed only when it lies within an existing one, and
                // that existing mention is removed. New mentions outside all existing ones are not
                // indexed.
                if(mentions.isEmpty()) {
                // mentions is the snapshot taken before the sentence loop, and mentions added for
                // earlier sentences never enter it, so every sentence takes the same branch.
                mentionsToAdd.forEach((a)-> {
                	a.addToIndexes();
                });
                }else{
               	 mentions = new CopyOnWriteArrayList<NamedEntityMention>(mentions);
               	 for(NamedEntityMention m : mentions) {
               		 int mBegin = m.getBegin();
               		 int mEnd = m.getEnd();
               		 for(NamedEntityMention m2 : mentionsToAdd) {
               			 int m2Begin = m2.getBegin();
               			 int m2End = m2.getEnd();
               			 // Containment is inclusive at both ends: against an existing mention at
               			 // 10-30, a new one at 12-20 or exactly 10-30 is indexed and the existing
               			 // one removed, while one at 25-35 is not indexed.
               			 if(m2Begin >= mBegin && m2End <= mEnd) {
               				 m.removeFromIndexes();
               				m2.addToIndexes();
               			 }
               		 }
               	 }
                }
            }
        }
    }
}
