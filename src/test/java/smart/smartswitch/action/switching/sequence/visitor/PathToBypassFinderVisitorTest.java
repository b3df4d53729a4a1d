package smart.smartswitch.action.switching.sequence.visitor;

import static smart.smartswitch.util.topology.visitor.PathRestrictionEnum.WITH_BUSBAR;
import static smart.smartswitch.util.topology.visitor.PathRestrictionEnum.WITH_BYPASS_SWITCH;
import static smart.smartswitch.util.topology.visitor.PathRestrictionEnum.WITH_FREE_BYPASS_BREAKER_FOR_TRANSFER;
import static smart.smartswitch.util.topology.visitor.PathRestrictionEnum.WITH_FREE_TRANSFER_BUSBAR;
import static smart.smartswitch.util.topology.visitor.PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER;
import static smart.smartswitch.util.topology.visitor.PathRestrictionEnum.WITH_ONLY_FUSE_SWITCH;

import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.MethodNotImplementedException;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.model.topology.TopologyManager;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Each test starts a bypass search from one terminal, with a set of equipments the path may not
 * use and a list of restrictions. It then checks either that no path is found or the exact ordered
 * list of equipments on the path.
 */
public class PathToBypassFinderVisitorTest {

    /**
     * Runs once for the whole class, so every test shares one topology and one loaded state set.
     * Per-test changes go into each test's own EquipmentCandidateStates instead.
     */
    @BeforeClass
    public static void init() throws TopologyXmlReaderException {
        TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
        // The state file is applied only after the topology from the same XML has been loaded on
        // the line above; the helpers below call getInstance() with no arguments and so depend on
        // this class-level setup having run first.
        TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml", "src/test/config/topology.states");
    }

    @Test
    public void testFindPathToBypass_02J9_04BP_CMA() throws TopologyException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        
        String[] equipsToSkip = {"32J9-5-CMA", "12J9-CMA", "32J9-4-CMA"};
        
