package smart.smartswitch.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jboss.resteasy.plugins.server.tjws.TJWSEmbeddedJaxrsServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.rest.TopologyDumpElement;
import smart.smartswitch.SmartSwitchTestUtil;
import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.util.rest.SmartModelClient;
import smartmodel.SmartModelStandIn;

/**
 * The real-time collect and the topology dumps, against the SmartModel stand-in on a free local port.
 */
public class RealTimeCollectTest {

	private static TJWSEmbeddedJaxrsServer server;

	@BeforeClass
	public static void startStandIn() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		// Set before any test runs, so code that reads smartmodel.url reaches this port.
		System.setProperty("smartmodel.url", "http://localhost:" + port);
		server = SmartModelStandIn.start(port, "src/test/config/topology_tests.xml", "src/test/config/topology.states");
	}

	@AfterClass
	public static void stopStandIn() {
		server.stop();
		// System properties are shared by the whole JVM, so the URL is cleared for the test
		// classes that run later.
		System.clearProperty("smartmodel.url");
	}

	@Test
	public void collectsARegionalAndFailsOnAnUnknownOne() throws Exception {
		RealTimeCollect collect = RealTimeCollectManager.getInstance().getCollect("LESTE",
				Arrays.asList("14D1-CMA"), Arrays.asList("04B1-CMA", "04B2-CMA"));

		assertTrue(collect.isSuccess());
		assertEquals(Boolean.TRUE, collect.getEquipProperties().get("14D1-CMA").get(EquipmentPropertyEnum.OPEN));
		assertEquals("230.0", collect.getMeasurementsValues().get("04B1-CMA"));
		assertEquals("0.0", collect.getMeasurementsValues().get("04B2-CMA"));
		// The test expects this successful collect to leave one snapshot not yet saved.
		assertEquals(1, SmartSwitchTestUtil.getNumberOfNotSavedSnapshots());

		RealTimeCollect failed = RealTimeCollectManager.getInstance().getCollect("NORTE",
				Arrays.asList("14D1-CMA"), Arrays.asList("04B1-CMA"));
		assertFalse(failed.isSuccess());
		assertTrue(failed.getMeasurementsValues().isEmpty());
	}

	@Test
	public void dumpsARegionalAndSubstations() throws Exception {
		List<String> regional = names(SmartModelClient.INSTANCE.getRegionalDumpTopology("LESTE"));
		List<String> substations = names(SmartModelClient.INSTANCE.getSubstationDumpTopology("CMA", "FNL"));

		assertTrue(regional.contains("04B1-1-RCD"));
		assertTrue(substations.contains("14D1-CMA") && substations.contains("03B1-FNL"));
		// 04B1-1-RCD belongs to substation RCD, so it must not appear in the dump of CMA and FNL.
		assertFalse(substations.contains("04B1-1-RCD"));
	}

	private static List<String> names(List<TopologyDumpElement> dump) {
		List<String> names = new ArrayList<String>();
		for (TopologyDumpElement element : dump) {
			names.add(element.getName());
		}
		return names;
	}
}
