package com.welsalor.sendalyzeit.textanalytics.util;

/**
 * Regular expressions shared by the feature extractors. Each is meant to match a whole token or a
 * whole sentence.
 */
public class RegexUtil {

	private static final String MONTH = "(January|February|March|April|May|June|July|August|September|October|November|December"
			+ "|Jan|Feb|Mar|Apr|Jun|Jul|Aug|Sep|Sept|Oct|Nov|Dec)\\.?";

	private static final String DAY = "(Monday|Tuesday|Wednesday|Thursday|Friday|Saturday|Sunday)";

	/**
	 * Dates: numeric forms (12/25/2014, 2014-12-25, 25.12.2014), years, ordinal days, month and
	 * weekday names, and sentences that hold one of them.
	 */
	public static final String[] dates = {
			"\\d{1,2}[/.-]\\d{1,2}[/.-]\\d{2,4}",
			"\\d{4}-\\d{1,2}-\\d{1,2}",
			"(19|20)\\d{2}",
			"\\d{1,2}(st|nd|rd|th)",
			MONTH,
			DAY,
			".*\\b" + MONTH + "\\s+\\d{1,2}(st|nd|rd|th)?(,?\\s+\\d{4})?\\b.*",
			".*\\b" + DAY + "\\b.*",
			".*\\b\\d{1,2}[/.-]\\d{1,2}[/.-]\\d{2,4}\\b.*"
	};
}
