/*
 * Stores a named, dated picture of equipment states as a JPA entity that owns its elements, each
 * of which owns its properties. getElement finds an element by equipment name. updateElements
 * merges candidate states into the elements, creating elements and properties as needed and
 * storing each flag as the text "true" or "false". Equality ignores id, date, name and the other
 * columns and compares only the element sets, regardless of order.
 */
package smart.smartswitch.snapshot;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.EquipmentCandidateStatesException;
import smart.model.topology.Equipment;
import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.util.persistence.Identifiable;
import smart.smartswitch.util.topology.TopologyException;

/**
 * findSnapshot and findSnapshots match names with LIKE, so the parameter can carry wildcards.
 * findSnapshots also bounds the date inclusively at both ends and sorts oldest first, while
 * findLastSnapshotIds returns ids newest first.
 */
@NamedQueries ( { 
    @NamedQuery(name = "findSnapshot", query = "select id from Snapshot s where s.name like :name"),
    @NamedQuery(name = "findSnapshots", query = "select id, date, name, currentUnifilar," + 
                                                "type, userLogin from Snapshot s " +
                                                "where s.name like :name and s.date >= :start and s.date <= :end " +
                                                "order by s.date"),
    @NamedQuery(name = "findLastSnapshotIds", query = "select s.id from Snapshot s order by s.date desc")
    } )
@Entity
@Table(name = "TB_SNAPSHOT")
public class Snapshot implements Identifiable<Long> {
	private static final long serialVersionUID = 1933167318232407514L;
	
	@Id
	@GeneratedValue
	@Column(name = "ID")
	private Long id;

	@Column(name = "DATE")
	private Long date;

	@Column(name = "NAME")
	private String name;

	@Column(name = "CURRENT_UNIFILAR")
	private String currentUnifilar;

	// Elements are saved, loaded and deleted with the snapshot, and removing one from this set
	// deletes its row.
	@OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_SNAPSHOT", nullable = false)
	private Set<SnapshotElement> snapshotElements = new HashSet<SnapshotElement>();
	
	@Column(name = "TYPE")
	@Enumerated(EnumType.STRING)
	private SnapshotType type;
	
        // Not persisted, so a snapshot read back from the database has null here until it is set
        // again.
        @Transient
	private Boolean isComplete;
        
