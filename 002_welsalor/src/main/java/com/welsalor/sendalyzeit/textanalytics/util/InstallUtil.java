package com.welsalor.sendalyzeit.textanalytics.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Finds programs on the PATH and installs program files into it.
 */
public class InstallUtil {

	private static String[] pathDirectories() {
		String path = System.getenv("PATH");
		return path == null ? new String[0] : path.split(File.pathSeparator);
	}

	/**
	 * Whether an executable of that name is in a directory of the PATH.
	 */
	public static boolean isInstalled(String program) {
		for (String dir : pathDirectories()) {
			File f = new File(dir, program);
			if (f.isFile() && f.canExecute()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the program file at the path, as an executable of the same name, into the first
	 * writable directory of the PATH.
	 */
	public static void install(String path) throws IOException {
		File program = new File(path);
		for (String dir : pathDirectories()) {
			File directory = new File(dir);
			if (directory.isDirectory() && directory.canWrite()) {
				File target = new File(directory, program.getName());
				Files.copy(program.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				if (target.setExecutable(true, false)) {
					return;
				}
			}
		}
		throw new IOException("No writable PATH directory to install " + path + " into");
	}
}
