package com.welsalor.sendalyzeit.textanalytics.enginefactory;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.CASException;

/** 
 * Post processing step that is applied to a {@link CAS}.
 */

public interface CASPostProcessor {
	
	/**
	 * Implementations may throw CASException when reading or changing the CAS.
	 */
	public void postProcess(CAS c) throws CASException;

}
