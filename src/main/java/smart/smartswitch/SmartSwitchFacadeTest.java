package smart.smartswitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.ScriptManager;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;
import smart.smartswitch.util.text.EquipmentNameUtil;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * The facade that the acceptance scripts drive: one public method per command, each handing on to
 * the managers and returning the text a script compares. It works on states of its own, under one
 * states id that each loaded topology renews.
 */
public class SmartSwitchFacadeTest {

	private static int loads = 0;

	private String statesId = "facade";

	private ScriptManager scriptManager = ScriptManager.getInstance();

	// ----- topology and names -----

	/**
	 * @param statesFile "" when the topology's own positions are used.
	 */
	public void loadTopology(String topologyFile, String statesFile) throws Exception {
		if (statesFile.isEmpty()) {
			TopologyManager.getInstance(topologyFile, true, false);
		} else {
			TopologyUtil.forceTopologyStatesLoad(topologyFile, statesFile);
		}
		statesId = "facade" + (++loads);
	}

	public String getBusbarConnectedTo(String equipment) throws Exception {
		return String.valueOf(TopologyUtil.getBusbarConnectedTo(TopologyUtil.getEquipment(equipment), getStates()));
	}

	public String getEquipmentType(String name) {
		return String.valueOf(EquipmentNameUtil.getEquipmentType(name));
	}

	public String getSubstationCode(String name) throws Exception {
		return EquipmentNameUtil.getSubstationCode(name);
	}

	public String identifyFullEquipmentsNames(String substationCode, String text) throws Exception {
		return EquipmentNameUtil.identifyFullEquipmentsNames(substationCode, text).toString();
	}

	// ----- scripts -----

	public long createScript() throws Exception {
		return createScript(null);
	}

	public long createScript(Long sessionId) throws Exception {
		return scriptManager.createScript(sessionId, null, null, System.currentTimeMillis());
	}

	public void addProcedure(long scriptId, String name) throws Exception {
		scriptManager.addProcedure(statesId, scriptId, name);
	}

	public void renameProcedure(long scriptId, int position, String name) throws Exception {
		scriptManager.renameProcedure(statesId, scriptId, position, name);
	}

	public String getScript(long scriptId) throws Exception {
		return scriptManager.getScript(scriptId).toString();
	}

	public String open(long scriptId, int position, String switches) throws Exception {
		List<Switch> sws = TopologyUtil.getEquipments(split(switches));
		return texts(scriptManager.open(sws, statesId, scriptId, position));
	}

	public String close(long scriptId, int position, String switches) throws Exception {
		List<Switch> sws = TopologyUtil.getEquipments(split(switches));
		return texts(scriptManager.close(sws, statesId, scriptId, position));
	}

	public String block(long scriptId, int position, String equipments) throws Exception {
		return scriptManager.setBlocked(equipments(equipments), statesId, scriptId, position).getText();
	}

	public String unblock(long scriptId, int position, String equipments) throws Exception {
		return scriptManager.setUnblocked(equipments(equipments), statesId, scriptId, position).getText();
	}

	public String release(long scriptId, int position, String equipments) throws Exception {
		return scriptManager.setReleased(equipments(equipments), statesId, scriptId, position).getText();
	}

	public String unrelease(long scriptId, int position, String equipments) throws Exception {
		return scriptManager.setUnreleased(equipments(equipments), statesId, scriptId, position).getText();
	}

	public String liberate(long scriptId, int position, String equipments) throws Exception {
		return texts(scriptManager.liberate(equipments(equipments), statesId, scriptId, position));
	}

	public String normalize(long scriptId, int position, String equipments) throws Exception {
		return texts(scriptManager.normalize(equipments(equipments), statesId, scriptId, position));
	}

	public String transfer(long scriptId, int position, String equipments) throws Exception {
		return texts(scriptManager.transfer(equipments(equipments), statesId, scriptId, position));
	}

	public String undo(long scriptId) throws Exception {
		return scriptManager.undo(statesId, scriptId).getDescriptionUndoRedo();
	}

	public String redo(long scriptId) throws Exception {
		return scriptManager.redo(statesId, scriptId).getDescriptionUndoRedo();
	}

	// ----- helpers -----

	private smart.model.filter.EquipmentCandidateStates getStates() throws Exception {
		return EquipmentCandidateStatesManager.getInstance().getStates(statesId);
	}

	private static List<String> split(String values) {
		List<String> names = new ArrayList<String>();
		for (String name : Arrays.asList(values.split(","))) {
			if (!name.trim().isEmpty()) {
				names.add(name.trim());
			}
		}
		return names;
	}

	private static List<ConductingEquipment> equipments(String names) throws Exception {
		return TopologyUtil.getEquipments(split(names));
	}

	private static String texts(SwitchingSequence ss) {
		List<String> texts = new ArrayList<String>();
		for (Action action : ss.getActions()) {
			texts.add(action.getText());
		}
		return texts.toString();
	}
}
