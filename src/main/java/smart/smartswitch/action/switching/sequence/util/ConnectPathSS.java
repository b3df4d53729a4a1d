/*
 * Closes the open switches of one path until it conducts. Each round rebuilds the closable set and
 * closes the switch ranked first by a lazily created comparator. When nothing is closable, a hook
 * may act; the base hook does nothing, which makes the sequence fail. Subclasses change which
 * switches count through shouldClosePathSwitch and canClosePathSwitch.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.AbstractSS;

public class ConnectPathSS extends AbstractSS
{
    protected Path pathToConnect;
    /**
     * Created on first use by getClosingSorter and reused for the rest of the sequence.
     */
    protected Comparator<Switch> closingSorter;

    public ConnectPathSS(EquipmentCandidateStates initialStates, Path pathToClose, SwitchFilter... filters)
    {
        super(initialStates, filters);
        this.pathToConnect = pathToClose;
    }

    public void doAction() throws SwitchException
    {
        // A null path is a no-op rather than an error.
        if (pathToConnect != null)
        {
            connectPath(pathToConnect);
        }
    }

    protected Comparator<Switch> createClosingSorter()
    {
        return SorterUtil.createCloseSwitchSorter();
    }

    protected void connectPath(Path path) throws SwitchException
    {
        // Each round either closes one switch or calls the hook, and the state is re-read every
        // time. The loop ends only when no open switch needs closing, or through an exception.
        while (!isConnected(path))
        {
            List<Switch> closableSwitches = getClosableSwitches(path);

            if (closableSwitches.isEmpty())
            {
                // The hook returning true means it changed something, so the loop tries again with
                // fresh states.
                if (!handleSwitchesToClosePath(path))
                {
                    throw new SwitchException("Caminho " + path.getPathEquipments() + " não pode ser conectado!");
                }
            }
            else
            {
                Switch switchToClose = getNextSwitchToClose(closableSwitches);
                closeIfPossible(switchToClose);
            }
        }
    }

    protected boolean handleSwitchesToClosePath(Path path) throws SwitchException
    {
        return false; // Do nothing
    }

    /**
     * Without a sorter the first switch in path order is chosen. Otherwise Collections.min picks
     * the lowest-ranked switch, so the comparator should order switches by closing priority.
     */
    protected Switch getNextSwitchToClose(List<Switch> switches)
    {
        Comparator<Switch> closingSorter = getClosingSorter();

        if (closingSorter == null)
        {
            return switches.get(0);
        }
        else
        {
            return Collections.min(switches, closingSorter);
        }
    }

    /**
     * Only switches that shouldClosePathSwitch accepts count. Open switches it rejects do not stop
     * the path from being connected.
     */
    protected boolean isConnected(Path path)
    {
        for (Switch sw : path.getSwitches())
        {
            if (isOpen(sw) && shouldClosePathSwitch(sw))
            {
                return false;
            }
        }

        return true;
    }

    protected List<Switch> getClosableSwitches(Path path)
    {
        List<Switch> switches = new LinkedList<Switch>();

        for (Switch sw : getSwitchesToClose(path))
        {
            if (canClosePathSwitch(sw))
            {
                switches.add(sw);
            }
        }

        return switches;
    }

    /**
     * Same test as isConnected, so an empty result here means the path is already connected.
     */
    protected List<Switch> getSwitchesToClose(Path path)
    {
        List<Switch> switches = new LinkedList<Switch>();

        for (Switch sw : path.getSwitches())
        {
            if (isOpen(sw) && shouldClosePathSwitch(sw))
            {
                switches.add(sw);
            }
        }

        return switches;
    }

    /**
     * Override point; subclasses can veto closing a switch that the states would allow.
     */
    protected boolean canClosePathSwitch(Switch sw)
    {
        return canClose(sw);
    }

    protected boolean shouldClosePathSwitch(Switch sw)
    {
        return true;
    }

    protected Comparator<Switch> getClosingSorter()
    {
        if (closingSorter == null)
        {
            closingSorter = createClosingSorter();
        }

        return closingSorter;
    }
}
