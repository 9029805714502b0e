/*
 * Scores text for sentiment by pairing each adverb with the adjective right after it and summing
 * the pair scores that a pluggable scorer returns. init() must run after wordnetDir, adverbDir,
 * classAdjectiveScorer and, if wanted, scorerName are set. It opens WordNet, widens the four
 * positive and four negative seed adjectives with their synonyms, loads adverb classes from CSV
 * files, forms the adverb unions and builds the scorer. classify() tags text through the injected
 * UIMA service and labels the sum by its sign, while the static assertAAC methods check that a
 * scorer keeps expected orderings between scores.
 */
package com.welsalor.sendalyzeit.textanalytics.service.sentiment;

import com.welsalor.sendalyzeit.textanalytics.service.core.UIMAService;
import com.welsalor.sendalyzeit.textanalytics.util.Converter;
import com.welsalor.sendalyzeit.textanalytics.util.SetUtils;
import com.welsalor.sendayzeit.textanalytics.sentiment.algorithm.AdjectivePriorityScorer;
import com.welsalor.sendayzeit.textanalytics.sentiment.algorithm.AdverbFirstScorer;
import com.welsalor.sendayzeit.textanalytics.sentiment.algorithm.ClassAdjectiveScorer;
import com.welsalor.sendayzeit.textanalytics.sentiment.algorithm.Scorer;
import com.welsalor.sendayzeit.textanalytics.sentiment.algorithm.VariableScorer;

import edu.berkeley.nlp.util.Pair;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.WordNetDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.uima.cas.CAS;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.uimafit.util.JCasUtil;

/**
 * Computes a sentiment word score based on word net and UIMA
 * <p/>
 * Expected values:
 * <p/>
 * positive > 0
 * negative < 0
 * 0=neutral
 *
 */
public class SentimentService implements Scorer {

    public void init() {
        log.info("Set word net: " + wordnetDir);
        // The WordNet library reads its dictionary location from this system property, so it must
        // be set before getFileInstance is called.
        System.setProperty("wordnet.database.dir", wordnetDir);
        database = WordNetDatabase.getFileInstance();


        // getPositives and getNegatives return new maps on each call, so initAdjectives can add
        // synonyms to them without changing the seeds other callers get.
        basePositives = getPositives();
        baseNegative = getNegatives();
        positiveWords = new HashSet<>();
        negativeWords = new HashSet<>();


        // The order matters: initSets reads adverbSets filled by initAdverbs, and scorerInit reads
        // adjectiveScores and both unions, so it must come last.
        initAdjectives();
        initAdverbs();
        initSets();
        scorerInit();

    }

    /**
     * If scorerName is null or unknown, the scorer is left as it was, for example one given
     * through setScorer. The constructors take the two adverb sets in different orders, so each
     * call passes them in its constructor's order.
     */
    public void scorerInit() {
        if (scorerName != null) {
            if (scorerName.equals(VARIABLE)) {
                scorer = new VariableScorer(classAdjectiveScorer.getAdjectiveScores(), adjectiveScores, affUnionStrong, weakUnionDoubt);
            }

            else if (scorerName.equals(ADJECTIVEPRIORITY)) {
                // r is a plain double field, so if setR was never called these scorers receive
                // 0.0.
                scorer = new AdjectivePriorityScorer(classAdjectiveScorer.getAdjectiveScores(), adjectiveScores, weakUnionDoubt, affUnionStrong, r);
            }
            else if (scorerName.equals(ADVERBFIRST)) {
                scorer = new AdverbFirstScorer(classAdjectiveScorer.getAdjectiveScores(), adjectiveScores, r, weakUnionDoubt, affUnionStrong);
            }

        }

    }

