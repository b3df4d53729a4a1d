/*
 * Checks that EquipmentNameUtil.getEquipmentType maps sample names of each kind to their type, and
 * gives null for a bare code and for an empty name. It then loads the test topology and requires
 * every transmission line in it, by its own name, to read as LT.
 */
package smart.smartswitch.util.text;

import static smart.identifier.EquipmentType.BANCO_DE_CAPACITOR;
import static smart.identifier.EquipmentType.BARRAMENTO;
import static smart.identifier.EquipmentType.CHAVE;
import static smart.identifier.EquipmentType.CHAVE_FUSIVEL;
import static smart.identifier.EquipmentType.DISJUNTOR;
import static smart.identifier.EquipmentType.LT;
import static smart.identifier.EquipmentType.RELIGADOR;
import static smart.identifier.EquipmentType.TERMINAL;
import static smart.identifier.EquipmentType.TRANSFORMADOR;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.TopologyManager;
import smart.model.topology.TransmissionLine;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * The kind of equipment read from its name; a line as the topology names it must read as LT, since the
 * command generator casts on that.
 */
public class EquipmentTypeByNameTest {

	@Test
	public void typeFromName() throws TopologyXmlReaderException {
		Assert.assertEquals(DISJUNTOR, EquipmentNameUtil.getEquipmentType("14D1-CMA"));
		Assert.assertEquals(RELIGADOR, EquipmentNameUtil.getEquipmentType("21C4-CRD"));
		Assert.assertEquals(CHAVE, EquipmentNameUtil.getEquipmentType("34T2-5B-RCD"));
		Assert.assertEquals(CHAVE_FUSIVEL, EquipmentNameUtil.getEquipmentType("41C4-6-CRD"));
		Assert.assertEquals(BARRAMENTO, EquipmentNameUtil.getEquipmentType("04B1-1-RCD"));
		Assert.assertEquals(TRANSFORMADOR, EquipmentNameUtil.getEquipmentType("05T2-RCD-SEC"));
		Assert.assertEquals(BANCO_DE_CAPACITOR, EquipmentNameUtil.getEquipmentType("04H2-RCD"));
		Assert.assertEquals(TERMINAL, EquipmentNameUtil.getEquipmentType("04M6-CMA"));
		// A name with no equipment part matches no type and gives null rather than an error.
		Assert.assertNull(EquipmentNameUtil.getEquipmentType("SRD"));
		Assert.assertNull(EquipmentNameUtil.getEquipmentType(""));

		// Getting the topology loads the test file, so TopologyUtil has lines to list in the next
		// step.
		TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
		List<TransmissionLine> lines = TopologyUtil.getEquipments(EquipmentTypeEnum.TRANSMISSIONLINE);
		// Without this check the loop below would pass with nothing to test if the file held no
		// lines.
		Assert.assertFalse(lines.isEmpty());
		for (TransmissionLine line : lines) {
			// The line's name is the assertion message, so a failure shows which line read
			// wrongly.
			Assert.assertEquals(line.getName(), LT, EquipmentNameUtil.getEquipmentType(line.getName()));
		}
	}
}
