/*
 * Relates named entities to each other through the dependency parse of a CAS. Many methods compare
 * character spans. between tests an offset against an inclusive range, and isInvolved and
 * isWholeEntity use it to see whether one or both nodes of a dependency relation lie inside a
 * mention. relationsByEntity, conjugates and nodeNotAboutRelation build on those two tests. Other
 * helpers match mentions or dependency nodes by covered text, render relations as name(head,child)
 * strings, drop untyped duplicate mentions, or remove Relation annotations that overlap an entity.
 */
package com.welsalor.sendalyzeit.textanalytics.util;

import com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction.Relation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.uimafit.util.JCasUtil;

public class RelationUtils {


    /**
     * Selectors for whereContains: ALL matches head or child text, CHILD only the child, GOVERNOR
     * only the head. Any other value matches no case and yields an empty list.
     */
    public static final int ALL = 0, CHILD = 1, GOVERNOR = 2;


    /*A means for determining if entities participate in relations
      * */
    public static Map<NamedEntityMention, Collection<DependencyRelation>> relationsByEntity(Collection<NamedEntityMention> mentions, Collection<DependencyRelation> relations) {
        // Maps each mention to the relations that have at least one node wholly inside its span
        // but not both, that is, relations linking the entity to something outside it. Mentions
        // with no such relation get no key.
        Map<NamedEntityMention, Collection<DependencyRelation>> map = new HashMap<NamedEntityMention, Collection<DependencyRelation>>();
        for (DependencyRelation r : relations) {

            for (NamedEntityMention m : mentions) {

                boolean involvedAndNotWholeEntity = isInvolved(r, m) && !isWholeEntity(r, m);
                if (involvedAndNotWholeEntity) {
                    // Get-or-create: a new set is made the first time a mention matches, and
                    // re-putting an existing set is harmless. The set stores a relation once even
                    // if relations holds it twice.
                    Collection<DependencyRelation> coll = map.get(m);
                    if (coll == null)
                        coll = new HashSet<DependencyRelation>();
                    coll.add(r);
                    map.put(m, coll);
                }
            }


        }

        return map;


    }


    public static Collection<NamedEntityMention> resolveDuplicates(Collection<NamedEntityMention> mentions) {
        // Works on a copy, so the input is not changed. Example: 'Paris' typed LOCATION plus an
        // untyped 'Paris' leaves only the typed one. Two typed, or two untyped, 'Paris' mentions
        // are both kept.
        Set<NamedEntityMention> ret = new HashSet<NamedEntityMention>();
        ret.addAll(mentions);
        for (NamedEntityMention mention : new CopyOnWriteArrayList<NamedEntityMention>(mentions)) {
            for (NamedEntityMention mention2 : new CopyOnWriteArrayList<NamedEntityMention>(mentions)) {
                String mentionText = mention.getCoveredText();
                String mention2Text = mention2.getCoveredText();
                if (mentionText.equals(mention2Text)) {
                    String firstType = mention.getMentionType();
                    String secondType = mention2.getMentionType();
                    if (firstType != null &&
                            secondType == null)

                        ret.remove(mention2);
                    else if (firstType == null && secondType != null)
                        ret.remove(mention);


                }
            }
        }
        return ret;
    }


    /**
     * Find dependency relations that conjugate two different relations or entities using the conj_* dependency types
     *
     * @param relations the list of relation entities from the text
     * @param mentions  the list of mentions (should not contain duplicates)
     * @return the collection of relations that conjugate two different relations or entities
     */
    public static Collection<String> conjugates(Collection<DependencyRelation> relations, Collection<NamedEntityMention> mentions) {
        Set<String> ret = new HashSet<String>();
        for (DependencyRelation r : relations) {
            String relation = r.getRelation();
            // Any relation name containing conj_ qualifies, and the part after the first
            // underscore is used, so conj_and gives and. A bare conj_ splits into a single element
            // and is skipped.
            if (!relation.contains("conj_"))
                continue;
            else {
                String[] split = relation.split("_");
                if (split.length < 2)
                    continue;
                else {
                    String conj = split[1];
                    // Both loops cover all mentions, so each pair is emitted in both orders and a
                    // mention also pairs with itself. Example: conj_and with head Paris and child
                    // London, each a mention, yields and(Paris,Paris), and(Paris,London),
                    // and(London,Paris) and and(London,London).
                    for (NamedEntityMention m : mentions) {
                        for (NamedEntityMention m2 : mentions) {
                            boolean add = (isInvolved(r, m) && !isWholeEntity(r, m))
                                    && (isInvolved(r, m2) && !isWholeEntity(r, m2));
                            //only add if both involved in the relation and not whole entity references
                            if (add) {
                                String format = "%s(%s,%s)";
                                String toAdd = String.format(format, conj, m.getCoveredText(), m2.getCoveredText());
                                ret.add(toAdd);
                            }
                        }
                    }
                }
            }
        }

        return ret;
    }


