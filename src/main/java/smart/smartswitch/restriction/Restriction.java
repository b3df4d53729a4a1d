package smart.smartswitch.restriction;

import java.util.Arrays;

import smart.model.topology.EquipmentTypeEnum;
import smart.smartswitch.command.EquipmentCommandTypeEnum;

/**
 * A named rule that blocks a command when its expression matches. It applies only where both the
 * command type and the equipment type are listed.
 */
public class Restriction {
	private String name;
	private String expression;
	private String message;
	private EquipmentCommandTypeEnum[] commandTypes;
	private EquipmentTypeEnum[] equipmentTypes;
	
	public Restriction() {}
	
	public Restriction(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getExpression() {
		return expression;
	}
	
	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	public EquipmentCommandTypeEnum[] getCommandTypes() {
		return commandTypes;
	}
	
	/**
	 * Keeps the caller's array as given, without copying it. The varargs form lets XML loading or
	 * code pass any number of types.
	 */
	public void setCommandTypes(EquipmentCommandTypeEnum... commandTypes) {
		this.commandTypes = commandTypes;
	}
	
	public EquipmentTypeEnum[] getEquipmentTypes() {
		return equipmentTypes;
	}

	public void setEquipmentTypes(EquipmentTypeEnum... equipmentTypes) {
		this.equipmentTypes = equipmentTypes;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * Checks if this restriction is applicable to a given EquipmentType.
	 * Note that a restriction can be applicable to more than one EquipmentType.
	 * 
	 * @param equipmentType The EquipmentType under test.
	 * @return True if this restriction applies to the equipment type, or false otherwise.
	 */
	public boolean applicableTo(EquipmentTypeEnum equipmentType) {
		// Both type arrays must be set before calling, because Arrays.asList rejects a null array.
		// An empty array makes the restriction apply to nothing.
		return Arrays.asList(getEquipmentTypes()).contains(equipmentType);
	}
	
	/**
	 * Checks if this restriction is applicable to a given EquipmentCommandType.
	 * Note that a restriction can be applicable to more than one EquipmentCommandType.
	 * 
	 * @param commandType The EquipmentCommandType under test.
	 * @return True if this restriction applies to the command type, or false otherwise.
	 */
	public boolean applicableTo(EquipmentCommandTypeEnum commandType) {
		return Arrays.asList(getCommandTypes()).contains(commandType);
	}
	
	/**
	 * Produces, for example, "[A, B] [C]: expression => message", with command types first and
	 * equipment types second.
	 */
	public String toString() {
		return new StringBuilder()
			.append(Arrays.toString(getCommandTypes()))
			.append(" ")
			.append(Arrays.toString(getEquipmentTypes()))
			.append(": ")
			.append(getExpression())
			.append(" => ")
			.append(getMessage())
			.toString();		
	}
}
