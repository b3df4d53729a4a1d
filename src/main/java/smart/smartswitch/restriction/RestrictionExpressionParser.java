package smart.smartswitch.restriction;

import bsh.EvalError;
import bsh.Interpreter;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;

/**
 * Evaluates a restriction's expression with BeanShell. The expression sees the variables
 * "equipment" (the equipment receiving the command) and "states" (may be null), and the class
 * TopologyUtil. A true result means the command is restricted.
 */
public class RestrictionExpressionParser {
	private static final String IMPORTS = "import smart.smartswitch.util.topology.TopologyUtil;";

	private Restriction restriction;

	public RestrictionExpressionParser(Restriction restriction) {
		this.restriction = restriction;
	}

	/**
	 * A result that is not a boolean is an EvalError.
	 */
	public <T extends ConductingEquipment> boolean parse(EquipmentCandidateStates states, T equipment) throws EvalError {
		String expression = restriction.getExpression();

		Interpreter interpreter = new Interpreter();
		interpreter.set("equipment", equipment);
		interpreter.set("states", states);
		interpreter.eval(IMPORTS);

		Object result = interpreter.eval(expression);
		if (!(result instanceof Boolean)) {
			throw new EvalError("Restriction expression " + expression + " does not give a boolean: " + result, null, null);
		}
		return (Boolean) result;
	}
}