        // Breaker to bypass: 02J9-CMA
        // Opposite busbar: T3-32D1-2-CMA
        // Available bypass breaker: 32J9-6-CMA (no directly connected busbar, to T3-32D2-1-CMA)
        // Directly connected busbar: T2-32D1-2-CMA, to T3-32D2-1-CMA
        
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-02J9-CMA"), 
                states, getEquipments(equipsToSkip), null, 
                WITH_ONLY_BYPASS_BREAKER);
        
        // Checked first so that an empty result fails here with a clear message instead of
        // throwing on getPathEquipments() below.
        Assert.assertNotNull(bestPath);
        // The comparison is on the list's toString, so it checks order as well as membership. The
        // path starts with the equipment that owns the start terminal: T1-02J9-CMA gives 02J9-CMA
        // first.
        Assert.assertEquals("[02J9-CMA, 32J9-6-CMA, 32D1-2-CMA, 12D1-CMA]", bestPath.getPathEquipments().toString());
    }
    
    @Test
    public void testFindPathToBypass_04BP_04E4_BNB() throws TopologyException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        
        String[] equipsToSkip = {"34E4-5-BNB", "14E4-BNB", "34E4-4-BNB"};
        
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-04E4-BNB"), 
                states, getEquipments(equipsToSkip), null, 
                WITH_ONLY_BYPASS_BREAKER);
        
        Assert.assertNotNull(bestPath);
        Assert.assertEquals("[04E4-BNB, 34E4-6-BNB, 34D1-2-BNB, 14D1-BNB]", bestPath.getPathEquipments().toString());
    }

    @Test
    public void testFindPathToBypass_04BP_02J9_CMA() throws TopologyException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        
        String[] equipsToSkip = {"32J9-5-CMA", "12J9-CMA", "32J9-4-CMA"};
            
        // Breaker to bypass: 02J9-CMA
        // Opposite busbar: T2-32D1-2-CMA
        // Available bypass breaker: 32J9-6-CMA (no directly connected busbar, to T3-32D2-1-CMA)
        // Directly connected busbar: T3-32D1-2-CMA, to T2-32D2-1-CMA
        
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-02J9-CMA"), 
                states, getEquipments(equipsToSkip), null, 
                WITH_ONLY_BYPASS_BREAKER);
        
        Assert.assertNotNull(bestPath);
        Assert.assertEquals("[02J9-CMA, 32J9-6-CMA, 32D1-2-CMA, 12D1-CMA]", bestPath.getPathEquipments().toString());
    }

    @Test
    public void testFindPathToBypass_01B1_01C4_CRD() throws TopologyException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        
        String[] equipsToSkip = {"21C4-CRD", "31C4-5-CRD", "31C4-4-CRD"};
        
        // Test with WITH_ONLY_BYPASS_BREAKER restriction -> no path found
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-01C4-CRD"), 
                states, getEquipments(equipsToSkip), null, 
                WITH_ONLY_BYPASS_BREAKER);
        
        Assert.assertNull(bestPath);
        
        // Breaker to bypass: 01C4-CRD
        // Opposite busbar: T2-01CC1-CRD
        // Available bypass: Busbar 01B1-CRD with one directly connected breaker
        
        bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-01C4-CRD"), 
                states, getEquipments(equipsToSkip), null, 
                WITH_ONLY_FUSE_SWITCH, WITH_BUSBAR);
        
        // Restrictions are varargs. This second call replaces the bypass-breaker-only rule with
        // fuse switch plus busbar, and the path then ends on busbar 01B1-CRD rather than on a
        // breaker.
        Assert.assertNotNull(bestPath);
        Assert.assertEquals("[01C4-CRD, 41C4-6-CRD, 01B1-CRD]", bestPath.getPathEquipments().toString());
    }
    
    @Test
    public void testFindPathToBypass_04B1_04M6_CMA() throws TopologyException {
        // A fresh states object per test keeps these switch overrides from leaking into other
        // tests.
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        
        // Energize the other terminal of the bypass breaker
        states.setSwitchState((Switch) getEquipment("34M6-2-CMA"), true);
        // Also energize the proxy busbars
        states.setSwitchState((Switch) getEquipment("34T1-2-CMA"), true);
        states.setSwitchState((Switch) getEquipment("34T2-2-CMA"), true);
        states.setSwitchState((Switch) getEquipment("34T3-2-CMA"), true);
        
        // Some equipments are restricted to be used as part of the path
        String[] equipsToSkip = {"34M6-1-CMA", "34M6-4-CMA", "34M6-5-CMA", "14M6-CMA"};
            
        // Breaker to bypass: 14M6-CMA
        // Directly connected busbar: T1-04B1-CMA
        // Coupling sections:
        //     1. Green: 34T1-2-CMA
        //     2. Red: 34T2-2-CMA
        //     3. Green: 34T3-2-CMA (with bypass busbar T3-34M6-2-CMA)
        
        Assert.assertTrue(states.isEnergized(getEquipment("04B1-CMA")));
        // These checks confirm the energized state before the search. If the state file or the
        // overrides above change, the test fails here and points at the inputs rather than at the
        // path search.
        Assert.assertFalse(states.isEnergized(getEquipment("04B2-CMA")));
        
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-04M6-CMA"), 
                states, getEquipments(equipsToSkip), null, 
                WITH_ONLY_BYPASS_BREAKER, WITH_BYPASS_SWITCH);
        
        Assert.assertNotNull(bestPath);
        // Adding WITH_BYPASS_SWITCH lets the path go through 34M6-2-CMA, the switch closed at the
        // top of this test.
        Assert.assertEquals("[04M6-CMA, 34M6-6-CMA, 34M6-2-CMA, 34D1-2-CMA, 14D1-CMA]", bestPath.getPathEquipments().toString());
    }
    
    @Test
    public void testFindPathToBypass_14T4_FTZ() throws TopologyException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        
        String[] equipsToSkip = {"34T4-4-FTZ", "34T4-5-FTZ", "14T4-FTZ"};
            
        // Breaker to bypass: 14T4-FTZ
        // Directly connected busbar: 34BA-1-FTZ
        // Other terminal of the breaker is not a busbar
        
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-04T4-FTZ-PRIM"), 
                states, getEquipments(equipsToSkip), null, 
                WITH_ONLY_BYPASS_BREAKER);
        
        Assert.assertNotNull(bestPath);
        // The start terminal carries the -PRIM suffix, and its equipment 04T4-FTZ-PRIM, suffix
        // included, heads the expected path.
        Assert.assertEquals("[04T4-FTZ-PRIM, 34T4-6-FTZ, 34BA-1-FTZ, 34D1-2-FTZ, 14D1-FTZ]", bestPath.getPathEquipments().toString());
    }
    
    @Test
    public void testFindPathToBypass_14V2_RCD() throws TopologyException, TopologyXmlReaderException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        
        // Energize coupling section 34V2-2-RCD
        states.setSwitchState((Switch) getEquipment("34V2-2-RCD"), true);
        // Energize proxy busbar that is connected to other terminal of the bypass breaker
        states.setSwitchState((Switch) getEquipment("34B2-1-RCD"), true);
        // Also energize 34B1-1-RCD
        states.setSwitchState((Switch) getEquipment("34B1-1-RCD"), true);
        
        // Some equipments are restricted to be used as part of the path
        String[] equipsToSkip = {"14V2-RCD"};
            
        // Bypass breaker: T1-34V2-6-RCD
        // Directly connected busbar: T1-34D2-2-RCD
        // Other terminal of the bypass breaker is connected to proxy busbar T3-34B2-1-RCD
        
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-04V2-RCD"), 
                states, getEquipments(equipsToSkip), null, 
                WITH_ONLY_BYPASS_BREAKER);
        
        Assert.assertNotNull(bestPath);
        // Only the main breaker is skipped here. The path reaches 34D2-2-RCD through 34V2-2-RCD,
        // which is one of the switches closed above.
        Assert.assertEquals("[04V2-RCD, 34V2-6-RCD, 34V2-2-RCD, 34D2-2-RCD, 14D2-RCD]", bestPath.getPathEquipments().toString());
    }
    
    @Test
    public void testFindPathToBypass_14T1_RSD() throws TopologyException, TopologyXmlReaderException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        
        // Some equipments are restricted to be used as part of the path
        String[] equipsToSkip = {"34T1-4-RSD", "14T1-RSD", "34T1-5-RSD"}; // Tailles BP
            
        // Bypass breaker: T1-34T1-6-RSD
        // Directly connected busbar: T1-34T1-1-RSD -> to capaL T1-34M1-RSD at the other terminal of this busbar
        // Other terminal of CapaL is connected to T1-34D1-1-RSD
        // Other terminal of T1-34D1-1-RSD is T1-14D1-RSD
        
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-04T1-RSD-PRIM"), 
                states, getEquipments(equipsToSkip), null, 
                WITH_ONLY_BYPASS_BREAKER);
        
        Assert.assertNotNull(bestPath);
        Assert.assertEquals("[04T1-RSD-PRIM, 34T1-6-RSD, 34T1-1-RSD, 34D1-1-RSD, 14D1-RSD]", bestPath.getPathEquipments().toString());
    }
    
    @Test
    public void testCannotFindBypassPath_02J9_02BP_CMA() throws TopologyException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        
        // Open the coupling section 32J6-7-CMA
        states.setSwitchState((Switch) getEquipment("32J6-7-CMA"), false);
        
        // Busbars: 32D1-1/32D1-2/32D2-1/32D2-2/32D3-1/32D3-2-CMA
        // Coupling sections between 14D1 and 14D2: 32H1-1-CMA, 32H1-2-CMA, 32J6-7-CMA
        // Bypass breaker for 32D1-2-CMA section: 32J9-6-CMA
        
        // Particular case: handle a space TC connector
        
        String[] equipsToSkip = {"32J9-5-CMA", "12J9-CMA", "32J9-4-CMA"};
            
        // Breaker to bypass: 02J9-CMA
        // Opposite busbar: T3-32D1-2-CMA
        // Available bypass breaker: 32J9-6-CMA (no directly connected busbar, to T3-32D2-1-CMA)
        // Directly connected busbar: T2-32D1-2-CMA, to T3-32D2-1-CMA
        
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-02J9-CMA"), 
                states, getEquipments(equipsToSkip), null, 
                WITH_ONLY_BYPASS_BREAKER);
        
        // The skip set, start terminal and restriction are the same as in the first test, which
        // finds a path. Opening 32J6-7-CMA above is the only difference, so that single open
        // switch is what must make the search return null.
        Assert.assertNull(bestPath);
    }
    
    @Test
    public void testFindPathToBypass_12T7_CGD() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        
        String[] equipsToSkip = {"12T7-CGD"};
        
        // Breaker to bypass: 02T7-CGD
        // Opposite busbar: T1-32D1-2-CGD
        // Available bypass breaker: T1-32T7-6-CGD (no directly connected busbar, to T3-32D2-1-CMA)
        // Directly connected busbar: T2-32D1-2-CGD, to T2-12D1-CGD
        
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-02T7-CGD-PRIM"), 
                states, getEquipments(equipsToSkip), null, 
                WITH_ONLY_BYPASS_BREAKER);
        
        Assert.assertNotNull(bestPath);
        // PRIM and SEC terminals of 02T7-CGD are searched separately. Each skips only its own
        // side's breaker (12T7 here, 11T7 in the next test), and the paths run through 32x and 31x
        // equipment respectively.
        Assert.assertEquals("[02T7-CGD-PRIM, 32T7-6-CGD, 32D1-2-CGD, 12D1-CGD]", bestPath.getPathEquipments().toString());
    }
    
    @Test
    public void testFindPathToBypass_11T7_CGD() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        
        String[] equipsToSkip = {"11T7-CGD"};
        
        // Breaker to bypass: 02T7-CGD
        // Opposite busbar: T2-31D1-2-CGD
        // Available bypass breaker: T2-31T7-6-CGD (no directly connected busbar, to T2-31D2-1-CMA)
        // Directly connected busbar: T1-31D1-2-CGD, to T2-11D1-CGD
        
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-02T7-CGD-SEC"), 
                states, getEquipments(equipsToSkip), null, 
                WITH_ONLY_BYPASS_BREAKER);
        
        Assert.assertNotNull(bestPath);
        Assert.assertEquals("[02T7-CGD-SEC, 31T7-6-CGD, 31D1-2-CGD, 11D1-CGD]", bestPath.getPathEquipments().toString());
    }
    
    @Test
    public void testFindPathToBypass_14BP_CGD() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        
        String[] equipsToSkip = {"14BP-CGD"};
        
        // Test HTA
        
        // Bypass busbar: T2-34BP-8-CGD (capaL)
        // Transfer busbar: T2-34B2-1-CGD
        // Bypass breaker: T2-34BP-6-CGD
        // Busbar: T2-34D2-2-CGD
        // Other busbar connected to the busbar: T2-34D2-1-CGD
        // Breaker directly connected to this busbar: T2-14D2-CGD
        
        Path bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-04BP-CGD"), 
                states, getEquipments(equipsToSkip), null, 
                WITH_BYPASS_SWITCH, WITH_FREE_BYPASS_BREAKER_FOR_TRANSFER, WITH_FREE_TRANSFER_BUSBAR);
        
        Assert.assertNotNull(bestPath);
        Assert.assertEquals("[04BP-CGD, 34BP-8-CGD, 34BP-6-CGD, 34D2-2-CGD, 14D2-CGD]", bestPath.getPathEquipments().toString());
        
        // Test with the other side of the bypass breaker -> energization of the other CMI equipments
        
        bestPath = SwitchingSequenceUtil.findPathToBypass(getTerminal("T1-04B1-CGD"), 
                states, getEquipments(equipsToSkip), null, 
                WITH_BYPASS_SWITCH, WITH_FREE_BYPASS_BREAKER_FOR_TRANSFER, WITH_FREE_TRANSFER_BUSBAR);
        
        // Opposite terminal to the bypass breaker: T2-34D2-1-CGD
        // Directly connected busbar: T2-34B1-1-CGD -> Not available
        // Breaker that can be used for transferring load on a busbar: T2-14D2-CGD
        // Bypass breaker connected on a capaL: T2-34BP-6-CGD
        
        Assert.assertNotNull(bestPath);
        // The second search keeps the same states, skip set and restrictions but starts from the
        // other side of the bypass breaker. The path now runs 34D2-1, 14D2, 34D2-2 and ends at
        // 34BP-6-CGD instead of starting near it.
        Assert.assertEquals("[04B1-CGD, 34D2-1-CGD, 14D2-CGD, 34D2-2-CGD, 34BP-6-CGD]", bestPath.getPathEquipments().toString());
    }

    /**
     * Scans every conducting equipment for a terminal with this exact name and returns the first
     * match.
     */
    private Terminal getTerminal(String terminalName) {
        for (ConductingEquipment equip: TopologyManager.getInstance().getTopology().getConductingEquipments()) {
            // The try sits inside the equipment loop, so equipment that throws
            // MethodNotImplementedException is skipped and the search goes on with the next one.
            try {
                for(Terminal t: equip.getTerminals()) {
                    if (t.getName().equals(terminalName)){
                        return t;
                    }
                }
            } catch (MethodNotImplementedException e) {
                // Do nothing
            }
        }        
        // An unknown name gives null, not an exception, so a mistyped terminal reaches
        // findPathToBypass as null instead of failing here.
        return null;
    }
    
    private Set<ConductingEquipment> getEquipments(String[] equipNames) throws TopologyException {
        // A set is used, so a name listed twice counts once and the order of names does not
        // matter.
        Set<ConductingEquipment> equips = new HashSet<>();
        for(String name: equipNames) {
            equips.add(getEquipment(name));
        }
        return equips;
    }
    
    private ConductingEquipment getEquipment(String name) throws TopologyException {
        return TopologyUtil.getEquipment(name);
    }
}
