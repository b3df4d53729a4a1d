/*
 * Holds the edge chosen by an area finder, together with its source switch and candidate states,
 * and derives views from the edge's path. A null edge behaves as an empty path with null source
 * and target equipment. Bypass decisions build on each other: canBeBypassed checks the path's
 * switches and source, shouldBeBypassed also requires connection under the states, and
 * getCandidateBypassBreakers returns breakers only when both hold.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.SimpleTopology.Edge;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.smartswitch.util.ObjectUtils;
import smart.smartswitch.util.topology.PathUtil;
import smart.smartswitch.util.topology.TopologyUtil;

public class AreaFinderResult
{
	private Switch originalSwitch;
	private EquipmentCandidateStates states;
	private Edge edge;


	/* ************************************************************************
	 * Instance methods
	 * ************************************************************************/
	public AreaFinderResult(Edge edge, Switch originalSwitch, EquipmentCandidateStates states)
	{
		this.edge = edge;
		this.originalSwitch = originalSwitch;
		this.states = states;
	}


	public Switch getOriginalSwitch()
	{
		return originalSwitch;
	}


	public EquipmentCandidateStates getStates()
	{
		return states;
	}


	public Edge getEdge()
	{
		return edge;
	}


	public Path getPath()
	{
		// A null edge gives a fresh empty Path on each call, so the switch and breaker getters
		// still return lists.
		return getEdge() == null ? new Path() : getEdge().getPath();
	}


	public List<Switch> getSwitches()
	{
		return getPath().getSwitches();
	}


	public List<Breaker> getBreakers()
	{
		return getPath().getBreakers();
	}


	public List<SimpleSwitch> getSimpleSwitches()
	{
		return getPath().getSimpleSwitches();
	}


	public boolean isConnected()
	{
		return getPath().isConnected(getStates());
	}


	public List<Terminal> getTerminals()
	{
		// LinkedHashSet keeps the source before the target and collapses the two when they are the
		// same terminal. With a null edge both getters return null, and the set holds a single
		// null.
		Set<Terminal> terminals = new LinkedHashSet<Terminal>();
		terminals.add(getSourceTerminal());
		terminals.add(getTargetTerminal());
		return ObjectUtils.safeList(terminals);
	}


	public ConductingEquipment getSourceEquipment()
	{
		return getEdge() == null ? null : getEdge().getSource().getEquipment();
	}


	public ConductingEquipment getTargetEquipment()
	{
		return getEdge() == null ? null : getEdge().getTarget().getEquipment();
	}


	public Terminal getSourceTerminal()
	{
		// Uses the first of the source equipment's terminals on the path.
		return getSourceEquipment() == null ? null : PathUtil.getPathTerminals(getPath(), getSourceEquipment()).get(0);
	}


	public Terminal getTargetTerminal()
	{
		return getTargetEquipment() == null ? null : PathUtil.getPathTerminals(getPath(), getTargetEquipment()).get(0);
	}


	public boolean canBeBypassed()
	{
		// Requires at least one breaker, no bypass breaker, and a source that exists and is not
		// linked-regulation equipment.
		if (!TopologyUtil.hasBreaker(getSwitches()))
			return false;
		if (TopologyUtil.hasBypassBreaker(getSwitches()))
			return false;
		if (getSourceEquipment() == null || getSourceEquipment().isLinkedRegulationEquipment())
			return false;
		return true;
	}


	public boolean shouldBeBypassed()
	{
		if (!canBeBypassed())
			return false;
		if (!isConnected())
			return false;

		return true;
	}


	public Set<Breaker> getCandidateBypassBreakers()
	{
		Set<Breaker> breakers = new LinkedHashSet<Breaker>();
		// Returns an empty set, not null, when no bypass is needed.
		if (!shouldBeBypassed())
			return breakers;
		// Candidates come from every resource in the original switch's voltage level, not from the
		// edge's path.
		breakers.addAll(TopologyUtil.filterBypassBreakers(originalSwitch.getVoltageLevel().getContainedResources()));
		return breakers;
	}

	@Override
	public String toString()
	{
		return getPath().toString();
	}
}