    /**
     * Label a string as positive, neutal, or negative
     *
     * @param text the text to classify
     * @return the class and the score for the given score
     */
    public Pair<String, Double> classify(String text) throws Exception {
        // Every call runs the UIMA pipeline again; the injected service must already be
        // initialised and scorer must be set.
        CAS cas = uima.process(text);
        Collection<Sentence> sentences = JCasUtil.select(cas.getJCas(), Sentence.class);
        double score = 0;
        for (Sentence s : sentences) {
            // previous restarts at null for each sentence, so an adverb ending one sentence is
            // never paired with an adjective opening the next.
            Token previous = null;
            for (Token t : JCasUtil.selectCovered(Token.class, s)) {
                if (previous == null)
                    previous = t;
                else {
                    String pos = previous.getPos();
                    //previous token is an adverb, current word in scorer is an adjective
                    if (pos.contains("RB") && t.getPos().contains("JJ")) {
                        // contains also matches comparative and superlative tags, so RBR or RBS
                        // before JJR or JJS counts too; in "very good" with very/RB and good/JJ,
                        // score("very", "good") is added.
                        score += score(previous.getCoveredText(), t.getCoveredText());
                    }
                    previous = t;
                }

            }

        }
        // Only the sign of the summed score picks the label; a text with no adverb-adjective pair
        // scores 0 and is labelled neutral.
        if (score > 0)
            return new Pair<>("positive", score);
        else if (score < 0)
            return new Pair<>("negative", score);
        return new Pair<>("neutral", score);


    }

    public void initAdjectives() {
        log.info("Initializing adjectives");



        // Each loop walks a copy of the seed words, so the synonyms it adds are not expanded in
        // turn.
        for (String s : new ArrayList<>(basePositives.keySet())) {
            // A seed with no synsets adds nothing here and is still recorded by the add after this
            // loop.
            Synset[] sets = database.getSynsets(s);
            double score = basePositives.get(s);
            for (Synset set : sets) {
                for (String s2 : set.getWordForms()) {
                    // Every word form in a seed's synsets takes that seed's score, for example
                    // each synonym of "good" gets 0.2. A form shared by two seeds keeps the score
                    // of whichever seed is visited last.
                    basePositives.put(s2, score);
                    positiveWords.add(s2+"\t"+score);
                    log.info("Adding: " + s2+"score "+score);
                }


            }
            positiveWords.add(s+"\t"+score);
        }

        for (String s : new ArrayList<>(baseNegative.keySet())) {
            Synset[] sets = database.getSynsets(s);
            double score = baseNegative.get(s);
            for (Synset set : sets) {
                for (String s2 : set.getWordForms()) {
                    baseNegative.put(s2, score);
                    negativeWords.add(s2+"\t"+score);
                    log.info("Adding: " + s2+"score "+score);
                }


            }
            negativeWords.add(s+"\t"+score);
        }

        // Negatives are put after positives, so a word found in both expanded maps ends with its
        // negative score.
        adjectiveScores = new HashMap<>();
        adjectiveScores.putAll(basePositives);
        adjectiveScores.putAll(baseNegative);

        log.info("Finished initializing adjectives");
    }

