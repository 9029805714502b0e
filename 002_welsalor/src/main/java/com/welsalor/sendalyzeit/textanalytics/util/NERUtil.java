/*
 * Cleans up named entity mentions in a UIMA CAS. stripDuplicateSpans first marks the shorter of
 * any two overlapping mentions whose text differs and removes them. It then drops an untyped
 * mention whenever a typed one covers the same text. Removal goes through removeFromIndexes, so
 * the CAS itself changes. overlap tests two annotation spans through Span, and printEntities
 * writes each mention and its type to standard output.
 */
package com.welsalor.sendalyzeit.textanalytics.util;

import com.welsalor.sendalyzeit.textanalytics.bean.Span;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.ne.type.NamedEntityMention;

public class NERUtil {

    /**
     * The parameter is rebound to a copy below, so removals reach the CAS indexes but the
     * collection passed in keeps every element. A null or empty collection is left untouched.
     */
    public static void stripDuplicateSpans(Collection<NamedEntityMention> mentions) {
        if (mentions == null || mentions.isEmpty())
            return;

        // strip overlapping spans, the shorter of two overlapping spans is removed
        Set<NamedEntityMention> set = new HashSet<NamedEntityMention>();
        // The copy also lets mentions be removed from the list while loops over it are running,
        // since CopyOnWriteArrayList iterators work on a snapshot.
        mentions = new CopyOnWriteArrayList<NamedEntityMention>(mentions);
        for (NamedEntityMention m1 : mentions) {
            for (NamedEntityMention m2 : mentions) {
                // Pairs with identical text, including each mention paired with itself, are never
                // treated as overlapping here; those are left to the second pass.
                boolean equal = m1.getCoveredText().equals(m2.getCoveredText());
                String m1Text = m1.getCoveredText();
                String m2Text = m2.getCoveredText();
                if (!equal && overlap(m1, m2)) {
                    // On equal length the later mention is marked. Every pair is visited in both
                    // orders, so of two overlapping mentions of equal length the earlier one stays.
                    if (m1Text.length() < m2Text.length()) {
                        set.add(m1);
                    }

                    else if (m1Text.length() > m2Text.length() || m1.getBegin() < m2.getBegin())
                        set.add(m2);
                }
            }
        }

        // Marked mentions are removed only after all pairs are compared, so every comparison sees
        // the full original list.
        for (NamedEntityMention m : set) {
            m.removeFromIndexes();
            mentions.remove(m);
        }

        // strip duplicate text where one of the mentions has no type
        for (NamedEntityMention m1 : mentions) {
            for (NamedEntityMention m2 : mentions) {
                String m1Text = m1.getCoveredText();
                String m2Text = m2.getCoveredText();
                String m1Type = m1.getMentionType();
                String m2Type = m2.getMentionType();

                // Only same-text pairs matter here. Two untyped mentions, or two typed ones even
                // with different types, are both kept.
                if (m1Text.equals(m2Text)) {
                    if (m1Type == null && m2Type == null)
                        continue;

                    if (m1Type != null && m2Type != null) {
                        if (m1Type.equals(m2Type))
                            continue;
                        continue;
                    }

                    // A typed mention wins over an untyped one with the same text. The untyped one
                    // leaves the CAS indexes but stays in the local list.
                    if (m1Type != null && m2Type == null) {
                        m2.removeFromIndexes();
                        continue;
                    }

                    if (m2Type == null && m1Type != null) {
                        m1.removeFromIndexes();
                        continue;
                    }


                }
            }
        }
    }

    /*Do we have overlapping spans*/
    public static boolean overlap(Annotation ann1, Annotation ann2) {
        int ann1Begin = ann1.getBegin();
        int ann1End = ann1.getEnd();
        int ann2Begin = ann2.getBegin();
        int ann2End = ann2.getEnd();

        Span span = new Span(ann1Begin, ann1End);
        Span span2 = new Span(ann2Begin, ann2End);

        // Testing both directions makes the result independent of argument order, whatever
        // Span.overlaps checks.
        return span.overlaps(span2) || span2.overlaps(span);
    }

    public static void printEntities(Collection<NamedEntityMention> mentions) {
        // A null collection throws NullPointerException from the loop. Mentions without a type
        // print their type as null.
        for (NamedEntityMention mention : mentions)
            System.out.println("Mention " + mention.getCoveredText() + " type " + mention.getMentionType());

    }


}