        @Column(name = "USER_LOGIN")
	private String userLogin;
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public Long getId() {
		return this.id;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public Long getDate() {
		return this.date;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setSnapshotElements(Set<SnapshotElement> snapshotElements) {
		this.snapshotElements = snapshotElements;
	}

        public void addSnapshotElement(SnapshotElement snapshotElement) {
                this.snapshotElements.add(snapshotElement);
        }
        
	public Set<SnapshotElement> getSnapshotElements() {
		return snapshotElements;
	}

	// Scans the set linearly and returns the first element whose name matches exactly, or null
	// when none does.
	public SnapshotElement getElement(String equipName){
		for (SnapshotElement element : getSnapshotElements()){
			if (element.getEquipName().equals(equipName)){
				return element;
			}
		}
		
		return null;
	}
	
	@Override
	public boolean equals(Object o) {
		if ((o == null) || !(o instanceof Snapshot)){
			return false;
		}
		
		Snapshot otherSnapshot = (Snapshot) o;
		List<SnapshotElement> elementsSnapshot1 = new LinkedList<SnapshotElement>(this.getSnapshotElements());
		List<SnapshotElement> elementsSnapshot2 = new LinkedList<SnapshotElement>(otherSnapshot.getSnapshotElements());
		
		if (elementsSnapshot1.size() != elementsSnapshot2.size()){
			return false;
		}

		// Sorting by equipment name through SnapshotElement.compareTo lines the two lists up, so
		// elements compare pairwise whatever the set iteration order.
		Collections.sort(elementsSnapshot1);
		Collections.sort(elementsSnapshot2);

		for (int i = 0; i < elementsSnapshot1.size(); ++i){
			SnapshotElement e1 = elementsSnapshot1.get(i);
			SnapshotElement e2 = elementsSnapshot2.get(i);
			
			if (!e1.equals(e2)){
				return false;
			}
		}

		return true;
	}

	/** From the elements, which hash by name alone, so equal snapshots hash alike. */
	@Override
	public int hashCode() {
		return getSnapshotElements().hashCode();
	}

	public void setIsComplete(Boolean isComplete) {
		this.isComplete = isComplete;
	}

	public Boolean isComplete() {
		return isComplete;
	}

	public void setCurrentUnifilar(String currentUnifilar) {
		this.currentUnifilar = currentUnifilar;
	}

	public String getCurrentUnifilar() {
		return currentUnifilar;
	}

	// A null states object leaves the snapshot untouched. Switch open states are applied first,
	// then the blocked and released property sets, and each pass reuses and extends the same name
	// index.
	public void updateElements(EquipmentCandidateStates states)
			throws TopologyException {
		if (states == null){
			return;
		}
		
		// Built once so each state entry finds its element directly, instead of scanning the set
		// as getElement does.
		Map<String,SnapshotElement> mapOfElements = new HashMap<String, SnapshotElement>();

		for(SnapshotElement elem : getSnapshotElements()){
			mapOfElements.put(elem.getEquipName(), elem);
		}
		
		updateProp(states.getSwitchStates(), EquipmentPropertyEnum.OPEN,mapOfElements);
		updateProp(states, EquipmentPropertyEnum.BLOCKED,mapOfElements);
		updateProp(states, EquipmentPropertyEnum.RELEASED,mapOfElements);
	}

	// The states object throws EquipmentCandidateStatesException when it has no entry for the
	// property, and that case is treated as nothing to update.
	private void updateProp(EquipmentCandidateStates states, EquipmentPropertyEnum propName, Map<String,SnapshotElement> mapOfElements) {
		
		try{
			updateProp(states.getPropertyStates(propName.name()),propName,mapOfElements);
		}catch(EquipmentCandidateStatesException ex){
			//Propriedade nao existe nesse conjunto de candidatos. Nada
			//a ser atualizado.
		}
	}
	
	private void updateProp(Map<? extends Equipment, Boolean> map, EquipmentPropertyEnum propName, Map<String,SnapshotElement> mapOfElements) {

		for(Map.Entry<? extends Equipment, Boolean> entry : map.entrySet()){
			SnapshotElement elem =  mapOfElements.get(entry.getKey().getName());
			// Equipment that appears in the states but not yet in the snapshot gets a new element.
			// The element is added both to the set and to the index, so later passes for other
			// properties update it rather than create a duplicate.
			if (elem == null){
				elem = new SnapshotElement();
				elem.setEquipName(entry.getKey().getName());
				this.snapshotElements.add(elem);
				mapOfElements.put(entry.getKey().getName(), elem);
			}
			
			SnapshotProperty propToUpdate = null;
			for(SnapshotProperty prop : elem.getProperties()){
				// Enum identity is enough to compare the stored name with propName. If several
				// properties match, the last one found is updated.
				if(prop.getName() == propName){
					propToUpdate = prop;
				}
			}
			
			if (propToUpdate == null){
				propToUpdate = new SnapshotProperty();
				propToUpdate.setName(propName);
				elem.addProperty(propToUpdate);
			}
			
			// Example: an entry mapped to Boolean.TRUE stores the string "true".
			propToUpdate.setValue(Boolean.toString(entry.getValue()));
		}		
		
	}

	public void setType(SnapshotType type) {
		this.type = type;
	}

	public SnapshotType getType() {
		return this.type;
	}

	public void setUserLogin(String login) {
	    userLogin = login;
	}
	
	public String getUserLogin() {
	    return userLogin;
	}
	
}
