package smart.model.topology;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Kinds of equipment.
 */
public enum EquipmentTypeEnum {
	BREAKER, SIMPLESWITCH, BUSBARSECTION, TRANSMISSIONLINESEGMENT, TRANSMISSIONLINE, TRANSFORMERWINDING, POWERTRANSFORMER, CAPACITORBANK, REACTOR, STATICCOMPENSATOR, SYNCHRONOUSCOMPENSATOR, GENERATOR;

	/**
	 * @return Types of bay equipment, in the order they are tried. A new list each call.
	 */
	public static List<EquipmentTypeEnum> getBayEquipmentTypes() {
		return new ArrayList<EquipmentTypeEnum>(Arrays.asList(TRANSMISSIONLINESEGMENT, TRANSFORMERWINDING, CAPACITORBANK, REACTOR,
				STATICCOMPENSATOR, SYNCHRONOUSCOMPENSATOR, TRANSMISSIONLINE, POWERTRANSFORMER));
	}

	/**
	 * @return Types of regulation (shunt) equipment. A new list each call.
	 */
	public static List<EquipmentTypeEnum> getRegulationEquipmentTypes() {
		return new ArrayList<EquipmentTypeEnum>(Arrays.asList(CAPACITORBANK, REACTOR, STATICCOMPENSATOR, SYNCHRONOUSCOMPENSATOR));
	}
}