    public static void expandConjugate(Collection<DependencyRelation> relations, Collection<NamedEntityMention> mentions) {

        //get mentions and their relations
        Map<NamedEntityMention, Collection<DependencyRelation>> mentionsToRelations = relationsByEntity(mentions, relations);

        for (DependencyRelation r : relations) {
        }


    }

    /**
     * Matches on covered text only, not offsets. Returns the first match in the collection's
     * iteration order, or null when none matches.
     */
    public static NamedEntityMention find(Collection<NamedEntityMention> mentions, NamedEntityMention m) {
        for (NamedEntityMention m2 : mentions)
            if (m2.getCoveredText().equals(m.getCoveredText()))
                return m2;
        return null;
    }

    /**
     * Same text-only test as find, reporting only whether a match exists.
     */
    public static boolean contains(NamedEntityMention m, Collection<NamedEntityMention> mentions) {
        for (NamedEntityMention m2 : mentions)
            if (m2.getCoveredText().equals(m.getCoveredText()))
                return true;
        return false;
    }


    /**
     * Given a relation take the mentions in the sentence and determine if the relationship is a named entity
     *
     * @param mentions     the mentions based on the sentence named entity recognition type
     * @param relationship the relationship expression
     * @return true if the relationship is a part of the mentions list in some form, false otherwise
     */
    public static boolean relationIsNamedEntity(Collection<NamedEntityMention> mentions, String relationship) {
        // Uses substring containment, so a relationship 'York' is found in a mention covering 'New
        // York'. The first hit ends the search.
        for (NamedEntityMention m : mentions)
            if (m.getCoveredText().contains(relationship))
                return true;
        return false;
    }

    public static void findAndReplace(String text, Annotation with, Collection<DependencyRelation> relations) {
        // Both texts are read before any offsets change, so a relation whose head and child both
        // equal text has both nodes moved to the span of with. Nodes are changed in place, so
        // every relation holding the same node object sees the new offsets.
        for (DependencyRelation r : relations) {
            DependencyNode head = r.getHead();
            DependencyNode child = r.getChild();
            String headText = head.getCoveredText();
            String childText = child.getCoveredText();
            if (headText.equals(text)) {
                head.setBegin(with.getBegin());
                head.setEnd(with.getEnd());
            }

            if (childText.equals(text)) {
                child.setBegin(with.getBegin());
                child.setEnd(with.getEnd());
            }


        }

    }


    public static Collection<String> relationToString(Collection<DependencyRelation> relations) {
        Set<String> ret = new HashSet<String>();
        String template = "%s(%s,%s)";

        for (DependencyRelation r : relations) {
            // Results go into a set, so relations that render to the same string, such as two
            // nsubj(eats,John) from different sentences, appear once.
            ret.add(String.format(template, r.getRelation(), r.getHead().getCoveredText(), r.getChild().getCoveredText()));
        }

        return ret;

    }

    public static Collection<DependencyRelation> whereContains(Collection<DependencyRelation> relations, String text, int type) {
        List<DependencyRelation> ret = new ArrayList<DependencyRelation>();
        // Matching is exact and case-sensitive. With CHILD and text John, appos(John,teacher) is
        // not kept, because John is its head.
        for (DependencyRelation r : relations) {
            DependencyNode head = r.getHead();
            DependencyNode child = r.getChild();
            String headText = head.getCoveredText();
            String childText = child.getCoveredText();

            switch (type) {
                case ALL:
                    if (headText.equals(text) ||
                            childText.equals(text))
                        ret.add(r);
                    break;

                case CHILD:
                    if (childText.equals(text))
                        ret.add(r);
                    break;

                case GOVERNOR:
                    if (headText.equals(text))
                        ret.add(r);
                    break;
            }


        }


        return ret;
    }


