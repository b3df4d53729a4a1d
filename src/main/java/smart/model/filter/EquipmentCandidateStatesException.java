package smart.model.filter;

/**
 * Thrown when EquipmentCandidateStates holds no value for a property.
 */
public class EquipmentCandidateStatesException extends Exception {

	private static final long serialVersionUID = 1L;

	public EquipmentCandidateStatesException(String message) {
		super(message);
	}
}
