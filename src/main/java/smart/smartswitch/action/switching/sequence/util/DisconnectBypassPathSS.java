/*
 * Disconnects a bypass path, opening switches in an order measured from the first busbar of the
 * path. Switches that are non-operational, or that may be closed in the final state, are left
 * closed.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.Comparator;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;

public class DisconnectBypassPathSS extends DisconnectPathSS {
  public DisconnectBypassPathSS(EquipmentCandidateStates states, Path path, SwitchFilter... filters) {
    super(states, path, filters);
  }

  @Override
  protected Comparator<Switch> createOpeningSorter() {
    BusbarSection transferBusbar = SwitchingSequenceUtil.getFirstBusbarFromPath(path);
    return SorterUtil.createOpenSwitchSorter(transferBusbar);
  }

  @Override
  protected boolean shouldOpenPathSwitch(Switch sw) {
    if (!isOperational(sw))
      return false;

    // Switches allowed to end closed are kept closed, so only switches that must finish open get
    // opened.
    if (canBeClosedConsideringFinalState(sw))
      return false;

    return true;
  }
}
