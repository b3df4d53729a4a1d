package smart.identifier;

/**
 * A name or text that the naming scheme cannot read, or a substation code that is missing.
 */
public class EquipmentTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	public EquipmentTypeException(String message) {
		super(message);
	}
}
