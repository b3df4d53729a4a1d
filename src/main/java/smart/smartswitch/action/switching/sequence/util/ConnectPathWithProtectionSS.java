/*
 * Connects a path the same way as its parent while keeping a given equipment protected. A simple
 * switch is not closed directly if closing it would leave a path that unprotects the equipment.
 * When nothing can be closed, the hook first opens a closed switch off the path on such an
 * unprotecting path. Next it tries forcing a state change on the switches still to close, and only
 * then gives up. Closing order is sorted relative to the busbar closest to the protected
 * equipment.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.Collections;
import java.util.Comparator;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;

public class ConnectPathWithProtectionSS extends ConnectPathSS
{
    protected ConductingEquipment protectedEquipment;

    public ConnectPathWithProtectionSS(EquipmentCandidateStates states, Path pathToClose, ConductingEquipment protectedEquipment, SwitchFilter... filters)
    {
        super(states, pathToClose, filters);
        this.protectedEquipment = protectedEquipment;
    }

    /**
     * Rejects the whole sequence when the protected equipment is non-operational, before any
     * switching.
     */
    protected void checkPreConditions() throws SwitchException
    {
        super.checkPreConditions();

        if (isNonOperational(protectedEquipment))
        {
            throw new SwitchException("Equipamento " + protectedEquipment + " não pode ser energizado!");
        }
    }

    protected Comparator<Switch> createClosingSorter()
    {
        // The reference busbar may be null when there is no protected equipment.
        return SorterUtil.createCloseSwitchSorter(getSortReference());
    }

    /**
     * Order matters: opening an unprotecting switch first can make some path switch closable on
     * the next loop round, without forcing anything.
     */
    protected boolean handleSwitchesToClosePath(Path path) throws SwitchException
    {
        if (openSwitchThatUnprotectEquipment(path) != null)
        {
            return true;
        }

        for (Switch sw : getSwitchesToClose(path))
        {
            if (forceStateChangeToClose(sw))
            {
                return true;
            }
        }

        return super.handleSwitchesToClosePath(path);
    }

    protected boolean canClosePathSwitch(Switch sw)
    {
        // Only simple switches are checked for loss of protection. Breakers go straight to the
        // parent's canClose test.
        if (sw.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH)
        {
            Path pathThatUnprotectEquipment = findPathThatUnprotectEquipmentWhenClosingSwitch(sw);

            if (pathThatUnprotectEquipment != null)
            {
                return false;
            }
        }

        return super.canClosePathSwitch(sw);
    }

    protected Switch openSwitchThatUnprotectEquipment(Path pathToClose)
    {
        // Only open simple switches on the path are tried. The first one that leads to a switch
        // being opened stops the search.
        for (Switch sw : pathToClose.getSimpleSwitches())
        {
            if (isOpen(sw))
            {
                Switch opened = openSwitchThatUnprotectEquipment(pathToClose, sw);

                if (opened != null)
                {
                    return opened;
                }
            }
        }

        return null;
    }

    protected Switch openSwitchThatUnprotectEquipment(Path pathToClose, Switch sw)
    {
        Path supposedPathThatUnprotectEquipment = findPathThatUnprotectEquipmentWhenClosingSwitch(sw);

        if (supposedPathThatUnprotectEquipment != null)
        {
            for (Switch supposedSwToOpen : supposedPathThatUnprotectEquipment.getSwitches())
            {
                // A switch must be closed, openable and not part of the path being connected.
                // Opening a path switch would undo the work of connectPath.
                if (isClose(supposedSwToOpen) && canOpen(supposedSwToOpen) && !pathToClose.contains(supposedSwToOpen))
                {
                    openIfPossible(supposedSwToOpen);
                    // Returned even if openIfPossible did not change the state, so the hook
                    // reports progress based on the attempt.
                    return supposedSwToOpen;
                }
            }
        }

        return null;
    }

    protected Path findPathThatUnprotectEquipmentWhenClosingSwitch(Switch sw)
    {
        if (this.protectedEquipment != null)
        {
            // The hypothetical state is set on a new EquipmentCandidateStates built from
            // this.states, not on this.states itself. The switch is also passed as the one to
            // consider in the search.
            EquipmentCandidateStates newStates = new EquipmentCandidateStates(this.states);
            newStates.setSwitchState(sw, false);

            return SwitchingSequenceUtil.findPathThatUnprotectEquipment(this.protectedEquipment, newStates, Collections.singletonList(sw));
        }

        // Without a protected equipment, no switch is ever treated as unprotecting.
        return null;
    }

    protected BusbarSection getSortReference()
    {
        // Bypass switches are excluded when looking for the closest busbar.
        return protectedEquipment == null ? null : TopologyUtil.getClosestBusbar(protectedEquipment, PathRestrictionEnum.WITHOUT_BYPASS_SWITCH);
    }
}
