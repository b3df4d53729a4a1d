/*
 * Interrupts current through a simple switch by opening breakers one by one until no potential
 * current flow remains through it. The breakers are either given, and then sorted by distance to
 * the switch, or searched from the switch. The search takes breakers reached without crossing a
 * busbar first, then those reached across busbars.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.SimpleSwitch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.AbstractEquipmentSS;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.SearchCriteriaEnum;

public class BreakCurrentFlowSS extends AbstractEquipmentSS<SimpleSwitch>
{
    protected List<Breaker> breakersToOpen;

    public BreakCurrentFlowSS(EquipmentCandidateStates states, SimpleSwitch equipment)
    {
        // A null list selects the topology search in getBreakersToOpen.
        this(states, equipment, null);
    }

    public BreakCurrentFlowSS(EquipmentCandidateStates states, SimpleSwitch equipment, List<Breaker> breakersToOpen)
    {
        super(states, equipment);
        this.breakersToOpen = breakersToOpen;
    }

    @Override
    public void doAction() throws SwitchException
    {
        // The list is computed once when the loop starts. Breakers opened during the loop do not
        // change the order.
        for (Breaker breaker : getBreakersToOpen())
        {
            openIfPossible(breaker);

            // Checked after every attempt, so no more breakers are opened than needed. If flow
            // remains after the last breaker, the method ends without an error.
            if (!hasPotentialCurrentFlow(getEquipment()))
            {
                break;
            }
        }
    }

    protected List<Breaker> getBreakersToOpen()
    {
        return breakersToOpen != null ? sortBreakersToOpen(breakersToOpen) : findBreakersToBreakCurrentFlow();
    }

    protected List<Breaker> findBreakersToBreakCurrentFlow()
    {
        Set<Breaker> breakers = new LinkedHashSet<Breaker>();

        // Breakers found before any busbar come first. The second search can find them again, and
        // the LinkedHashSet keeps each breaker only once, at its first and nearer position.
        breakers.addAll(sortBreakersToOpen(TopologyUtil.findOperationalBreakers(getEquipment(), states, SearchCriteriaEnum.SKIP_ON_OPEN_SWITCHES, SearchCriteriaEnum.SKIP_ON_BUSBAR)));
        breakers.addAll(sortBreakersToOpen(TopologyUtil.findOperationalBreakers(getEquipment(), states, SearchCriteriaEnum.SKIP_ON_OPEN_SWITCHES)));

        return new LinkedList<Breaker>(breakers);
    }

    protected List<Breaker> sortBreakersToOpen(List<Breaker> breakers)
    {
        return SorterUtil.getSwitchesToOpenSortedByDistance(breakers, getEquipment());
    }
}
