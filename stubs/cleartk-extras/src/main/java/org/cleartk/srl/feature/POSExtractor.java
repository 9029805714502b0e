// Stand-in for ClearTK's SRL part-of-speech feature extractor (not served at a version this code
// compiles with).
package org.cleartk.srl.feature;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.token.type.Token;
import org.uimafit.util.JCasUtil;

/**
 * Gives one "POS" feature with the part of speech of each token inside the focus annotation.
 */
public class POSExtractor implements SimpleFeatureExtractor {

	@Override
	public List<Feature> extract(JCas view, Annotation focusAnnotation) throws CleartkExtractorException {
		List<Feature> ret = new ArrayList<Feature>();
		for (Token token : JCasUtil.selectCovered(view, Token.class, focusAnnotation)) {
			ret.add(new Feature("POS", token.getPos()));
		}
		return ret;
	}
}
