/*
 * Loads class-to-score entries from a tab-separated file named classscores in the configured
 * directory and answers lookups from them. The directory is set by the constructor or the setter,
 * and load must then run before scoreForClass finds anything.
 */
package com.welsalor.sendayzeit.textanalytics.sentiment.algorithm;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.springframework.util.Assert;

public class ClassAdjectiveScorer {

    private String adjectiveDirectory;
    private Map<String, Double> adjectiveScores;

    public ClassAdjectiveScorer() {}

    public ClassAdjectiveScorer(String adjectiveDirectory) {
        Assert.hasLength(adjectiveDirectory, "Illegal directory specified");
        this.adjectiveDirectory = adjectiveDirectory;
    }

    public void load() {

        File file = new File(adjectiveDirectory + File.separator + "classscores");

        if (!file.exists()) {
            throw new IllegalStateException("Unable to find file: " + file.getAbsolutePath());
        }

        List<String> scores;

        try {
            // A read error is rethrown unchecked before the map is replaced, so scores from an
            // earlier load stay in place.
            scores = FileUtils.readLines(file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Each load starts a fresh map, which drops the entries from any earlier load.
        adjectiveScores = new HashMap<>();

        for (String line : scores) {
            // A line holding good, a tab and 0.7 maps good to 0.7. A repeated key keeps its last
            // value, and a line with no tab or with a non-numeric second field throws, which
            // leaves the map partly filled.
            String[] split = line.split("\t");
            adjectiveScores.put(split[0], Double.parseDouble(split[1]));
        }
    }

    public Map<String, Double> getAdjectiveScores() {
        return adjectiveScores;
    }

    public void setAdjectiveScores(Map<String, Double> adjectiveScores) {
        this.adjectiveScores = adjectiveScores;
    }

    public String getAdjectiveDirectory() {
        return adjectiveDirectory;
    }

    public void setAdjectiveDirectory(String adjectiveDirectory) {
        this.adjectiveDirectory = adjectiveDirectory;
    }

    public double scoreForClass(String clazz) {
        // An unknown class, or any class before load(), scores 0.0, as an unknown word does.
        Double score = adjectiveScores != null ? adjectiveScores.get(clazz) : null;
        return score != null ? score : 0.0;
    }
}
