package smart.smartswitch.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import smart.smartswitch.util.text.FileUtil;

/**
 * The settings of the core, read once from smartswitch.properties on the classpath, or from the
 * file (or classpath resource) that the system property "smartswitch.properties" names.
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
		return properties.getProperty("liberation.pattern.file");
	}

	/** The file of regular expressions that name normalization procedures. */
	public String getNormalizationPatternFileName() {
		return properties.getProperty("normalization.pattern.file");
	}

	/** The directory of the *.restriction.xml files. */
	public String getRestrictionsDirectoryPath() {
		return properties.getProperty("restrictions.directory");
	}

	/** The comma-separated regionals, without spaces. */
	public String getRegionais() {
		return properties.getProperty("regionais");
	}

	/**
	 * The base URL of the SmartModel service of a regional: "smartmodel.url.REGIONAL", or
	 * "smartmodel.url" when the regional has none of its own.
	 */
	public String getSmartModelUrl(String regional) {
		return properties.getProperty("smartmodel.url." + regional, properties.getProperty("smartmodel.url"));
	}

	/** The base URL of the roteiro (RTM) service. */
	public String getRTMUrl() {
		return properties.getProperty("rtm.url");
	}

	/** The local port on which the roteiro service mock is served. */
	public int getRTMMockPort() {
		return Integer.parseInt(properties.getProperty("rtm.mock.port").trim());
	}
}
