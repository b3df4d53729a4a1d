/*
 * Loads text files as lists of lines, looking a name up first on the file system and then on the
 * classpath, and takes the last segment of a path.
 */
package smart.smartswitch.util.text;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class FileUtil {

	public static List<String> loadFileLines(String fileName, boolean ignoreBlankLines) throws IOException {
		return loadFileLines(getResourceAsStream(fileName), ignoreBlankLines);
	}

	/**
	 * Reads with the platform default charset. The finally block closes the reader, which also
	 * closes the given stream, even when reading fails. With ignoreBlankLines set, empty or
	 * whitespace-only lines are dropped, while other lines keep their surrounding spaces.
	 */
	public static List<String> loadFileLines(InputStream stream, boolean ignoreBlankLines) throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(stream));
			List<String> lines = new LinkedList<String>();
			String line = null;
			while ( (line = reader.readLine()) != null ) {
				if ( ignoreBlankLines && line.trim().equals("") ) {
					continue;
				}
				lines.add(line);
			}
			return lines;
		} finally {
			if ( reader != null ) {
				reader.close();
			}
		}
	}

	public static InputStream getResourceAsStream(String resource) throws FileNotFoundException {
		return getResourceAsStream(FileUtil.class, resource);
	}

	public static InputStream getResourceAsStream(Class<?> loaderClass, String resource) throws FileNotFoundException {
		InputStream input = null;

		// A relative name is resolved against the working directory first. The classpath is
		// searched only when no such file exists, with a leading "/" so the name is read from the
		// classpath root rather than from the loader class's package.
		File f = new File(resource);
		if ( f.exists() ) {
			input = new FileInputStream(f);
		} else {
			input =  loaderClass.getResourceAsStream("/" + resource);
		}

		// Only the classpath lookup can give null here, and that case is reported as
		// FileNotFoundException rather than returned.
		if ( input == null ) {
			throw new FileNotFoundException(resource);
		}

		return input;
	}

	public static String getFileName(String absoluteFileName) {
		return new File(absoluteFileName).getName();
	}
}
