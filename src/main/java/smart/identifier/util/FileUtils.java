package smart.identifier.util;

import java.io.IOException;
import java.io.InputStream;

import smart.smartswitch.util.text.FileUtil;

/**
 * Opens a file by path, or else from the classpath root; the work is done by {@link FileUtil}.
 */
public class FileUtils {

	public static InputStream getResourceAsStream(String path) throws IOException {
		return FileUtil.getResourceAsStream(path);
	}
}
