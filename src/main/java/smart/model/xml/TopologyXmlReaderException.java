package smart.model.xml;

/**
 * Unreadable or invalid topology or states file.
 */
public class TopologyXmlReaderException extends Exception {

	private static final long serialVersionUID = 1L;

	public TopologyXmlReaderException(String message) {
		super(message);
	}

	public TopologyXmlReaderException(String message, Throwable cause) {
		super(message, cause);
	}
}
