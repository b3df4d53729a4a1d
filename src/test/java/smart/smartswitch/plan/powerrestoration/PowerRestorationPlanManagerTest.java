/*
 * Translates and exports power restoration plans read from text files under src/test/config.
 * translate loads a plan, has SmartSwitchTestUtil write its translation into the system temp
 * directory under the plan name plus "_translated", and reads those lines back, so assertions
 * index fixed lines of that output. Each translation starts from new EquipmentCandidateStates, on
 * the topology and states file loaded once for the class. An instruction or group that cannot be
 * translated shows up as an output line starting with FAILED instead of an exception.
 */
package smart.smartswitch.plan.powerrestoration;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.TopologyManager;
import smart.smartswitch.SmartSwitchTestUtil;
import smart.smartswitch.plan.powerrestoration.PowerRestorationPlanManager.TranslationMode;
import smart.smartswitch.util.topology.TopologyUtil;

public class PowerRestorationPlanManagerTest {

    private static final String PLAN = "src/test/config/restoration_plan.txt";

    private static final String CONFIRM_PLAN = "src/test/config/confirm_plan.txt";

    /**
     * Prefix of an output line for an instruction or group that could not be translated.
     */
    private static final String FAILED = "<translation failed:";

    @BeforeClass
    public static void init() throws Exception {
        TopologyManager.getInstance("src/test/config/topology_tests.xml",
                true, false).getTopology();
        // The states file fixes the positions, such as 34M6-4-CMA closed, that the expected lines
        // below depend on.
        TopologyUtil.forceTopologyStatesLoad(
                "src/test/config/topology_tests.xml",
                "src/test/config/topology.states");
    }

    /** Translates a test plan in the given mode and gives the lines written. */
    private static List<String> translate(String planFile, TranslationMode mode)
            throws Exception {
        PowerRestorationPlan plan = PowerRestorationPlanManager.load(planFile);
        SmartSwitchTestUtil.exportTranslatedPlan(plan,
                new EquipmentCandidateStates(), mode);
        // The path must match where the export writes: the temp directory and the plan name with
        // the "_translated" suffix.
        return Files.readAllLines(new File(System
                .getProperty("java.io.tmpdir"), plan.getName()
                + "_translated").toPath());
    }

    @Test
    public void translatePlan() throws Exception {
        // In GROUP mode the instructions of a group are translated together.
        List<String> lines = translate(PLAN, TranslationMode.GROUP);
        Assert.assertEquals("CMA - Abrir 14M6-CMA|CMA - Fechar 14M6-CMA",
                lines.get(4));
        // the closed 34M6-4-CMA is skipped, the energization closes 14M6-CMA
        Assert.assertEquals("CMA - Fechar 14M6-CMA", lines.get(6));
        // closing the closed 34M6-4-CMA alone needs no switch operation
        Assert.assertTrue(lines.get(12).startsWith(FAILED));
    }

    @Test
    public void translateInstructionByInstruction() throws Exception {
        // the closed 34M6-4-CMA now fails its whole group
        Assert.assertTrue(translate(PLAN, TranslationMode.INSTRUCTION).get(6)
                .startsWith(FAILED));
    }

    @Test
    public void translateConfirmInstructions() throws Exception {
        List<String> lines = translate(CONFIRM_PLAN, TranslationMode.GROUP);
        // the closed 34M6-4-CMA and the open 14D1-CMA keep their actions, carried out or confirmed
        Assert.assertEquals("CMA - Fechar 34M6-4-CMA", lines.get(4));
        Assert.assertEquals("CMA - Abrir 14D1-CMA", lines.get(5));
    }

    @Test
    public void exportPlan() throws Exception {
        PowerRestorationPlan plan = PowerRestorationPlanManager.load(PLAN);
        // The export writes a file named after the plan alone, with no suffix, into the temp
        // directory.
        SmartSwitchTestUtil.exportPlan(plan);
        String text = new String(Files.readAllBytes(new File(System
                .getProperty("java.io.tmpdir"), plan.getName()).toPath()),
                "UTF-8");
        // The file begins with the plan name on a line of its own, followed by the plan in each
        // style.
        Assert.assertTrue(text.startsWith("PlanoTesteCMA\n"));
        // clean style
        Assert.assertTrue(text.contains("\tLiberar 04M6-CMA\n"
                + "\t\t\t * Avisar o centro de operacao\n"));
        // template style
        Assert.assertTrue(text.contains("\nAbrir 14M6-CMA|Fechar 14M6-CMA"
                + "\tConfirmar a abertura\n" + "Abrir 14M6-CMA\t-\n"));
        // plain style
        Assert.assertTrue(text.endsWith("\nManutencao da LT 04M6-CMA: "
                + "Liberar 04M6-CMA {Avisar o centro de operacao}; "
                + "Normalizar 04M6-CMA; Fechar 34M6-4-CMA\n"));
    }
}
