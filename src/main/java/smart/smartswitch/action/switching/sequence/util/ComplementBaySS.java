/*
 * Closes bay breakers again for each listed equipment that is isolated, when complementing is
 * enabled. The breakers are looked up in the initial states, the ones captured before switching
 * began, up to the busbar and skipping open switches. Only breaker-and-a-half breakers are kept,
 * regulation breakers are left alone, and each close is attempted only if possible.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.AbstractEquipmentSS;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.SearchCriteriaEnum;

public class ComplementBaySS<T extends ConductingEquipment> extends AbstractEquipmentSS<T> {
	
	public ComplementBaySS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, List<T> equipments, SwitchFilter... filters)
	{
		super(initialStates, states, equipments, filters);
	}

	@Override
	public void doAction() throws SwitchException 
	{
		for(ConductingEquipment equipment : getEquipments())
		{
			if(canComplementBay(equipment))
			{
				complement(equipment);
			}
		}
	}
	
	protected void complement(ConductingEquipment equipment) 
	{
		// initialStates, not states: the breakers that were closed before the sequence started are
		// the ones brought back.
		List<Breaker> breakersToClose = TopologyUtil.findBreakers(equipment, initialStates, SearchCriteriaEnum.FINISH_ON_BUSBAR, SearchCriteriaEnum.SKIP_ON_OPEN_SWITCHES);
		
		for(Breaker breaker : TopologyUtil.filterBreakerAndAHalfBreakers(breakersToClose))
		{
			// Regulation breakers are skipped even when they belong to the bay.
			if(!TopologyUtil.isRegulationBreaker(breaker))
			{
				closeIfPossible(breaker);
			}
		}
	}

	protected boolean canComplementBay(ConductingEquipment equipment) 
	{
		// All three conditions must hold. A null equipment or one that is not isolated is simply
		// skipped, with no error.
		if( shouldComplementBay() &&
			equipment != null &&
			isIsolated(equipment))
		{
			return true;
		}
		
		return false;
	}
}
