/*
 * Builds one aggregate UIMA description in the constructor from eight component descriptions, from
 * the Stanford CoreNLP annotator through relation extraction, and turns that description into a
 * runnable engine on each makeEngine call. Before it creates the engine, makeEngine makes sure the
 * crfsuite tool is installed, copying a bundled binary off the classpath when it is not. It then
 * checks by reflection that every String property is non-empty. The four classifier paths start
 * unset, so their setters must run before makeEngine.
 */
package com.welsalor.sendalyzeit.textanalytics.enginefactory.impl;

import com.welsalor.sendalyzeit.textanalytics.annotator.QueryAnswerAnnotator;
import com.welsalor.sendalyzeit.textanalytics.annotator.RelationExtractorAnnotator;
import com.welsalor.sendalyzeit.textanalytics.classifiers.ner.DescribesClassifier;
import com.welsalor.sendalyzeit.textanalytics.classifiers.ner.DynamicNERClassifier;
import com.welsalor.sendalyzeit.textanalytics.classifiers.ner.EventClassifier;
import com.welsalor.sendalyzeit.textanalytics.classifiers.ner.TimeClassifier;
import com.welsalor.sendalyzeit.textanalytics.classifiers.ner.WordnetNamedEntityChunker;
import com.welsalor.sendalyzeit.textanalytics.enginefactory.EngineFactory;
import com.welsalor.sendalyzeit.textanalytics.util.FileMoverUtil;
import com.welsalor.sendalyzeit.textanalytics.util.InstallUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.cleartk.stanford.StanfordCoreNLPAnnotator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.Assert;
import org.uimafit.factory.AnalysisEngineFactory;

/**
 * This class uses {@link AnalysisEngineFactory#createAggregateDescription}
 * in order to coordinate the execution of several {@link AnalysisEngine}'s
 * as a single aggregate engine.
 */
public class MaltParserEngineFactory implements EngineFactory {

	private static Logger log = LoggerFactory.getLogger(MaltParserEngineFactory.class);
	
	/**
	 * Set once in the constructor and returned as is by getDescription; each makeEngine call
	 * passes it to createAggregate.
	 */
	private AnalysisEngineDescription desc;
	
	private String maltParserPath = "/engmalt.linear-1.7";
	
	private String wordNetPath = "WordNet-3.0";
	
	private String timeClassifierPath;
	
	private String eventClassiferPath;
	
	private String describesClassifierPath;
	
	private String wordNetClassifierPath;
	
	@SuppressWarnings("deprecation")
	public MaltParserEngineFactory() throws Exception {
		
		// uimaFIT runs the aggregate's components in the order listed, so each annotator sees the
		// annotations added by the ones before it.
		desc = AnalysisEngineFactory.createAggregateDescription
				(StanfordCoreNLPAnnotator.getDescription(),
				 QueryAnswerAnnotator.getDescription(),
				 EventClassifier.getClassifierDescription(),
				 DescribesClassifier.getClassifierDescription(),
				 WordnetNamedEntityChunker.getClassifierDescription(),
				 TimeClassifier.getClassifierDescription(),
				 DynamicNERClassifier.getDescription(),
				 RelationExtractorAnnotator.getDescription());
		
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public AnalysisEngine makeEngine()  {
		
		try {
			
			// Strip trailing .mco from maltParserPath
			if (maltParserPath.endsWith(".mco")) {
				// Example: "models/engmalt.mco" becomes "models/engmalt". The field itself is
				// rewritten, so getMaltParserPath returns the stripped value afterwards.
				maltParserPath = maltParserPath.substring(0, maltParserPath.length() - 4);
			}
			
			final boolean crfSuiteInstalled = InstallUtil.isInstalled("crfsuite");
			
			if (!crfSuiteInstalled) {
				
				// The bundled binary is written to a file named crfsuite in the working directory,
				// and InstallUtil.install then gets that file's absolute path; the flush and close
				// run before the install so the file on disk is complete.
				final ClassPathResource resource = new ClassPathResource("/com/welsalor/sendalyzeit/crfsuite");
				final InputStream is = resource.getInputStream();
				final File f = new File("crfsuite");
				FileMoverUtil.createFile(f,false);
				
				final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
				
				FileMoverUtil.copyInputStream(is, bos);
				
				bos.flush();
				bos.close();
				is.close();
				
				// Install crfsuite now!
				InstallUtil.install(f.getAbsolutePath());
			}
			
			// Reads each declared field of the runtime class. Every String-typed field must be
			// non-null and non-empty, or Assert throws IllegalArgumentException, which the catch
			// wraps in a RuntimeException. The Logger field is read but skipped by the type test.
			final Field[] fields = getClass().getDeclaredFields();
			//checkIntegrity
			for (final Field f: fields) {
				
				// The fields are private, so without this f.get would throw
				// IllegalAccessException.
				if (!f.isAccessible()) {
					f.setAccessible(true);
				}
				final Object val = f.get(this);
				
				if (f.getType() == String.class) {
					final String s = (String) val;
					Assert.hasLength(s, "Missing property: " + f.getName());
				}
				
			}
			
			log.info("Initialized with path : " + wordNetPath);
			log.info("Initialized parser with path: " + maltParserPath);
			
			// Reached only after the install step and the integrity check succeed; the catch turns
			// any exception on the way into a RuntimeException.
			return AnalysisEngineFactory.createAggregate(desc);			
		}
		
		catch (final Exception e) {
			
			/**
			 * TODO: Replace this with more granular exceptions
			 */
			throw new RuntimeException(e);
			
		}
		
	}

	public String getWordNetPath() {
		
		return wordNetPath;
		
	}
	
	@SuppressWarnings("unused")
	public void setWordNetPath(String wordNetPath) {
		
		this.wordNetPath = wordNetPath;
		
	}
	
	public String getMaltParserPath() {
		
		return maltParserPath;
		
	}
	
	public void setMaltParserPath(String maltParserPath) {
		
		this.maltParserPath = maltParserPath;
		
	}

	@Override
	public AnalysisEngineDescription getDescription() {
		
		return desc;
		
	}

	public String getTimeClassifierPath() {
		return timeClassifierPath;
	}

	@SuppressWarnings("unused")
	public void setTimeClassifierPath(String timeClassiferPath) {
		this.timeClassifierPath = timeClassiferPath;
	}

	public String getEventClassiferPath() {
		return eventClassiferPath;
	}

	@SuppressWarnings("unused")
	public void setEventClassiferPath(String eventClassiferPath) {
		this.eventClassiferPath = eventClassiferPath;
	}

	public String getDescribesClassifierPath() {
		return describesClassifierPath;
	}

	@SuppressWarnings("unused")
	public void setDescribesClassifierPath(String describesClassifierPath) {
		this.describesClassifierPath = describesClassifierPath;
	}

	public String getWordNetClassifierPath() {
		return wordNetClassifierPath;
	}

	@SuppressWarnings("unused")
	public void setWordNetClassifierPath(String wordNetClassifierPath) {
		this.wordNetClassifierPath = wordNetClassifierPath;
	}
	
}
