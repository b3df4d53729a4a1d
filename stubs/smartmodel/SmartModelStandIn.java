/*
 * Stand-in for the SmartModel topology service, another program that is not to be had here. It serves
 * smart.model.rest.SmartModelRestService over HTTP on localhost (RESTEasy TJWS) and computes its dumps, once, at
 * its start from a topology file and a states file read with the project's own reader: each equipment that has
 * a voltage level, with its switch position, blocked and released false (a states file holds no blocks), and as its
 * measurement the base voltage in kV when it is energized, else 0.0.
 *
 * Usage: java smartmodel.SmartModelStandIn <port> <topologyFile> <statesFile> (serves until the process ends)
 */
package smartmodel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response.Status;

import org.jboss.resteasy.plugins.server.tjws.TJWSEmbeddedJaxrsServer;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.rest.SmartModelRestService;
import smart.model.rest.TopologyDumpElement;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.util.topology.TopologyUtil;

public class SmartModelStandIn implements SmartModelRestService {

	private final Map<String, List<TopologyDumpElement>> dumpsByRegional = new LinkedHashMap<String, List<TopologyDumpElement>>();
	private final Map<String, List<TopologyDumpElement>> dumpsBySubstation = new LinkedHashMap<String, List<TopologyDumpElement>>();

	public SmartModelStandIn(String topologyFile, String statesFile) throws TopologyXmlReaderException {
		TopologyUtil.forceTopologyStatesLoad(topologyFile, statesFile);
		EquipmentCandidateStates states = new EquipmentCandidateStates();

		for (ConductingEquipment equipment : TopologyManager.getInstance().getTopology().getConductingEquipments()) {
			// Substations, and what has no voltage level of its own, have no measurement: left out.
			if (equipment.getVoltageLevel() == null) {
				continue;
			}
			TopologyDumpElement element = new TopologyDumpElement();
			element.setName(equipment.getName());
			if (equipment instanceof Switch) {
				element.setOpen(((Switch) equipment).isOpen());
			}
			element.setBlocked(false);
			element.setReleased(false);
			element.setMeasurement(String.valueOf(states.isEnergized(equipment)
					? equipment.getVoltageLevel().getBaseVoltage().getValue() : 0.0));

			add(dumpsByRegional, equipment.getRegionalArea().getName(), element);
			add(dumpsBySubstation, equipment.getSubstation().getCode(), element);
		}
	}

	private static void add(Map<String, List<TopologyDumpElement>> dumps, String key, TopologyDumpElement element) {
		List<TopologyDumpElement> dump = dumps.get(key);
		if (dump == null) {
			dump = new ArrayList<TopologyDumpElement>();
			dumps.put(key, dump);
		}
		dump.add(element);
	}

	/** Unknown codes are left out. */
	@Override
	public List<TopologyDumpElement> getSubstationTopologyDump(String... substationCodes) {
		List<TopologyDumpElement> dump = new ArrayList<TopologyDumpElement>();
		for (String code : substationCodes) {
			if (dumpsBySubstation.containsKey(code)) {
				dump.addAll(dumpsBySubstation.get(code));
			}
		}
		return dump;
	}

	/** An unknown regional is answered with 404. */
	@Override
	public List<TopologyDumpElement> getRegionalTopologyDump(String regional) {
		List<TopologyDumpElement> dump = dumpsByRegional.get(regional);
		if (dump == null) {
			throw new WebApplicationException(Status.NOT_FOUND);
		}
		return dump;
	}

	/** Serves the dumps of these files on localhost:port until the server is stopped. */
	public static TJWSEmbeddedJaxrsServer start(int port, String topologyFile, String statesFile) throws TopologyXmlReaderException {
		TJWSEmbeddedJaxrsServer server = new TJWSEmbeddedJaxrsServer();
		server.setPort(port);
		server.setBindAddress("localhost");
		server.getDeployment().getResources().add(new SmartModelStandIn(topologyFile, statesFile));
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("SmartModel stand-in serving on http://localhost:" + args[0] + "/smartmodel");
		// Serves until the process is ended.
		Thread.currentThread().join();
	}
}
