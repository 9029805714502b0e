// Stand-in for ClearTK's SRL named entity feature extractor (not served at a version this code
// compiles with).
package org.cleartk.srl.feature;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.ne.type.NamedEntityMention;
import org.uimafit.util.JCasUtil;

/**
 * Gives "NamedEntityType" with the type of the first named entity mention inside the focus
 * annotation, or "NamedEntity" = "none" when it holds no mention; always one feature.
 */
public class NamedEntityExtractor implements SimpleFeatureExtractor {

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
		List<Feature> ret = new ArrayList<Feature>();
		for (NamedEntityMention mention : JCasUtil.selectCovered(view, NamedEntityMention.class, focusAnnotation)) {
			if (mention.getMentionType() != null) {
				ret.add(new Feature("NamedEntityType", mention.getMentionType()));
				return ret;
			}
		}
		ret.add(new Feature("NamedEntity", "none"));
		return ret;
	}
}
