package smart.smartswitch.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import smart.smartswitch.util.text.FileUtil;

/**
 * The settings of the core, read once from smartswitch.properties on the classpath, or from the
 * file (or classpath resource) that the system property "smartswitch.properties" names. A system
 * property of the same name as a setting overrides it.
 */
public class SmartSwitchProperties {

	public static final String FILE_PROPERTY = "smartswitch.properties";

	private static SmartSwitchProperties instance;

	private Properties properties = new Properties();

	private SmartSwitchProperties() {
		String fileName = System.getProperty(FILE_PROPERTY, FILE_PROPERTY);
		try {
			InputStream input = FileUtil.getResourceAsStream(fileName);
			try {
				properties.load(input);
			} finally {
				input.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Configuração não encontrada: " + fileName, e);
		}
	}

	public static synchronized SmartSwitchProperties getInstance() {
		if (instance == null) {
			instance = new SmartSwitchProperties();
		}
		return instance;
	}

	/** The file of regular expressions that name liberation procedures. */
	public String getLiberationPatternFileName() {
		return get("liberation.pattern.file");
	}

	/** The file of regular expressions that name normalization procedures. */
	public String getNormalizationPatternFileName() {
		return get("normalization.pattern.file");
	}

	/** The directory of the *.restriction.xml files. */
	public String getRestrictionsDirectoryPath() {
		return get("restrictions.directory");
	}

	/** The comma-separated regionals, without spaces. */
	public String getRegionais() {
		return get("regionais");
	}

	/**
	 * The base URL of the SmartModel service of a regional: "smartmodel.url.REGIONAL", or
	 * "smartmodel.url" when the regional has none of its own.
	 */
	public String getSmartModelUrl(String regional) {
		String url = get("smartmodel.url." + regional);
		return url != null ? url : get("smartmodel.url");
	}

	/** The base URL of the roteiro (RTM) service. */
	public String getRTMUrl() {
		return get("rtm.url");
	}

	/** The local port on which the roteiro service mock is served. */
	public int getRTMMockPort() {
		return Integer.parseInt(get("rtm.mock.port").trim());
	}

	private String get(String key) {
		return System.getProperty(key, properties.getProperty(key));
	}
}
