/*
 * Unpacks a zip archive into a directory and keeps a static flag saying whether the last attempt
 * failed, so callers check isZipError after unzip instead of catching an exception.
 */
package cc.sylerel.framework.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipHelper {
	/**
	 * The flag is static and reset at the start of every unzip, so it only describes the most
	 * recent call.
	 */
	private static boolean zipError = false;

	/** Unpacks every entry of the archive under target, folders too. A failure sets isZipError instead of throwing. */
	public static void unzip(String zipPath, File target) {
		zipError = false;
		try (ZipFile zip = new ZipFile(zipPath)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			byte[] buffer = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names are joined under target as given, so "res/script.js" lands at
				// target/res/script.js.
				File out = new File(target, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parents are made first because an archive need not list a folder entry before
				// the files inside it.
				out.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
					for (int n; (n = in.read(buffer)) > 0; ) {
						os.write(buffer, 0, n);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			zipError = true;
		}
	}

	/** Whether the last unzip failed. */
	public static boolean isZipError() {
		return zipError;
	}
}
