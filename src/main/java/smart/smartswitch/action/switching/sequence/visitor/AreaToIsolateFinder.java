package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.SimpleTopology;
import smart.model.topology.SimpleTopology.Edge;
import smart.model.topology.Switch;

/**
 * Encontra a área que a abertura da chave desconecta: as ligações que passam pela chave e estão
 * conectadas nos estados.
 */
public class AreaToIsolateFinder extends AbstractAreaFinder
{
	public AreaToIsolateFinder(Switch sourceEquipment, EquipmentCandidateStates states)
	{
		super(sourceEquipment, states);
	}

	@Override
	protected Collection<Edge> findValidEdges()
	{
		List<Edge> edges = new LinkedList<Edge>();
		for (Edge edge : SimpleTopology.getInstance().getEdges(sourceEquipment))
			if (edge.getPath().isConnected(states))
				edges.add(edge);
		return edges;
	}
}
