/*
 * Picks one topology edge for a source switch. Subclasses supply candidate edges through
 * findValidEdges; findEdge sorts them with compareEdges and takes the best one. getResult wraps
 * the choice, the source switch and the states in a new AreaFinderResult, recomputing the edges on
 * every call.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.SimpleTopology.Edge;
import smart.model.topology.Switch;
import smart.smartswitch.util.topology.TopologyUtil;

public abstract class AbstractAreaFinder
{
	protected Switch sourceEquipment;
	protected EquipmentCandidateStates states;
	protected AreaFinderResult result;

	public AbstractAreaFinder(Switch sourceEquipment, EquipmentCandidateStates states)
	{
		this.sourceEquipment = sourceEquipment;
		this.states = states;
	}

	public Switch getSourceEquipment()
	{
		return sourceEquipment;
	}

	public AreaFinderResult getResult()
	{
		return new AreaFinderResult(findEdge(), sourceEquipment, states);
	}

	protected abstract Collection<Edge> findValidEdges();

	protected Edge findEdge()
	{
		List<Edge> edges = new LinkedList<Edge>(findValidEdges());
		Collections.sort(edges, new Comparator<Edge>()
		{
			@Override
			public int compare(Edge e1, Edge e2)
			{
				return compareEdges(e1, e2);
			}
		});
		// No candidate edges yields a null edge, which AreaFinderResult treats as an empty path.
		return edges.isEmpty() ? null : edges.get(0);
	}

	/**
	 * Ranks edges in this order: bay edges first, then linked-regulation edges, then edges with
	 * protection, then edges without linked-regulation equipment, and finally the shorter path.
	 * For example, two otherwise equal edges with paths of lengths 4 and 6 give 4 - 6 = -2, so the
	 * shorter comes first.
	 */
	protected int compareEdges(Edge e1, Edge e2)
	{
		if (isBayEdge(e1) && !isBayEdge(e2))
			return -1;
		if (isBayEdge(e2) && !isBayEdge(e1))
			return 1;

		if (isLinkedRegulationEdge(e1) && !isLinkedRegulationEdge(e2))
			return -1;
		if (isLinkedRegulationEdge(e2) && !isLinkedRegulationEdge(e1))
			return 1;

		if (hasProtection(e1) && !hasProtection(e2))
			return -1;
		if (hasProtection(e2) && !hasProtection(e1))
			return 1;

		// The sense is reversed here: an edge whose path lacks linked-regulation equipment ranks
		// ahead.
		if (hasLinkedRegulation(e2) && !hasLinkedRegulation(e1))
			return -1;
		if (hasLinkedRegulation(e1) && !hasLinkedRegulation(e2))
			return 1;


		return e1.getPath().length() - e2.getPath().length();
	}

	protected boolean isBayEdge(Edge edge)
	{
		// A path containing a central breaker is never a bay edge, whatever its endpoints.
		if (TopologyUtil.hasCentralBreaker(edge.getPath().getPathEquipments()))
			return false;

		ConductingEquipment source = edge.getSource().getEquipment();
		ConductingEquipment target = edge.getTarget().getEquipment();

		// A bay edge runs from bay equipment that is not linked-regulation equipment to a busbar
		// section.
		if (source.isBayEquipment() && !source.isLinkedRegulationEquipment() && target.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION)
			return true;

		return false;
	}

	protected boolean isLinkedRegulationEdge(Edge edge)
	{
		ConductingEquipment source = edge.getSource().getEquipment();
		ConductingEquipment target = edge.getTarget().getEquipment();

		// The target must be the very object returned by findLinkedEquipment, compared by
		// identity.
		if (source.isLinkedRegulationEquipment() && source.findLinkedEquipment() == target)
			return true;

		return false;
	}

	protected boolean hasLinkedRegulation(Edge edge)
	{
		return TopologyUtil.hasLinkedRegulationEquipment(edge.getPath().getPathEquipments());
	}

	protected boolean hasProtection(Edge edge)
	{
		return TopologyUtil.hasProtection(edge.getPath().getPathEquipments());
	}
}
