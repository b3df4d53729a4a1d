/*
 * Holds one equipment's saved properties inside a snapshot, as a JPA entity that owns its property
 * rows. Elements sort by equipment name, which Snapshot.equals relies on to pair them up. Two
 * elements are equal when their names match and their property sets match after sorting.
 */
package smart.smartswitch.snapshot;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import smart.smartswitch.util.persistence.Identifiable;

@Entity
@Table(name = "TB_SNAPSHOT_ELEMENT")
public class SnapshotElement implements Identifiable<Long>, Comparable<SnapshotElement> {
	private static final long serialVersionUID = -3517250146031116596L;

	@Id
	@GeneratedValue
	@Column(name = "ID")
	private Long id;
	
	@Column(name = "EQUIP_NAME")
	private String equipName;
	
	/**
	 * Properties are saved, loaded and deleted with the element, and removing one from this set
	 * deletes its row.
	 */
	@OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_SNAPSHOT_ELEMENT", nullable = false)
	private Set<SnapshotProperty> properties = new HashSet<SnapshotProperty>();

	@Override
	public Long getId() {
		return this.id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
	
	public void setEquipName(String equipName) {
		this.equipName = equipName;
	}

	public String getEquipName() {
		return equipName;
	}

	public void setProperties(Set<SnapshotProperty> properties) {
		this.properties = properties;
	}

	public Set<SnapshotProperty> getProperties() {
		return properties;
	}

	public void addProperty(SnapshotProperty property) {
		this.properties.add(property);
	}

        /**
         * Compares each property's enum constant name with the argument, ignoring case, so
         * "pas_value" finds PAS_VALUE. Returns the first match, or null when none matches.
         */
        public SnapshotProperty getProperty(String propertyName){
                for (SnapshotProperty property : getProperties()){
                        if (property.getName().name().equalsIgnoreCase(propertyName)){
                                return property;
                        }
                }
                
                return null;
        }
        
	/**
	 * Orders by equipment name only, so two elements with the same name but different properties
	 * compare as 0.
	 */
	@Override
	public int compareTo(SnapshotElement o) {
		return getEquipName().compareTo(o.getEquipName());
	}

	@Override
	public boolean equals(Object o) {
		if ((o == null) || !(o instanceof SnapshotElement)){
			return false;
		}
		
		SnapshotElement otherElement = (SnapshotElement) o;
		// Names are checked first, so elements of different equipment are rejected without copying
		// their property sets.
		if (!getEquipName().equals(otherElement.getEquipName())){
			return false;
		}	
			
		List<SnapshotProperty> propertiesElement1 = new LinkedList<SnapshotProperty>(this.getProperties());
		List<SnapshotProperty> propertiesElement2 = new LinkedList<SnapshotProperty>(otherElement.getProperties());
		
		if (propertiesElement1.size() != propertiesElement2.size()){
			return false;
		}

		// Sorting both copies with SnapshotProperty's own ordering lets the loop compare
		// properties pairwise. The size check above keeps the index in range for both lists.
		Collections.sort(propertiesElement1);
		Collections.sort(propertiesElement2);

		for (int i = 0; i < propertiesElement1.size(); ++i){
			
			SnapshotProperty p1 = propertiesElement1.get(i);
			SnapshotProperty p2 = propertiesElement2.get(i);
			
			if (!p1.equals(p2)){
				return false;
			}
		}

		return true;
	}

	/** The name only: Snapshot changes the properties of an element already held in a set. */
	@Override
	public int hashCode() {
		return Objects.hashCode(equipName);
	}
	
	@Override
	public String toString() {
		return getEquipName();
	}
	
}
