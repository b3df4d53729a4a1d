package smart.model.topology;

import java.io.File;
import java.io.FileWriter;

import org.junit.Assert;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.util.topology.TopologyUtil;

public class TopologyManagerTest {

	private static final String TOPOLOGY = "src/test/config/topology_tests.xml";

	/**
	 * The states file overrides the positions of the XML; energy then runs from the source through closed switches
	 * only, and a copy of the states changes apart from its original.
	 */
	@Test
	public void statesFileAndEnergization() throws Exception {
		TopologyUtil.forceTopologyStatesLoad(TOPOLOGY, "src/test/config/topology.states");
		Topology topology = TopologyManager.getInstance().getTopology();
		// closed by the states file, open by its name
		Assert.assertFalse(((Switch) topology.getEquipment("34V2-2-RCD")).isOpen());
		Switch coupler = (Switch) topology.getEquipment("14D1-CMA");
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		EquipmentCandidateStates closed = states.clone();
		closed.setSwitchState(coupler, false);
		ConductingEquipment busbar = topology.getEquipment("04B2-CMA");
		Assert.assertFalse(states.isEnergized(busbar));
		Assert.assertTrue(closed.isEnergized(busbar));
	}

	@Test(expected = TopologyXmlReaderException.class)
	public void unknownSwitchInStatesFile() throws Exception {
		File states = File.createTempFile("unknown", ".states");
		states.deleteOnExit();
		FileWriter writer = new FileWriter(states);
		writer.write("# name position\n99X9-CMA OPEN\n");
		writer.close();
		TopologyManager.getInstance(TOPOLOGY, true, states.getPath(), false);
	}
}
