/*
 * Opens switches on a path until no closed switch on it still needs opening. Each round rebuilds
 * the list of closed switches that should open and can open, then opens the smallest one under the
 * cached sorter. Subclasses change the behaviour through shouldOpenPathSwitch, canOpenPathSwitch,
 * createOpeningSorter and handleSwitchesToOpenPath.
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

public class DisconnectPathSS extends AbstractSS {
  protected Path path;
  protected Comparator<Switch> openingSorter;

  public DisconnectPathSS(EquipmentCandidateStates states, Path path, SwitchFilter... filters) {
    super(states, filters);
    this.path = path;
  }

  @Override
  public void doAction() throws SwitchException {
    // A null path is treated as nothing to disconnect.
    if (path != null)
      disconnectPath(path);
  }

  protected Comparator<Switch> createOpeningSorter() {
    return SorterUtil.createOpenSwitchSorter();
  }

  protected void disconnectPath(Path path) throws SwitchException {
    while (!isDisconnected(path)) {
      List<Switch> openableSwitches = getOpenableSwitches(path);
      if (openableSwitches.isEmpty()) {
        // When switches still need opening but none can be opened, the hook may change the state.
        // The base hook returns false, so the sequence fails.
        if (!handleSwitchesToOpenPath(path))
          throw new SwitchException("Caminho " + path.getPathEquipments() + " não pode ser desconectado!");
      }
      else {
        Switch switchToOpen = getNextSwitchToOpen(openableSwitches);
        openIfPossible(switchToOpen);
      }
    }
  }

  protected boolean handleSwitchesToOpenPath(Path path) throws SwitchException {
    return false;
  }

  protected Switch getNextSwitchToOpen(List<Switch> switches) {
    Comparator<Switch> openingSorter = getOpeningSorter();
    // Without a sorter, the first switch in path order is taken.
    if (openingSorter == null)
      return switches.get(0);
    return Collections.min(switches, openingSorter);
  }

  protected boolean isDisconnected(Path path) {
    for (Switch sw : path.getSwitches())
      if (isClose(sw))
        if (shouldOpenPathSwitch(sw))
          return false;
    return true;
  }

  protected List<Switch> getOpenableSwitches(Path path) {
    List<Switch> switches = new LinkedList<Switch>();
    for (Switch sw : getSwitchesToOpen(path))
      if (canOpenPathSwitch(sw))
        switches.add(sw);
    return switches;
  }

  protected List<Switch> getSwitchesToOpen(Path path) {
    List<Switch> switches = new LinkedList<Switch>();
    for (Switch sw : path.getSwitches())
      if (isClose(sw) && shouldOpenPathSwitch(sw))
        switches.add(sw);
    return switches;
  }

  protected boolean canOpenPathSwitch(Switch sw) {
    return canOpen(sw);
  }

  protected boolean shouldOpenPathSwitch(Switch sw) {
    // The base rule asks for an opening only while getOpenedSwitches is empty. Once a switch is
    // recorded as opened, isDisconnected returns true and the loop ends.
    return getOpenedSwitches().isEmpty();
  }

  protected Comparator<Switch> getOpeningSorter() {
    // The sorter is created on first use and reused for the rest of the sequence.
    if (openingSorter == null)
      openingSorter = createOpeningSorter();
    return openingSorter;
  }
}
