package smart.model.topology;

import java.util.Collection;

/**
 * Substation: holds its voltage levels.
 */
public interface Substation extends PowerSystemResourceContainer<VoltageLevel> {

	/**
	 * @return Short code of the substation (e.g. "CMA").
	 */
	String getCode();

	/**
	 * @return Its equipment that has terminals.
	 */
	Collection<ConductingEquipment> getEquipments();

	/**
	 * @return Its regional area, null when unknown.
	 */
	RegionalArea getRegionalArea();
}
