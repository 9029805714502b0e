// Stand-in for the JAWS WordNet API (not served by any registry): the database of synsets.
package edu.smu.tspell.wordnet;

import edu.smu.tspell.wordnet.impl.file.FileDatabase;

public abstract class WordNetDatabase {
	private static WordNetDatabase fileInstance;

	/**
	 * The database in the directory named by the wordnet.database.dir property. The first one made
	 * is kept, whatever the property says later.
	 */
	public static synchronized WordNetDatabase getFileInstance() {
		if (fileInstance == null) {
			fileInstance = new FileDatabase();
		}
		return fileInstance;
	}

	/** The synsets of every part of speech that hold the word or its base form. */
	public abstract Synset[] getSynsets(String wordForm);

	public abstract Synset[] getSynsets(String wordForm, SynsetType type);
}
