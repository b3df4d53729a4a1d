package smart.smartswitch.rtm;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import rtm.roteiro.Acao;
import rtm.roteiro.Roteiro;

import smart.identifier.EquipmentType;
import smart.identifier.EquipmentTypeException;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.util.text.EquipmentNameUtil;
import smart.smartswitch.util.text.StringUtil;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Turns the lines that start with the verb "abrir" or "fechar" (case and accents ignored) into
 * switch actions on the switches they name, e.g. "abrir 14V1" with responsible "RCD" into
 * 14V1-RCD:OPEN. The substation comes from the line's responsible, else from the roteiro's
 * equipment. Switches missing from the topology are stood in for.
 */
public class SwitchActionFilter implements ActionFilter<SwitchAction> {

	private static final String AREA = "${equipamentos}";
	private static final String OPEN_PATTERN = "(?i)abrir\\s+" + AREA;
	private static final String CLOSE_PATTERN = "(?i)fechar\\s+" + AREA;

	@Override
	public boolean matches(Acao rtmAction) {
		return getPattern(rtmAction) != null;
	}

	@Override
	public SwitchAction createAction(Roteiro rtm, Acao rtmAction) throws RTMFilterException {
		String pattern = getPattern(rtmAction);
		String area = StringUtil.getPatternArea(pattern, getText(rtmAction), AREA);
		String substationCode = EquipmentNameUtil.identifySubstationCode(rtmAction.getResponsavel(), rtm.getEquipamento());
		try {
			List<Switch> switches = new ArrayList<Switch>();
			for (String name : EquipmentNameUtil.identifyFullEquipmentsNames(substationCode, area,
					EquipmentType.DISJUNTOR, EquipmentType.RELIGADOR, EquipmentType.CHAVE, EquipmentType.CHAVE_FUSIVEL)) {
				ConductingEquipment equipment = TopologyUtil.getEquipmentCreateIfDoesntExist(name);
				if (equipment instanceof Switch) {
					switches.add((Switch) equipment);
				}
			}
			if (switches.isEmpty()) {
				return null;
			}
			return new SwitchAction(switches, pattern == OPEN_PATTERN ? SwitchOperation.OPEN : SwitchOperation.CLOSE);
		} catch (EquipmentTypeException | TopologyException e) {
			throw new RTMFilterException("Ação do roteiro não reconhecida: " + rtmAction.getTexto(), e);
		}
	}

	private static String getPattern(Acao rtmAction) {
		String text = getText(rtmAction);
		for (String pattern : new String[] { OPEN_PATTERN, CLOSE_PATTERN }) {
			if (Pattern.compile(pattern.replace(AREA, ".+")).matcher(text).matches()) {
				return pattern;
			}
		}
		return null;
	}

	/** The line without accents and surrounding spaces. */
	private static String getText(Acao rtmAction) {
		return StringUtil.removeAccents(rtmAction.getTexto()).trim();
	}
}
