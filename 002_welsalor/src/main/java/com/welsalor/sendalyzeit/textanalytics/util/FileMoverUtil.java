package com.welsalor.sendalyzeit.textanalytics.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * File helpers for unpacking resources onto the disk.
 */
public class FileMoverUtil {

	/**
	 * Deletes everything inside the directory, leaving the directory itself.
	 */
	public static void deleteSubDirectories(File dir) throws IOException {
		FileUtils.cleanDirectory(dir);
	}

	/**
	 * Copies the whole stream; neither stream is closed.
	 */
	public static void copyInputStream(InputStream in, OutputStream out) throws IOException {
		IOUtils.copy(in, out);
	}

	/**
	 * Creates the file, or the directory when directory is true, with its missing parents. An
	 * existing file is left as it is.
	 */
	public static File createFile(File file, boolean directory) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		if (directory) {
			file.mkdirs();
		} else {
			file.createNewFile();
		}
		return file;
	}
}