    public static DependencyNode nodeNotAboutRelation(DependencyRelation r, NamedEntityMention mention) {
        DependencyNode head = r.getHead();
        DependencyNode child = r.getChild();


        int mentionBeg = mention.getBegin();
        int mentionEnd = mention.getEnd();
        int headBegin = head.getBegin();
        int headEnd = head.getEnd();
        int childBegin = child.getBegin();
        int childEnd = child.getEnd();

        // A relation lying wholly inside the mention has no outside node to report.
        if (isWholeEntity(r, mention))
            return null;

        // A node counts as outside when either of its ends falls outside the mention's inclusive
        // range, and the head is checked first. Example: mention 0-13, head 14-20 and child 4-8:
        // the head is outside, so the head is returned.
        boolean isHead = !between(mentionBeg, mentionEnd, headBegin) || !between(mentionBeg, mentionEnd, headEnd);
        boolean isChild = !between(mentionBeg, mentionEnd, childBegin) || !between(mentionBeg, mentionEnd, childEnd);

        if (isHead)
            return head;

        if (isChild)
            return child;

        return null;

    }


    public static boolean isInvolved(DependencyRelation relation, NamedEntityMention mention) {


        DependencyNode head = relation.getHead();
        DependencyNode child = relation.getChild();

        String headText = head.getCoveredText();
        String childText = child.getCoveredText();


        int mentionBeg = mention.getBegin();
        int mentionEnd = mention.getEnd();
        int headBegin = head.getBegin();
        int headEnd = head.getEnd();
        int childBegin = child.getBegin();
        int childEnd = child.getEnd();
        // True when the head lies wholly inside the mention or the child does. A node only partly
        // inside does not count. Bounds are inclusive, so a head at 0-5 counts for a mention at
        // 0-5.
        return between(mentionBeg, mentionEnd, headBegin) && between(mentionBeg, mentionEnd, headEnd) ||
                (between(mentionBeg, mentionEnd, childBegin) && between(mentionBeg, mentionEnd, childEnd));
    }

    public static boolean overlap(Annotation ann1, Annotation ann2) {
        int ann1Beg = ann1.getBegin();
        int ann1End = ann1.getEnd();
        int ann2Beg = ann2.getBegin();
        int ann2End = ann2.getEnd();

        // Only a shared start or a shared end counts: 0-5 and 0-9 give true, while 0-5 and 3-8
        // give false. removeOverLapRelationNamedEntities calls NERUtil.overlap, not this method.
        return ann1Beg == ann2Beg || ann1End == ann2End;
    }

    public static boolean isWholeEntity(DependencyRelation relation, NamedEntityMention mention) {


        DependencyNode head = relation.getHead();
        DependencyNode child = relation.getChild();

        String headText = head.getCoveredText();
        String childText = child.getCoveredText();


        int mentionBeg = mention.getBegin();
        int mentionEnd = mention.getEnd();
        int headBegin = head.getBegin();
        int headEnd = head.getEnd();
        int childBegin = child.getBegin();
        int childEnd = child.getEnd();
        // All four node ends must fall inside the mention, so head and child both belong to the
        // entity itself.
        return between(mentionBeg, mentionEnd, headBegin) && between(mentionBeg, mentionEnd, headEnd) && between(mentionBeg, mentionEnd, childBegin) && between(mentionBeg, mentionEnd, childEnd);
    }


    /**
     * Remove all relations that overlap a named entity mention
     *
     * @param cas the text to remove the relations from
     */
    public static void removeOverLapRelationNamedEntities(JCas cas) {
        Collection<Relation> relations = JCasUtil.select(cas, Relation.class);
        Collection<NamedEntityMention> mentions = JCasUtil.select(cas, NamedEntityMention.class);
        // The set holds each relation once even when several mentions overlap it. Removal waits
        // until both selections have been fully iterated, so the indexes do not change during
        // iteration.
        Set<Relation> remove = new HashSet<Relation>();
        for (Relation r : relations)
            for (NamedEntityMention m : mentions)
                if (NERUtil.overlap(m, r))
                    remove.add(r);

        for (Relation r : remove) {
            r.removeFromIndexes();
        }

    }

    public static boolean between(int begin, int end, int test) {
        // Both ends are inclusive: between(0, 5, 0) and between(0, 5, 5) are true, and between(0,
        // 5, 6) is false.
        return test <= end && test >= begin;

    }

}
