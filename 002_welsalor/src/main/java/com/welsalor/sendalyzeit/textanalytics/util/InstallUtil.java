package com.welsalor.sendalyzeit.textanalytics.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds programs on the PATH and installs program files so that they count as found.
 */
public class InstallUtil {

	private static final List<File> installed = new ArrayList<File>();

	/**
	 * Whether an executable of that name is on the PATH or was installed by {@link #install}.
	 */
	public static synchronized boolean isInstalled(String program) {
		String path = System.getenv("PATH");
		if (path != null) {
			for (String dir : path.split(File.pathSeparator)) {
				File f = new File(dir, program);
				if (f.isFile() && f.canExecute()) {
					return true;
				}
			}
		}
		for (File f : installed) {
			if (f.getName().equals(program) && f.isFile() && f.canExecute()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes the program file at the path executable and records it as installed.
	 */
	public static synchronized void install(String path) throws IOException {
		File f = new File(path);
		if (!f.isFile() || !f.setExecutable(true)) {
			throw new IOException("Could not install " + path);
		}
		installed.add(f);
	}
}
