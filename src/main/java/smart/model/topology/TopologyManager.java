package smart.model.topology;

import smart.model.xml.TopologyStatesReader;
import smart.model.xml.TopologyXmlReader;
import smart.model.xml.TopologyXmlReaderException;

/**
 * Holds the loaded topology.
 */
public class TopologyManager {

	private static TopologyManager instance;

	private final Topology topology;

	private TopologyManager(Topology topology) {
		this.topology = topology;
	}

	/**
	 * @return The manager set up by the last getInstance(file, ...) call, null before any.
	 */
	public static synchronized TopologyManager getInstance() {
		return instance;
	}

	/**
	 * Same as getInstance(topologyFile, reload, null, remote).
	 */
	public static TopologyManager getInstance(String topologyFile, boolean reload, boolean remote) throws TopologyXmlReaderException {
		return getInstance(topologyFile, reload, null, remote);
	}

	/**
	 * @param topologyFile
	 *            Topology XML file (path, else classpath resource).
	 * @param reload
	 *            True to read the files even when a topology is already loaded.
	 * @param statesFile
	 *            States file applied after the XML, null for none.
	 * @param remote
	 *            Reading from the remote topology service is not available here: the file is always read.
	 * @return The manager of the topology read.
	 * @throws TopologyXmlReaderException
	 *             When a file cannot be read or is invalid.
	 */
	public static synchronized TopologyManager getInstance(String topologyFile, boolean reload, String statesFile, boolean remote)
			throws TopologyXmlReaderException {
		if (instance == null || reload) {
			Topology topology = new TopologyXmlReader().read(topologyFile);
			if (statesFile != null) {
				new TopologyStatesReader().read(topology, statesFile);
			}
			instance = new TopologyManager(topology);
		}
		return instance;
	}

	public Topology getTopology() {
		return topology;
	}
}
