/*
 * Small stream helpers that close or flush streams while swallowing IOException, read a whole
 * stream into one string, and write a string map to a file. readAll and writeMapToFile rely on
 * closeReader and flushAndClose in their finally blocks, so the stream is released whether the
 * body succeeds or throws.
 */
package app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;

public class IoUtils {
	public static void closeQuietly(InputStream in) {
		if (in == null) {
			return;
		}
		try {
			// Errors on close are only printed; callers never see them.
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads with the platform default charset and drops line terminators, so "a\nb" comes back as
	 * "ab"; returns null on an IOException, and closing the reader also closes the given stream.
	 */
	public static String readAll(InputStream in) {
		StringBuilder sb = new StringBuilder();
		String line;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(in));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeReader(br);
		}
		return sb.toString();
	}

	public static void flushAndClose(OutputStream os) {
		if (os == null) {
			return;
		}
		try {
			os.flush();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void closeReader(Reader reader) {
		if (reader == null) {
			return;
		}
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes entries as key=value| in the map's iteration order, e.g. {k:v, x:y} gives "k=v|x=y|"
	 * with a trailing bar, using the default charset; an empty map yields an empty file and true.
	 */
	public static boolean writeMapToFile(Map<String, String> usersMap,
			File file) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			Iterator<String> iterator = usersMap.keySet().iterator();
			StringBuilder sb = new StringBuilder();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = usersMap.get(key);
				sb.append(key + "=" + value + "|");
			}
			fos.write(sb.toString().getBytes());
			fos.flush();
			// True is returned only after write and flush succeed; the finally block still runs
			// and closes the stream.
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			flushAndClose(fos);
		}
		return false;
	}
}
