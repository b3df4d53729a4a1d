package smart.smartswitch.action.protection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Estrutura para representar um Scheme de transferência de proteção:
 * <ul>
 * <li>Cada equipamento possui 1 transfer scheme</li>
 * <li>Um scheme pode possuir vários elements</li>
 * <li>Um element possui uma lista de references e outra de templates</li>
 * <li>Uma references pode ser para um circuit breaker normal ou circuit breaer de bypass</li>
 * <li>Uma reference pode ser POSITION (início ou fim) ou SWITCH (ações ligadas a um operator)</li>
 * <li>De acordo com a reference, as ações vão para inicío, meio ou fim da sequência de manobra</li>
 * </ul>
 *
 */
public class ProtectionTransferScheme {
	
	private String equipment;
	/**
	 * One list of elements per transfer type. setElements replaces the list for that type.
	 */
	private Map<TransferTypeEnum, List<ProtectionTransferSchemeElement>> elements;
	private Integer version;
	
	/**
	 * Starts false for every new scheme.
	 */
	private boolean hasToSerialize;
	
	public ProtectionTransferScheme(String equipmentOwner) {
		this.elements = new HashMap<>();
		this.equipment = equipmentOwner;
		this.hasToSerialize = false;
	}

	/**
	 * @param hasToSerialize the hasToSerialize to set
	 */
	public void setHasToSerialize(boolean hasToSerialize) {
		this.hasToSerialize = hasToSerialize;
	}

	public boolean hasToSerialize() {
		return hasToSerialize;
	}

	public void setElements(TransferTypeEnum transferType, List<ProtectionTransferSchemeElement> elements) {
		this.elements.put(transferType, elements);
	}

	public List<ProtectionTransferSchemeElement> getElements(TransferTypeEnum transferType) {
		return elements.get(transferType);
	}
	
	/**
	 * True even when the type is mapped to null, so callers must still check getElements for null.
	 */
	public boolean hasElementsFor(TransferTypeEnum transferType) {
		return elements.containsKey(transferType);
	}

	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}

	public String getEquipment() {
		return equipment;
	}
	
	public Integer getVersion() {
		return version;
	}
	
	public void setVersion(Integer version) {
		this.version = version;
	}
	
	public boolean hasVersion() {
		// A null version means the scheme has no version.
		return getVersion() != null;
	}
	
	@Override
	public String toString() {
		String out = getEquipment();
		String separator = "";
		out += " (";
		// mostre todos os transfer types
		for (TransferTypeEnum type : TransferTypeEnum.values()) {
			out += separator + type + "=" + getElements(type);
			separator = ", ";
		}
		out += ") hasToSerialize? " + hasToSerialize();
		
		return out;
	}

}
