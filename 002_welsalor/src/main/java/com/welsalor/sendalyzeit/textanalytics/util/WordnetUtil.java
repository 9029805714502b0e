package com.welsalor.sendalyzeit.textanalytics.util;

import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.WordNetMostCommonWord;

import edu.smu.tspell.wordnet.AdjectiveSynset;
import edu.smu.tspell.wordnet.AdverbSynset;
import edu.smu.tspell.wordnet.NounSynset;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;
import edu.smu.tspell.wordnet.VerbSynset;
import edu.smu.tspell.wordnet.WordNetDatabase;
import edu.smu.tspell.wordnet.WordSense;
import edu.smu.tspell.wordnet.impl.file.FileDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.cleartk.token.type.Token;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;

/**
 * Utilities for extracting word tokens from wordnet databases.
 * This wraps the API with convenience methods.
 */
public class WordnetUtil {
	public static WordNetDatabase wordnet;
	private static Logger log = LoggerFactory.getLogger(WordnetUtil.class);
	public static String WORDNET_DIR = null;
	
	
	static {
		
		// The database directory property must be set before the FileDatabase below is built, so
		// this call has to come first. Any IOException is rethrown unchecked, which makes class
		// initialisation fail.
		try {
			loadWordnetDir();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		System.out.println(System.getProperty("wordnet.database.dir"));
		System.out.println(ResourceBundle.getBundle("edu.smu.tspell.wordnet.impl.file.SynsetReader"));
		// This replaces the instance that loadWordnetDir assigned, so every later lookup uses this
		// FileDatabase.
		wordnet = new FileDatabase();
		
		// A real lookup at class load makes a bad database location fail here rather than on the
		// first caller's query.
		wordnet.getSynsets("lion", SynsetType.NOUN);
	}

	
	/**
	 * Calculates the most general type for a given token by checking to see if it has a lemma first,
	 * Otherwise uses the covered text
	 * @param t the token to use
	 * @return the most general type for the given token based on wordnet
	 */

	public static String mostGeneralType(Token t) {
		// A lemma is preferred when the token has one, so inflected forms resolve to their base
		// word.
		String word = t.getLemma() != null ? t.getLemma() : t.getCoveredText();
		return mostGeneralType(word);
	}

	/**
	  * Gets the hypernyms (more general) and hyponyms (less general)
	  * of the given noun synset, and concatenates them
	  *
	  * @param synset the synset to check
	  * @return synset
	  */

	public static NounSynset[] hyperAndHypoNyms(NounSynset synset) {

		// The result lists hypernyms first, then hyponyms. With 2 and 5 found, indices 0-1 are
		// hypernyms and 2-6 are hyponyms.
		NounSynset[] hyperNyms = getHyperNyms(synset);
		NounSynset[] hypoNyms = hyponyms(synset);

		NounSynset[] ret = new NounSynset[hyperNyms.length + hypoNyms.length];
		System.arraycopy(hyperNyms,0,ret,0,hyperNyms.length);
		System.arraycopy(hypoNyms,0,ret,hyperNyms.length,hypoNyms.length);
		return ret;

	}

	/**
	 * Returns an empty array if the plain hyponym lookup throws. If only merging in the instance
	 * hyponyms fails, the plain hyponyms are returned alone.
	 */
	public static NounSynset[] hyponyms(NounSynset synset) {
		NounSynset[] hyponyms = null;
		try {
			hyponyms =synset.getHyponyms();
		}catch (Exception e) {
			return new NounSynset[0];
		}

		try {
			if(synset.getInstanceHyponyms() != null && synset.getInstanceHyponyms().length > 0) {
				try {
					// Instance hyponyms are appended after the regular ones, so regular ones keep
					// their positions.
					List<NounSynset> synsetsList = new ArrayList<NounSynset>(Arrays.asList(synset.getHyponyms()));
					NounSynset[] instances = synset.getInstanceHyponyms();
					for(NounSynset n : instances)
						synsetsList.add(n);
					hyponyms = new NounSynset[synsetsList.size()];
					for(int i = 0; i < hyponyms.length; i++)
						hyponyms[i] = synsetsList.get(i);

				}catch(Exception e) {
				}

			}


			return hyponyms;
		}catch (Exception e) {
			return new NounSynset[0];
		}



	}

	/**
	  * Gets the hypernyms of the given synset, including its instance hypernyms
	  * @param synset the synset
	  * @return an array of noun synsets with the hypernyms of this synset
	  */

	  public static NounSynset[] getHyperNyms(NounSynset synset) {

		// Any exception from the lookups gives an empty array, never null from this method.
		try {
			NounSynset[] hyperNyms = synset.getHypernyms();
			if(synset.getInstanceHypernyms() != null && synset.getInstanceHypernyms().length > 0) {

				// Instance hypernyms go after the regular hypernyms.
				List<NounSynset> synsetsList = new ArrayList<NounSynset>(Arrays.asList(synset.getHypernyms()));
				NounSynset[] instances = synset.getInstanceHypernyms();
				for(NounSynset n : instances)
					synsetsList.add(n);
				hyperNyms = new NounSynset[synsetsList.size()];
				for(int i = 0; i < hyperNyms.length; i++)
					hyperNyms[i] = synsetsList.get(i);
			}

			return hyperNyms;
		}catch (Exception e) {
			return new NounSynset[0];
		}

	} 
	
	 /**
	  * Calculates the most general type for the given word
	  * @param word the word to use
	  * @return the most general type for the given word based on wordnet
	  */
	 
	 
	 public static String mostGeneralType(String word) {
		  return new WordNetMostCommonWord(word,wordnet,3).calculate().getResult();
	  }
	
	/**
	 * Tokens are split on whitespace. A string with a single token adds just that token. An empty
	 * or blank string throws NoSuchElementException from nextToken.
	 */
	private static void addAllWords(String s,Collection<String> coll) {
		StringTokenizer tok = new StringTokenizer(s);
		if(tok.countTokens() > 1) {
			while(tok.hasMoreElements())
				coll.add(tok.nextToken());
		}
		else
			coll.add(tok.nextToken());
	}

	public static void loadSynset(Map<String,Collection<String>> wordFreq,Integer i,Synset s) {
		String[] usages = s.getUsageExamples();
		// The map key is the decimal text of i, so calls with the same i add to one shared
		// collection.
		Collection<String> coll = wordFreq.get(String.valueOf(i));
		if(coll == null)
			coll = new ArrayList<>();
		for(String usage : usages) 
			addAllWords(usage, coll);
		
		addAllWords(s.getDefinition(), coll);
		
		for(String s2 : s.getWordForms()) {
			addAllWords(s2, coll);
		}
		// The put is needed only when the collection was created above. An existing one was
		// already changed in place.
		wordFreq.put(String.valueOf(i), coll);
	}

	public static void loadSynsets(Map<String,Collection<String>> wordFreq,Integer i,Synset[] synsets) {
		for(Synset s : synsets) {
			loadSynset(wordFreq, i, s);
		}
		
	}
	
	public static void countWordsInSynsets(Collection<String> wordFreq,Synset...s) {
		for(Synset syn : s)
			countWordsInSynset(wordFreq,syn);
			
	}
	
	public static void countWordsInSynset(Collection<String> wordFreq,Synset s) {
		String[] usages = s.getUsageExamples();
		for(String usage : usages) 
			addAllWords(usage, wordFreq);
		
		addAllWords(s.getDefinition(), wordFreq);
		
		for(String s2 : s.getWordForms()) {
			addAllWords(s2, wordFreq);
			WordSense[] senses = s.getDerivationallyRelatedForms(s2);
			for(WordSense sense : senses) {
				addAllWords(sense.getWordForm(),wordFreq);
			}
		}
		
		
	}
	
	/**
	 * Words from related synsets are added according to the synset's part of speech. A synset of
	 * any other type adds nothing.
	 */
	public static void countWordsInSurroundingSynsets(Collection<String> add,Synset s) {
		if(s instanceof AdjectiveSynset) {
			AdjectiveSynset a = (AdjectiveSynset) s;
			WordnetUtil.countWordsInSynsets(add, a.getRelated());
			WordnetUtil.countWordsInSynsets(add, a.getAttributes());
			WordnetUtil.countWordsInSynsets(add, a.getRegions());
			WordnetUtil.countWordsInSynsets(add, a.getTopics());
		}
		else if(s instanceof AdverbSynset) {
			AdverbSynset a = (AdverbSynset) s;
			countWordsInSynsets(add, a.getRegions());
			countWordsInSynsets(add, a.getTopics());
			
		}
		else if(s instanceof NounSynset) {
			NounSynset n = (NounSynset) s;
			countWordsInSynsets(add, n.getMemberHolonyms());
			countWordsInSynsets(add, n.getMemberMeronyms());
			countWordsInSynsets(add, n.getPartHolonyms());
			countWordsInSynsets(add, n.getPartMeronyms());
			countWordsInSynsets(add, n.getUsageMembers());
			countWordsInSynsets(add, n.getRegions());
			countWordsInSynsets(add, n.getTopics());
			countWordsInSynsets(add, n.getHypernyms());
			countWordsInSynsets(add, n.getHyponyms());
			countWordsInSynsets(add, n.getInstanceHypernyms());
			countWordsInSynsets(add, n.getAttributes());
		}
		
		else if(s instanceof VerbSynset) {
			VerbSynset v = (VerbSynset) s;
			countWordsInSynsets(add, v.getRegions());
			countWordsInSynsets(add, v.getTopics());
		}
	}
	
	
	/**
	 * Every related synset is merged under the same key i as the synset passed in.
	 */
	public static void loadSurroundingSynsets(Map<String,Collection<String>> wordFreq,Integer i,Synset s) {
		if(s instanceof AdjectiveSynset) {
			AdjectiveSynset a = (AdjectiveSynset) s;
			loadSynsets(wordFreq, i, a.getRelated());
			loadSynsets(wordFreq, i, a.getAttributes());
			loadSynsets(wordFreq, i, a.getRegions());
			loadSynsets(wordFreq, i, a.getTopics());
		}
		else if(s instanceof AdverbSynset) {
			AdverbSynset a = (AdverbSynset) s;
			loadSynsets(wordFreq, i, a.getRegions());
			loadSynsets(wordFreq, i, a.getTopics());
			
		}
		else if(s instanceof NounSynset) {
			NounSynset n = (NounSynset) s;
			loadSynsets(wordFreq, i, n.getMemberHolonyms());
			loadSynsets(wordFreq, i, n.getMemberMeronyms());
			loadSynsets(wordFreq, i, n.getPartHolonyms());
			loadSynsets(wordFreq, i, n.getPartMeronyms());
			loadSynsets(wordFreq, i, n.getUsageMembers());
			loadSynsets(wordFreq, i, n.getRegions());
			loadSynsets(wordFreq, i, n.getTopics());
			loadSynsets(wordFreq, i, n.getHypernyms());
			loadSynsets(wordFreq, i, n.getHyponyms());
			loadSynsets(wordFreq, i, n.getInstanceHypernyms());
			loadSynsets(wordFreq, i, n.getAttributes());
		}
		
		else if(s instanceof VerbSynset) {
			VerbSynset v = (VerbSynset) s;
			loadSynsets(wordFreq, i, v.getRegions());
			loadSynsets(wordFreq, i, v.getTopics());
		}
		
	}
	
	
	/**
	 * Returns a bag of words containing all the words in the wordnet synsets 
	 * @param word the word to getInput word sense disambiguation for
	 * @return the bag of words for all the synsets
	 */
	public  static Collection<String> bag(String word) {
		// Words from all senses of the word go into one list, and duplicates are kept.
		Synset[] synsets = wordnet.getSynsets(word);
		Collection<String> ret = new ArrayList<>();
		for(Synset s : synsets) {
			String[] usageExamples = s.getUsageExamples();
			String[] wordForms = s.getWordForms();
			for(String usage : usageExamples)
				addAllWords(usage,ret);
			for(String w : wordForms)
				addAllWords(w,ret);
			addAllWords(s.getDefinition(),ret);
		}
		return ret;
	}
	
    public static void addAllForSynset(Synset synset,Collection<String> coll) {
    	String[] usages  = synset.getUsageExamples();
    	String[] wordForms = synset.getWordForms();
    	String definition = synset.getDefinition();
    	for(String s: usages)
    		addAllWords(s,coll);
    	for(String s : wordForms)
    		addAllWords(s,coll);
    	addAllWords(definition,coll);
 	}
	
	public static void addAllForSynsets(Collection<String> coll,Synset[]synsets) {
		for(Synset synset : synsets)
			addAllForSynset(synset, coll);
	}
	
	/**
	 * Each sense is keyed by its index as text, so the first sense is "0" and the second is "1".
	 */
	public static Map<String,Collection<String>> synsetWordCounts(String word) {
		Synset[] synsets = wordnet.getSynsets(word);
		Map<String,Collection<String>> map = new HashMap<>();
		for(int i = 0; i < synsets.length; i++) {
			Synset s = synsets[i];
			List<String>  list = new ArrayList<String>();
			addAllForSynset(s,list);
			map.put(String.valueOf(i),list);
		}
		return map;
		
	}
	
	/**
	 * Loads the wordnet directory from the classpath resource (wordnet).
	 * When the resource is inside a jar, it is extracted into a local wordnet directory
	 * and the file corresponding to the database is returned.
	 */
	public static File loadWordnetDir() throws IOException {
		String wordnetDir = "wordnet";
		ClassPathResource resource = new ClassPathResource(wordnetDir);
		String uri = resource.getURI().toString();
		// A resource packed in a jar has a URI like "jar:file:/x/app.jar!/wordnet". Stripping both
		// parts leaves "/x/app.jar", the jar file to extract from.
		if(uri.startsWith("jar:")) {
			uri = uri.replace("!/wordnet","");
			uri = uri.replace("jar:file:","");
			return loadWordnetDir(new File(uri),wordnetDir);
		}
		
		else try {
			// Outside a jar the directory is used in place and nothing is copied.
			File ret = resource.getFile();
			System.setProperty("wordnet.database.dir",ret.getAbsolutePath());
			 wordnet = WordNetDatabase.getFileInstance();
			 return ret;
		}catch(FileNotFoundException e) {
			throw new RuntimeException("Wordnet couldn't be loaded " + resource.getURI());
		}

	}
	

	/**
	 * Extracts the wordnet directory from the given jar file into a local directory of the same name
	 * @param input the jar file to load the wordnet directory from
	 * @param wordnetDir the name of the word net directory in the jar
	 * @return a file pointing to the wordnet directory
	 * @throws IOException if the jar is invalid or could not be extracted
	 */
	public static File loadWordnetDir(File input,String wordnetDir) throws IOException {
		//check for a directory, can't know if this is actually wordnet
		if(input.isDirectory())
			return input;
		// The path is relative, so extraction goes under the current working directory.
		File dir = new File(wordnetDir);
		// The jar is closed on every way out, a missing entry or an I/O error included.
		try(JarFile jar = new JarFile(input)) {
			int numEntriesLoaded = 0;
			List<String> files = new ArrayList<>();
			// The trailing slash matches the directory entry itself, so a plain file with the same
			// name is rejected below.
			JarEntry jarEntry = jar.getJarEntry(wordnetDir + "/");
			if(jarEntry == null) {
				throw new IllegalArgumentException("Entry " + wordnetDir + " not found!");
			}
			if(!jarEntry.isDirectory()) {
				throw new IllegalArgumentException(" Entry " + wordnetDir + " not a directory!");
			}
			Enumeration<JarEntry> entries = jar.entries();
			InputStream is;

			File wordnetCheck = new File(wordnetDir);
			// Stale content from an earlier run is removed first, so the extracted tree matches the
			// jar.
			if(wordnetCheck.exists()) {
				FileMoverUtil.deleteSubDirectories(wordnetCheck);
			}
			while(entries.hasMoreElements()) {
				JarEntry next = entries.nextElement();
				String name = next.getName();
				files.add(name);
				// Only entries whose name begins with the directory name are written. They keep their
				// jar paths, so they land under the directory made above.
				if(name.indexOf(wordnetDir) == 0) {
					numEntriesLoaded += 1;
					if(next.isDirectory()) {
						new File(next.getName()).mkdirs();
					}
					else {
						is = jar.getInputStream(next);
						File f = new File(name);
						f.createNewFile();
						FileOutputStream fos = new FileOutputStream(f);
						FileMoverUtil.copyInputStream(is, fos);
						fos.flush();
						fos.close();
						is.close();
					}
				}
			}
		}
		// This is set only after every entry has been written, so getFileInstance reads the
		// complete extracted data.
		System.setProperty("wordnet.database.dir", dir.getAbsolutePath());
        wordnet = WordNetDatabase.getFileInstance();
		
		return dir;
	}
}
