package smart.smartswitch.restriction;

import bsh.EvalError;

import java.util.Collection;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.smartswitch.command.EquipmentCommandTypeEnum;

/**
 * The first matching restriction aborts the check with a RestrictionException.
 */
public class RestrictionChecker {
	/**
	 * Checks if a collection of equipments can receive the given EquipmentCommandType. 
	 * 
	 * @param commandType
	 * @param equipments
	 * @param states
	 */
	public <T extends ConductingEquipment> void check(EquipmentCommandTypeEnum commandType, Collection<T> equipments, EquipmentCandidateStates states) throws RestrictionException {
		// Stops at the first equipment that is restricted, so later ones are not checked. An empty
		// collection passes.
		for (T equipment : equipments) {
			check(commandType, equipment, states);
		}
	}
	
	/**
	 * Checks if a single equipment can receive the given EquipmentCommandType. 
	 * 
	 * @param commandType
	 * @param equipment
	 * @param states
	 */
	public <T extends ConductingEquipment> void check(EquipmentCommandTypeEnum commandType, T equipment, EquipmentCandidateStates states) throws RestrictionException {
		// Runs in the manager's name order, so the alphabetically first matching restriction
		// supplies the message.
		for (Restriction restriction : 
			RestrictionManager.getInstance().getRestrictionsByEquipmentAndCommandType(equipment.getEquipmentType(), commandType)) {
			check(restriction, commandType, equipment, states);
		}
	}
	
	/**
	 * Checks if a single equipment can receive the given EquipmentCommandType against a
	 * single restriction. 
	 * 
	 * @param restriction
	 * @param states
	 * @param commandType
	 * @param equipment
	 */
	public <T extends ConductingEquipment> void check(Restriction restriction, EquipmentCommandTypeEnum commandType, T equipment, EquipmentCandidateStates states) throws RestrictionException {
		try {
			// A new parser is built for every restriction and equipment.
			RestrictionExpressionParser parser = new RestrictionExpressionParser(restriction);
			
			// A matching expression means the command is restricted.
			if (parser.parse(states, equipment)) {
				throw new RestrictionException(restriction.getMessage());
			}
		} catch (EvalError e) {
			// A broken expression blocks the command instead of letting it through. The expression
			// text and cause are kept.
			throw new RestrictionException(
				new StringBuilder()
					.append("Fatal error processing restriction ").append(restriction.getExpression()).append(".")
					.toString(), 
			e);
		}
	}
}
