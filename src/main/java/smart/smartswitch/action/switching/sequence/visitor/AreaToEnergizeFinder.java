package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.SimpleTopology;
import smart.model.topology.SimpleTopology.Edge;
import smart.model.topology.Switch;

/**
 * Encontra a área que o fechamento da chave conecta: as ligações que passam pela chave e estariam
 * conectadas com ela fechada.
 */
public class AreaToEnergizeFinder extends AbstractAreaFinder
{
	public AreaToEnergizeFinder(Switch sourceEquipment, EquipmentCandidateStates states)
	{
		super(sourceEquipment, states);
	}

	@Override
	protected Collection<Edge> findValidEdges()
	{
		EquipmentCandidateStates closedStates = new EquipmentCandidateStates(states);
		closedStates.setSwitchState(sourceEquipment, false);

		List<Edge> edges = new LinkedList<Edge>();
		for (Edge edge : SimpleTopology.getInstance().getEdges(sourceEquipment))
			if (edge.getPath().isConnected(closedStates))
				edges.add(edge);
		return edges;
	}
}
