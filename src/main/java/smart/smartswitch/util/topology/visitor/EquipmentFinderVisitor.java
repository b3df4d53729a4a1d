/*
 * Collects every visited equipment whose type equals a requested type, walking from a source
 * equipment under a set of candidate states. On each visit the criteria are first asked whether to
 * end the whole search. If they are not, an equipment of the requested type is stored and a
 * configurable result is returned; any other equipment continues the walk. Any single criterion
 * can also veto an equipment through shouldSkip. Matches accumulate in a set that callers read
 * after the traversal.
 */
package smart.smartswitch.util.topology.visitor;

import java.util.HashSet;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Topology;

public class EquipmentFinderVisitor<T extends ConductingEquipment> extends AbstractFinderVisitor {

	private Set<T> equipments;
	private EquipmentTypeEnum type;
	private SearchCriteria[] criterias;
	/**
	 * Result returned for each match; the shorter constructor sets SUCCESS, and a caller wanting
	 * every match can pass CONTINUE.
	 */
	private Topology.Visitor.Result searchResultWhenFindEquipment;

	public EquipmentFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states, EquipmentTypeEnum type, SearchCriteria... criterias) {
		this(sourceEquipment, states, type, Topology.Visitor.Result.SUCCESS, criterias);
	}

	public EquipmentFinderVisitor(ConductingEquipment sourceEquipment, EquipmentCandidateStates states, EquipmentTypeEnum type, Topology.Visitor.Result searchResultWhenFindEquipment,
			SearchCriteria... criterias) {
		super(sourceEquipment, states);
		this.type = type;
		this.states = states;
		this.searchResultWhenFindEquipment = searchResultWhenFindEquipment;
		this.criterias = criterias;
		// A hash set, so an equipment reached along two different paths is stored once, as decided
		// by its equals and hashCode.
		this.equipments = new HashSet<T>();
	}

	public Set<T> getEquipments() {
		return equipments;
	}

	public boolean hasFoundEquipments() {
		return !getEquipments().isEmpty();
	}

	@Override
	protected Topology.Visitor.Result doValidVisit(ConductingEquipment equipment, Path path) {
		// The finish check runs before the type test, so an equipment that triggers a finish
		// criterion is never added, even when its type matches.
		if (shouldFinish(path, equipment)) {
			return Topology.Visitor.Result.FINISH;
		}

		if (isEquipmentFoundValid(equipment)) {
			// The cast is unchecked; only the equipment-type comparison above ties a found
			// equipment to T.
			equipments.add((T) equipment);
			return searchResultWhenFindEquipment;
		}

		return Topology.Visitor.Result.CONTINUE;
	}

	protected boolean isEquipmentFoundValid(ConductingEquipment equipment) {
		// Exact enum identity; with a null type no equipment matches unless its own type is null.
		if (equipment.getEquipmentType() == type) {
			return true;
		}

		return false;
	}

	@Override
	protected boolean shouldSkip(Path path, ConductingEquipment equipment) {
		for (SearchCriteria criteria : criterias) {
			if (criteria.shouldSkip(this, equipment, path)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * One criterion answering true is enough to end the search; with no criteria this is always
	 * false.
	 */
	protected boolean shouldFinish(Path path, ConductingEquipment equipment) {
		for (SearchCriteria criteria : criterias) {
			if (criteria.shouldFinish(this, equipment, path)) {
				return true;
			}
		}

		return false;
	}
}