    public void initAdverbs() {
        log.info("Begin initializing adverbs");
        adverbSets = new HashMap<>();
        for (String s : classes) {
            List<String> list;
            try {
                // Only the first line of each file is used. An empty file makes list.get(0) throw
                // IndexOutOfBoundsException, and words are split on commas without trimming, so
                // spaces around a comma stay part of the word. Any IOException aborts init.
                list = FileUtils.readLines(new File(adverbDir + File.separator + s + ".csv"));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            //should be only 1 line
            String[] words = list.get(0).split(",");
            Set<String> set = new Converter<String, String>().listToSet(Arrays.asList(words));
            adverbSets.put(s, set);


        }
        log.info("End initializing adverbs");


    }
    public void initSets() {
        log.info("Initializing sets");
        // Adverbs that strengthen a score are grouped in affUnionStrong and those that soften or
        // question it in weakUnionDoubt; these two sets are what scorerInit passes on.
        affUnionStrong = SetUtils.union(adverbSets.get("affirmative"), adverbSets.get("intense"));
        weak = adverbSets.get("weakintense");
        doubt = adverbSets.get("doubt");
        weakUnionDoubt = SetUtils.union(weak, doubt);
        log.info("Finished initializing sets");


    }

    /**
     * This computes a new score for the adjective given the adjective and adverb
     *
     * @param adverb    the adverb to adjust score for
     * @param adjective the adjective to adjust score for
     * @return a new score for the adjective given the adverb
     */
    @Override
    public double score(String adverb, String adjective) {
        // Assert.hasLength throws IllegalArgumentException for null or empty strings, so blank
        // tokens are rejected before the scorer sees them.
        Assert.hasLength(adverb, "Illegal adverb passed in");
        Assert.hasLength(adjective, "Illegal adjective passed in");

        // scorer is null until scorerInit matches a known name or setScorer is called, and a null
        // scorer fails here.
        return scorer.score(adverb, adjective);

    }

    /**
     * Like the other assertAAC checks, this unboxes scores.get(adjective), so the adjective must
     * be a key of scores. It requires that an affirmative or strong adverb never lowers a positive
     * adjective: with "good" at 0.2, the scorer must return at least 0.2.
     */
    public static void assertAAC1(Map<String, Double> scores, String adverb, String adjective,
                                  Set<String> affirmUnionStrong, Scorer scorer) {
        if (scores.get(adjective) > 0 && affirmUnionStrong.contains(adverb)) {
            double scoreComp = scorer.score(adverb, adjective);
            Assert.isTrue(scoreComp >= scores.get(adjective), "Testing AAAC1 failed");
        }
    }

    /**
     * A strong adverb on a negative adjective must keep the score at or below it, for example at
     * most -0.2 for "bad".
     */
    public static void assertAAC2(Map<String, Double> scores, String adverb, String adjective,
                                  Set<String> affirmUnionStrong, Scorer scorer) {
        if (scores.get(adjective) < 0 && affirmUnionStrong.contains(adverb)) {
            Assert.isTrue(scorer.score(adverb, adjective) <= scores.get(adjective));
        }
    }

    /**
     * A weakening adverb must not raise a positive adjective above its own score.
     */
    public static void assertAAC3(Map<String, Double> scores, String adverb, String adjective,
                                  Set<String> weak, Scorer scorer) {
        if (scores.get(adjective) > 0 && weak.contains(adverb)) {
            Assert.isTrue(scorer.score(adverb, adjective) <= scores.get(adjective));
        }
    }

    /**
     * A weakening adverb must not push a negative adjective below its own score, so it can only
     * move it toward zero.
     */
    public static void assertAAC4(Map<String, Double> scores, String adverb, String adjective,
                                  Set<String> weak, Scorer scorer) {
        if (scores.get(adjective) < 0 && weak.contains(adverb)) {
            Assert.isTrue(scorer.score(adverb, adjective) >= scores.get(adjective));
        }
    }

    /**
     * For a positive adjective, a doubting adverb must score no higher than a strong adverb on the
     * same adjective.
     */
    public static void assertAAC5(Map<String, Double> scores, String adverb, String adverb2, String adjective,
                                  Set<String> doubt, Set<String> affirmativeUnionStrong, Scorer scorer) {
        if (scores.get(adjective) > 0 && doubt.contains(adverb) && affirmativeUnionStrong.contains(adverb2)) {
            Assert.isTrue(scorer.score(adverb, adjective) <= scorer.score(adverb2, adjective));
        }
    }

    /**
     * For a negative adjective the order flips: the doubting adverb must score at least as high as
     * the strong one.
     */
    public static void assertAAC6(Map<String, Double> scores, String adverb, String adverb2, String adjective,
                                  Set<String> doubt, Set<String> affirmativeUnionStrong, Scorer scorer) {
        if (scores.get(adjective) < 0 && doubt.contains(adverb) && affirmativeUnionStrong.contains(adverb2)) {
            Assert.isTrue(scorer.score(adverb, adjective) >= scorer.score(adverb2, adjective));
        }
    }

    /**
     * A minimizing adverb, taken from the caller's set, must not raise a positive adjective's
     * score.
     */
    public static void assertAAC7(Map<String, Double> scores, String adverb, String adjective,
                                  Set<String> minimizers, Scorer scorer) {
        if (scores.get(adjective) > 0 && minimizers.contains(adverb)) {
            Assert.isTrue(scorer.score(adverb, adjective) <= scores.get(adjective));
        }
    }

    /**
     * A minimizing adverb must not lower a negative adjective's score.
     */
    public static void assertAAC8(Map<String, Double> scores, String adverb, String adjective,
                                  Set<String> minimizers, Scorer scorer) {
        if (scores.get(adjective) < 0 && minimizers.contains(adverb)) {
            Assert.isTrue(scorer.score(adverb, adjective) >= scores.get(adjective));
        }
    }


    /**
     * Four seed adjectives in steps of -0.2 down to -0.8; they mirror the positive seeds in
     * getPositives with the opposite sign.
     */
    public static Map<String, Double> getNegatives() {
        Map<String, Double> ret = new ConcurrentHashMap<>();
        ret.put("bad", -.2);
        ret.put("terrible", -.4);
        ret.put("gruesome", -.6);
        ret.put("devastating", -.8);
        return ret;
    }

    /**
     * Four seed adjectives in steps of 0.2 up to 0.8; init widens them with WordNet synonyms.
     */
    public static Map<String, Double> getPositives() {
        Map<String, Double> ret = new ConcurrentHashMap<>();
        ret.put("good", .2);
        ret.put("great", .4);
        ret.put("wonderful", .6);
        ret.put("amazing", .8);
        return ret;
    }


    public Scorer getScorer() {
        return scorer;
    }

    public void setScorer(Scorer scorer) {
        this.scorer = scorer;
    }

    public String getWordnetDir() {
        return wordnetDir;
    }

    public void setWordnetDir(String wordnetDir) {
        this.wordnetDir = wordnetDir;
    }

    public String getAdverbDir() {
        return adverbDir;
    }


    public void setAdverbDir(String adverbDir) {
        this.adverbDir = adverbDir;
    }

    public ClassAdjectiveScorer getClassAdjectiveScorer() {
        return classAdjectiveScorer;
    }

    public void setClassAdjectiveScorer(ClassAdjectiveScorer classAdjectiveScorer) {
        this.classAdjectiveScorer = classAdjectiveScorer;
    }

    public double getR() {
        return r;
    }

    public void setR(double r) {
        this.r = r;
    }

    public String getScorerName() {
        return scorerName;
    }

    public void setScorerName(String scorerName) {
        this.scorerName = scorerName;
    }

    public UIMAService getUima() {
        return uima;
    }

    public void setUima(UIMAService uima) {
        this.uima = uima;
    }



    /**
     * Filled by Spring injection or by setUima; classify calls its process method.
     */
    @Autowired
    private UIMAService uima;
    private  double r ;
    private Map<String, Double> adjectiveScores;
    private ClassAdjectiveScorer classAdjectiveScorer;
    /**
     * scorerInit compares scorerName against these three values with case-sensitive equals.
     */
    public static final String ADVERBFIRST = "adverbfirst";
    public static final String ADJECTIVEPRIORITY = "adjpriority";
    public static final String VARIABLE = "variable";
    private String scorerName;
    /**
     * Built by scorerInit or supplied through setScorer; score delegates every pair to it.
     */
    private Scorer scorer;

    private Set<String> weakUnionDoubt;

    private Set<String> doubt;
    private Set<String> weak;


    private Set<String> affUnionStrong;


    private Map<String,Set<String>> adverbSets;


    /**
     * Each entry is a word and its score joined by a tab, such as the seed word followed by a tab
     * and 0.2.
     */
    private Set<String> positiveWords,negativeWords;


    private static Logger log = LoggerFactory.getLogger(SentimentService.class);

    private String wordnetDir;
    private WordNetDatabase database;
    private String adverbDir;
    /**
     * Each name becomes a file path adverbDir/name.csv read by initAdverbs, and a key in
     * adverbSets for initSets.
     */
    private String[] classes = {"affirmative", "doubt", "intense", "negative",
            "weakintense"};

    private Map<String, Double> basePositives;
    private Map<String, Double> baseNegative;

}
