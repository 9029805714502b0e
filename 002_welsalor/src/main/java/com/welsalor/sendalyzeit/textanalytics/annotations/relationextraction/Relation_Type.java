/*
 * Tells UIMA how to build a Relation object for a feature structure at a given CAS address.
 */
package com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction;

import org.apache.uima.cas.FeatureStructure;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.impl.CASImpl;
import org.apache.uima.cas.impl.FSGenerator;
import org.apache.uima.cas.impl.TypeImpl;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation_Type;

/**
 * The JCas type class of {@link Relation}, which UIMA 2 requires beside every cover class.
 */
public class Relation_Type extends Annotation_Type {

	/**
	 * Reuses the cover class's index, so the JCas finds this type class through the same ID.
	 */
	public final static int typeIndexID = Relation.typeIndexID;

	private final FSGenerator fsGenerator = new FSGenerator() {
		public FeatureStructure createFS(int addr, CASImpl cas) {
			// When the JCas reuses instances, one Java object stays cached per address, and it is
			// created and stored on first use. Otherwise each call wraps the address anew.
			if (Relation_Type.this.useExistingInstance) {
				FeatureStructure fs = Relation_Type.this.jcas.getJfsFromCaddr(addr);
				if (fs == null) {
					fs = new Relation(addr, Relation_Type.this);
					Relation_Type.this.jcas.putJfsFromCaddr(addr, fs);
				}
				return fs;
			}
			return new Relation(addr, Relation_Type.this);
		}
	};

	@Override
	protected FSGenerator getFSGenerator() {
		return fsGenerator;
	}

	public Relation_Type(JCas jcas, Type casType) {
		super(jcas, casType);
		// Field initialisers run once super(...) returns, so fsGenerator is already set when it is
		// registered here for this CAS type.
		casImpl.getFSClassRegistry().addGeneratorForType((TypeImpl) this.casType, getFSGenerator());
	}
}
