/*
 * Tests the WordNet helpers against the WordNet files on the test classpath, reached through the
 * shared WordnetUtil.wordnet database: general types of a noun, word bags and per-sense word
 * lists, extraction of a wordnet folder from a jar, hypernym and hyponym arrays, and how lookups
 * treat multiword and inflected forms. The jar test changes the wordnet.database.dir property and
 * writes a folder under the working directory; it restores the property and deletes the folder in
 * finally.
 */
package com.welsalor.sendalyzeit.textanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.WordNetMostCommonWord;
import com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet.WordnetMostCommonWordCalc;
import com.welsalor.sendalyzeit.textanalytics.util.FileMoverUtil;
import com.welsalor.sendalyzeit.textanalytics.util.WordnetUtil;

import edu.smu.tspell.wordnet.NounSynset;
import edu.smu.tspell.wordnet.SynsetType;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class WordnetTest {

	@Test
	public void mostGeneralTypeClimbsToACategory() {
		String type = WordnetUtil.mostGeneralType("dog");
		assertNotNull(type);
		// mostGeneralType and both calculator classes must reach the same type for dog.
		assertEquals(type, new WordNetMostCommonWord("dog", WordnetUtil.wordnet).calculate().getResult());
		// A string with no synsets gives null.
		assertNull(WordnetUtil.mostGeneralType("qwzx"));
		// The extra 3 and context arguments do not change the result for dog.
		assertEquals(type, new WordnetMostCommonWordCalc("dog", WordnetUtil.wordnet, 3, "context").calculate().getResult());
	}

	@Test
	public void bagAndSynsetWordCountsListWordsOfTheSenses() {
		Collection<String> bag = WordnetUtil.bag("lion");
		assertTrue(bag.toString(), bag.contains("feline"));
		Map<String, Collection<String>> counts = WordnetUtil.synsetWordCounts("lion");
		// Senses are keyed by their position as a string, starting at "0".
		assertTrue(counts.containsKey("0"));
		assertTrue(counts.get("0").contains("lion"));
		// Each word of a usage once, in order, the last one included.
		Collection<String> dog = WordnetUtil.synsetWordCounts("dog").get("0");
		assertEquals("[the, dog, barked, all, night]", new ArrayList<String>(dog).subList(0, 5).toString());
	}

	@Test
	public void wordnetDirectoryIsExtractedFromAJar() throws Exception {
		// Builds a jar with a wordnet/ directory entry holding one file, lexnames, copied from the
		// test WordNet files.
		File jar = File.createTempFile("wordnet", ".jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("wordnet/"));
			out.putNextEntry(new JarEntry("wordnet/lexnames"));
			out.write(Files.readAllBytes(new File(new ClassPathResource("wordnet").getFile(), "lexnames").toPath()));
		}
		// Saved so that finally can restore it; System.setProperty throws on a null value, so the
		// property must already be set when this test starts.
		String property = System.getProperty("wordnet.database.dir");
		try {
			File dir = WordnetUtil.loadWordnetDir(jar, "wordnet");
			// The folder is extracted under the working directory, and the property is pointed at
			// its absolute path.
			assertEquals(new File("wordnet").getAbsolutePath(), System.getProperty("wordnet.database.dir"));
			assertTrue(new String(Files.readAllBytes(new File(dir, "lexnames").toPath()), "UTF-8").contains("noun.person"));
			try {
				// A folder name that the jar lacks gives IllegalArgumentException.
				WordnetUtil.loadWordnetDir(jar, "missing");
				fail();
			} catch (IllegalArgumentException expected) {
			}
		} finally {
			System.setProperty("wordnet.database.dir", property);
			// File.delete removes only an empty folder, so the folder's contents are deleted
			// first.
			FileMoverUtil.deleteSubDirectories(new File("wordnet"));
			new File("wordnet").delete();
		}
	}

	@Test
	public void hypernymsComeBeforeHyponyms() {
		NounSynset dog = (NounSynset) WordnetUtil.wordnet.getSynsets("dog", SynsetType.NOUN)[0];
		NounSynset[] both = WordnetUtil.hyperAndHypoNyms(dog);
		NounSynset[] hyper = WordnetUtil.getHyperNyms(dog);
		assertTrue(hyper.length > 0);
		// The combined array starts with the hypernyms, so its first entry matches the first
		// hypernym.
		assertEquals(hyper[0].getWordForms()[0], both[0].getWordForms()[0]);
		// Its length is exactly hypernyms plus hyponyms, so nothing else is added.
		assertEquals(hyper.length + WordnetUtil.hyponyms(dog).length, both.length);
	}

	@Test
	public void lookupsTakeTheWholeFormAndPlainHypernyms() {
		NounSynset paris = (NounSynset) WordnetUtil.wordnet.getSynsets("Paris", SynsetType.NOUN)[0];
		List<String> hypernyms = new ArrayList<String>();
		for (NounSynset s : WordnetUtil.getHyperNyms(paris))
			hypernyms.add(s.getWordForms()[0]);
		assertEquals("[national capital]", hypernyms.toString());
		// Multiword strings that WordNet lacks give no synsets rather than a match on one of their
		// words.
		assertEquals(0, WordnetUtil.wordnet.getSynsets("Steve Jobs").length);
		assertEquals(0, WordnetUtil.wordnet.getSynsets("database server").length);
		// Inflected forms are reduced to their base: dogs finds dog and ran finds run.
		assertTrue(Arrays.asList(WordnetUtil.wordnet.getSynsets("dogs", SynsetType.NOUN)[0].getWordForms()).contains("dog"));
		assertTrue(Arrays.asList(WordnetUtil.wordnet.getSynsets("ran", SynsetType.VERB)[0].getWordForms()).contains("run"));
	}
}
