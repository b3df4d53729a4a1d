/*
 * JPA entity stored in TB_SNAPSHOT_PROPERTY. SnapshotManager.addProperty fills the name and value,
 * and EquipmentCandidateStatesManager.toStates reads them back, parsing the value as a boolean
 * except for PAS_VALUE. Equality uses name and value, while the hash uses the name only, so equal
 * properties always share a hash.
 */
package smart.smartswitch.snapshot;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.util.persistence.Identifiable;

/**
 * One named value of a snapshot element: "true"/"false" for a state, or a measurement.
 */
@Entity
@Table(name = "TB_SNAPSHOT_PROPERTY")
public class SnapshotProperty implements Identifiable<Long>, Comparable<SnapshotProperty> {
	private static final long serialVersionUID = 6211454337262386142L;

	@Id
	@GeneratedValue
	@Column(name = "ID")
	private Long id;

	/**
	 * STRING mapping stores the constant's name, so renaming a constant leaves stored rows
	 * unreadable, while reordering constants does not.
	 */
	@Column(name = "NAME")
	@Enumerated(EnumType.STRING)
	private EquipmentPropertyEnum name;

	@Column(name = "PROPERTY_VALUE")
	private String value;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public EquipmentPropertyEnum getName() {
		return name;
	}

	public void setName(EquipmentPropertyEnum name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** By name, then by value. */
	@Override
	public int compareTo(SnapshotProperty o) {
		// Names order by the enum's declaration order; both properties need a non-null name and
		// value here, or a NullPointerException follows.
		int result = name.compareTo(o.getName());
		return result != 0 ? result : value.compareTo(o.getValue());
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SnapshotProperty)) {
			return false;
		}
		SnapshotProperty other = (SnapshotProperty) o;
		// Enum constants are single instances, so == suffices; Objects.equals makes two null
		// values equal.
		return name == other.getName() && Objects.equals(value, other.getValue());
	}

	/** The name only: Snapshot changes the value of a property already held in a set. */
	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}
}
