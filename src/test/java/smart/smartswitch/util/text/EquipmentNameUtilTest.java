/*
 * JUnit 3 tests that load a test topology once and then check how EquipmentNameUtil splits
 * equipment names, finds and qualifies names in free text, and picks a single substation code from
 * several candidate texts. Each assertion writes out its sample input and expected result, so the
 * expected behaviour can be read directly.
 */
package smart.smartswitch.util.text;

import static smart.identifier.EquipmentType.BARRAMENTO;
import static smart.identifier.EquipmentType.CHAVE;
import static smart.identifier.EquipmentType.DISJUNTOR;

import junit.framework.TestCase;

import smart.identifier.EquipmentTypeException;
import smart.model.topology.TopologyManager;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.util.topology.TopologyUtil;

public class EquipmentNameUtilTest extends TestCase {

        static { //Initialize the TopologyManager with the test configuration
                // Loads the topology from the test configuration once for the class. A failure is
                // only printed, so it shows up later as failing lookups.
                try {
                        TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }


        public void testGetOperationalCode() {
                try {
                        // Expects the operational code to be the part before the dash, so
                        // "14V2-PRS" gives "14V2", and a name without a dash such as "SRD" comes
                        // back whole.
                        assertEquals("14V2", EquipmentNameUtil.getOperationalCode(TopologyUtil.getEquipment("14V2-PRS")));
                        assertEquals("04B2", EquipmentNameUtil.getOperationalCode(TopologyUtil.getEquipment("04B2-CMA")));
                        assertEquals("03BP", EquipmentNameUtil.getOperationalCode(TopologyUtil.getEquipment("03BP-CGD")));
                        assertEquals("04T2", EquipmentNameUtil.getOperationalCode(TopologyUtil.getEquipment("04T2-CTU")));
                        assertEquals("04S3", EquipmentNameUtil.getOperationalCode(TopologyUtil.getEquipment("04S3-MSI")));
                        assertEquals("SRD", EquipmentNameUtil.getOperationalCode(TopologyUtil.getEquipment("SRD")));
                } catch (SmartSwitchCoreException e) {
                        // Any lookup or parsing exception becomes a plain test failure.
                        fail();
                } catch (EquipmentTypeException e) {
                        fail();
                }
        }

        public void testGetSubstationCode() {
                try {
                        // Expects the substation code to be the part after the dash, and again the
                        // whole name for "SRD".
                        assertEquals("PRS", EquipmentNameUtil.getSubstationCode(TopologyUtil.getEquipment("14V2-PRS")));
                        assertEquals("CMA", EquipmentNameUtil.getSubstationCode(TopologyUtil.getEquipment("04B2-CMA")));
                        assertEquals("CGD", EquipmentNameUtil.getSubstationCode(TopologyUtil.getEquipment("03BP-CGD")));
                        assertEquals("CTU", EquipmentNameUtil.getSubstationCode(TopologyUtil.getEquipment("04T2-CTU")));
                        assertEquals("MSI", EquipmentNameUtil.getSubstationCode(TopologyUtil.getEquipment("04S3-MSI")));
                        assertEquals("SRD", EquipmentNameUtil.getSubstationCode(TopologyUtil.getEquipment("SRD")));
                } catch (SmartSwitchCoreException e) {
                        fail();
                } catch (EquipmentTypeException e) {
                        fail();
                }
        }

        public void testGetEquipmentTypeAndSequence() {
                try {
                        // Expects the operational code without its two leading digits: "14V2-PRS"
                        // gives "V2".
                        assertEquals("V2", EquipmentNameUtil.getEquipmentTypeAndSequence(TopologyUtil.getEquipment("14V2-PRS")));
                        assertEquals("B2", EquipmentNameUtil.getEquipmentTypeAndSequence(TopologyUtil.getEquipment("04B2-CMA")));
                        assertEquals("BP", EquipmentNameUtil.getEquipmentTypeAndSequence(TopologyUtil.getEquipment("03BP-CGD")));
                        assertEquals("T2", EquipmentNameUtil.getEquipmentTypeAndSequence(TopologyUtil.getEquipment("04T2-CTU")));
                        assertEquals("S3", EquipmentNameUtil.getEquipmentTypeAndSequence(TopologyUtil.getEquipment("04S3-MSI")));
                } catch (SmartSwitchCoreException e) {
                        fail();
                } catch (EquipmentTypeException e) {
                        fail();
                }
        }

        public void testIdentifyFullEquipmentNames() {
                try {
                        // Only names whose type is in the given list are returned. BARRAMENTO
                        // gives just 04B1, DISJUNTOR gives just 14D1, and both types give the two
                        // names in text order.
                        assertEquals("[04B1-CTM]", EquipmentNameUtil.identifyFullEquipmentsNames("CTM", "Abrir 14D1 e teste 04B1", BARRAMENTO).toString());
                        assertEquals("[14D1-CTM]", EquipmentNameUtil.identifyFullEquipmentsNames("CTM", "Abrir 14D1 e teste 04B1", DISJUNTOR).toString());
                        assertEquals("[14D1-CTM, 04B1-CTM]", EquipmentNameUtil.identifyFullEquipmentsNames("CTM", "Abrir 14D1 e teste 04B1", DISJUNTOR, BARRAMENTO).toString());
                        // A name with its own dash suffix keeps it instead of taking the given
                        // CTM.
                        assertEquals("[14D1-AGL]", EquipmentNameUtil.identifyFullEquipmentsNames("CTM", "Abrir 14D1-AGL e teste 04B1", DISJUNTOR).toString());
                        // The slash form "14D1/MSI" becomes "14D1-MSI" when MSI is given, but the
                        // next assertion expects "14D1-AGL" when AGL is given.
                        assertEquals("[14D1-MSI]", EquipmentNameUtil.identifyFullEquipmentsNames("MSI", "Abrir 14D1/MSI", DISJUNTOR).toString());
                        assertEquals("[14D1-AGL]", EquipmentNameUtil.identifyFullEquipmentsNames("AGL", "Abrir 14D1/MSI", DISJUNTOR).toString());
                        // A name ending in "-6" keeps that ending and gets the substation appended
                        // after it.
                        assertEquals("[34Y1-6-CTU]", EquipmentNameUtil.identifyFullEquipmentsNames("CTU", "Abrir 34Y1-6", CHAVE).toString());
                } catch (EquipmentTypeException e) {
                        fail();
                }

                try {
                        // A null substation code must raise EquipmentTypeException.
                        EquipmentNameUtil.identifyFullEquipmentsNames(null, "Abrir 14D1", DISJUNTOR);
                        fail();
                } catch (EquipmentTypeException e) {
                        //Correto
                }

                try {
                        // The code picked from these two texts is expected to be unusable, so
                        // qualifying the name must throw.
                        String substationCode = EquipmentNameUtil.identifySubstationCode("CROS", "Abrir 34Y1-6");
                        EquipmentNameUtil.identifyFullEquipmentsNames(substationCode, "Abrir 34Y1-6", CHAVE);
                        fail();
                } catch (EquipmentTypeException e) {
                        //Correto
                }
        }

        public void testIdentifySubstationCode() {
                // The first text already yields exactly one code, so the second text is never
                // consulted.
                assertEquals("CTM", EquipmentNameUtil.identifySubstationCode("CTM", "Abrir 14D1 e teste 04B1"));
                // "a" yields no single code, so the search moves on and finds MSI in the second
                // text.
                assertEquals("MSI", EquipmentNameUtil.identifySubstationCode("a", "Abrir 14D1 e teste 04B1/MSI"));
                // No text here yields exactly one code, so the result is null.
                assertNull(EquipmentNameUtil.identifySubstationCode("x!", "04B2", "04", "!!*#&!@#"));
                assertEquals("CTU", EquipmentNameUtil.identifySubstationCode("21Y1-CTU"));
                // Only 21Y1 carries a suffix, so CTU is the single code found.
                assertEquals("CTU", EquipmentNameUtil.identifySubstationCode("21Y2 e 21Y1-CTU"));
                // Expected to give null even though CROS appears in the text.
                assertNull(EquipmentNameUtil.identifySubstationCode("CROS - 21Y2 e 21Y1"));
                assertEquals("MSI", EquipmentNameUtil.identifySubstationCode("Abrir 14D1/MSI"));
                // A name carrying two codes gives null, while each code alone, in the next two
                // assertions, comes back as itself.
                assertNull(EquipmentNameUtil.identifySubstationCode("04V1-CGD/PRS"));
                assertEquals("CGD", EquipmentNameUtil.identifySubstationCode("04V1-CGD"));
                assertEquals("PRS", EquipmentNameUtil.identifySubstationCode("04V1-PRS"));
        }
}
