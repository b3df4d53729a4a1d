package smart.identifier;

import java.util.List;
import java.util.Set;

/**
 * Reads equipment names of the form {@code <code>-<SUB>[-PRIM|SEC|TER]}, where the operational code is two digits,
 * the equipment letter(s) and sequence, and optional switch suffixes (e.g. 34M6-2-CMA).
 */
public interface EquipmentTypeIdentifier {

	/** The name without its substation and winding parts (34M6-2-CMA gives 34M6-2); a name without dash is returned whole. */
	String getOperationalCode(String name) throws EquipmentTypeException;

	/** The substation code of the name (34M6-2-CMA gives CMA); a name without dash is returned whole. */
	String getSubstationCode(String name) throws EquipmentTypeException;

	/** The operational code without its two leading digits (14V2-PRS gives V2). */
	String getEquipmentTypeAndSequence(String name) throws EquipmentTypeException;

	/** The equipment codes of the given types found in a text, in text order (all types when none is given). */
	List<String> findEquipmentNames(String text, EquipmentType... types) throws EquipmentTypeException;

	/** The name completed with the substation code, unless the name already carries one after a dash. */
	String getFullEquipmentName(String name, String substationCode) throws EquipmentTypeException;

	/** The kind of equipment a name or code stands for. */
	EquipmentType identifyEquipmentType(String nameOrCode) throws EquipmentTypeException;

	/** The substation codes (three capital letters standing alone or after '-' or '/') found in a text. */
	Set<String> getSubstationCodes(String text) throws EquipmentTypeException;
}
