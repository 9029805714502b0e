/*
 * Assigns entity types to NamedEntityMention annotations already in the CAS using an OpenNLP
 * name-finder model. A static table maps type indexes 0 to 6 to an opennlp.uima type name and a
 * classpath model file, and getDescription(type) builds an engine bound to one of those models.
 * initialize loads the model from the external resource and creates the finder. process runs the
 * finder once over all sentence tokens and retypes each mention whose begin matches a found span's
 * first token.
 */
package com.welsalor.sendalyzeit.textanalytics.classifiers.ner;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.util.Span;
import opennlp.uima.namefind.TokenNameFinderModelResource;
import opennlp.uima.namefind.TokenNameFinderModelResourceImpl;
import opennlp.uima.postag.POSTagger;
import opennlp.uima.util.AnnotatorUtil;
import opennlp.uima.util.UimaUtil;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceAccessException;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.component.JCasAnnotator_ImplBase;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.factory.ExternalResourceFactory;
import org.uimafit.util.JCasUtil;

public class NamedEntityTypeClassifier extends JCasAnnotator_ImplBase {
	private NameFinderME mNameFinder;
	/**
	 * Kept from initialize; process does not read it.
	 */
	private UimaContext context;
	
	// indices into the name/model maps built by initMap
	public static final int PERSON = 1, ORGANIZATION = 2, LOCATION = 0;
	/**
	 * Both maps are keyed by the same index, e.g. 1 gives "opennlp.uima.Person" and
	 * "/models/en-ner-person.bin".
	 */
	private static Map<Integer, String> nameTypes;
	private static Map<Integer, String> fileNames; 
	private static void initMap() {
		nameTypes = new HashMap<Integer, String>();
		fileNames = new HashMap<Integer, String>();
		String base = "opennlp.uima.";
		String baseFile = "/models/";
		// names and files are parallel arrays: position i of one must match position i of the
		// other, and the PERSON, ORGANIZATION and LOCATION constants depend on that order.
		String[] names = new String[] {"Location", "Person", "Organization", "Date", "Time", "Money", "Percentage"};
		String[] files = new String[] {"en-ner-location.bin","en-ner-person.bin","en-ner-organization.bin","en-ner-date.bin","en-ner-time.bin","en-ner-money.bin","en-ner-percentage.bin",};
		for(int i = 0; i < names.length; i++) {
			nameTypes.put(i, base+names[i]);
			fileNames.put(i, baseFile+files[i]);
		}
	}
	static {
		// Filled at class load, before any getDescription call can read the maps.
		initMap();
	}
	
	/**
	 * type must be one of the map keys 0 to 6; only 0, 1 and 2 have named constants.
	 */
	public static AnalysisEngineDescription getDescription(int type) throws ResourceInitializationException {
		String modelPath = fileNames.get(type);
		
		// The path starts with "/", so it is resolved from the classpath root rather than relative
		// to POSTagger's package.
		URL modelUrl = POSTagger.class.getResource(modelPath);
	    if(modelUrl == null)
	        throw new IllegalStateException("Illegal url");
	
	    // The model is supplied as an external resource from the found URL, along with sentence,
	    // token and name type parameters for the selected index.
	    return AnalysisEngineFactory.createPrimitiveDescription(NamedEntityTypeClassifier.class,
	    		UimaUtil.MODEL_PARAMETER, ExternalResourceFactory.createExternalResourceDescription(
	                  				TokenNameFinderModelResourceImpl.class.getName(),
	                  				TokenNameFinderModelResourceImpl.class,
	                  				modelUrl.toString()),
		  	          UimaUtil.SENTENCE_TYPE_PARAMETER, "opennlp.uima.Sentence",
		  	          "opennlp.uima.TokenType", "opennlp.uima.Token",
		  	        "opennlp.uima.NameType",nameTypes.get(type));
	}

	@Override
	public void initialize(UimaContext context) throws ResourceInitializationException {
		super.initialize(context);
		this.context = context;
		
		TokenNameFinderModel model;
		
		try {
			// The model comes from the external resource bound under MODEL_PARAMETER in
			// getDescription; an access failure aborts initialization.
			TokenNameFinderModelResource modelResource = (TokenNameFinderModelResource)
					context.getResourceObject(UimaUtil.MODEL_PARAMETER);
			model = modelResource.getModel();
		} catch(ResourceAccessException e) {
			throw new ResourceInitializationException(e);
		}
		Integer beamSize = AnnotatorUtil.getOptionalIntegerParameter(context,
		        "opennlp.uima.BeamSize");
		    
		// With no BeamSize parameter the finder uses a beam of 3.
		if (beamSize == null)
			beamSize = 3;
		mNameFinder = new NameFinderME(model, beamSize);
	}

	public void process(JCas cas) throws AnalysisEngineProcessException {
		List<Token> tokenList = tokens(cas);
		// The finder takes plain strings, so each token's covered text is copied into an array at
		// the same index as in tokenList.
		String[] tokens = new String[tokenList.size()];
		for(int i = 0; i < tokens.length; i++)
			tokens[i] = tokenList.get(i).getCoveredText();
		// All sentences' tokens are passed in one call, so span start indexes refer to tokenList
		// as a whole.
		Span[] spans = mNameFinder.find(tokens);
		Collection<NamedEntityMention> mentions = JCasUtil.select(cas, NamedEntityMention.class);
		// The mentions are iterated over a snapshot, so removing and re-adding them to the indexes
		// inside the loop does not disturb the iteration.
		for(NamedEntityMention m : new CopyOnWriteArrayList<NamedEntityMention>(mentions)) {
			for(Span span : spans) {
				// Every span is checked; if several spans start at the mention's begin, the last
				// one sets the type.
				if(equal(m, tokenList.get(span.getStart()))) {
					String type = span.getType();
					// The span type is uppercased, e.g. "person" becomes "PERSON".
					m.setMentionType(type.toUpperCase());
					// Removing and re-adding the mention makes the indexes reflect the changed
					// type feature.
					m.removeFromIndexes();
					m.addToIndexes();
				}
			}
		}
	}
	
	/**
	 * Only the mention's begin and the begin of the span's first token are compared; ends are not
	 * checked.
	 */
	private boolean equal(Annotation ann, Token first) {
		return (ann.getBegin() == first.getBegin());
	}

	/**
	 * Only tokens inside some Sentence are collected, in sentence order; tokens outside every
	 * sentence are left out of the finder input.
	 */
	private List<Token> tokens(JCas cas) {
		Collection<Sentence> sentence = JCasUtil.select(cas, Sentence.class);
		List<Token> tokens = new ArrayList<Token>();
		for(Sentence s : sentence) {
			Collection<Token> sentenceTokens = JCasUtil.selectCovered(cas, Token.class, s);
			tokens.addAll(sentenceTokens);
		}
		return tokens;
	}

}
