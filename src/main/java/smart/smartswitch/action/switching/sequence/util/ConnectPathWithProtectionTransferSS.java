/*
 * Connects a path under protection, first moving that protection onto a bypass path when one is
 * needed. doAction looks for a path that transfers protection of the protected area to the bypass,
 * and connects and serializes it if one is found. It then runs the parent connection of the main
 * path and passes the switches from getClosedSwitches to the subclass's undo step. The protected
 * area supplies the parent's source equipment and the busbar used for sorting switches.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.Collection;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.sequence.visitor.AreaFinderResult;
import smart.smartswitch.util.topology.TopologyUtil;

public abstract class ConnectPathWithProtectionTransferSS extends ConnectPathWithProtectionSS {
  protected AreaFinderResult protectedArea;
  protected Path bypassPath;

  public ConnectPathWithProtectionTransferSS(EquipmentCandidateStates states, Path pathToClose, Path bypassPath,
      AreaFinderResult protectedArea,
      SwitchFilter... filters) {
    // protectedArea must be non-null here, because its source equipment is read before the parent
    // is built.
    super(states, pathToClose, protectedArea.getSourceEquipment(), filters);
    this.protectedArea = protectedArea;
    this.bypassPath = bypassPath;
  }

  @Override
  public void doAction() throws SwitchException {
    List<Switch> closedSwitches = serializeIfNecessary();
    super.doAction();
    undoSerializationIfNecessary(closedSwitches);
  }

  @Override
  protected void checkPreConditions() throws SwitchException {
    super.checkPreConditions();
    for (Terminal t : protectedArea.getTerminals())
      if (isNonOperational(t.getConductingEquipment()))
        throw new SwitchException("Equipamento " + t.getConductingEquipment() + " não pode ser energizado!");
  }

  protected List<Switch> serializeIfNecessary() throws SwitchException {
    Path pathToSerialize = SwitchingSequenceUtil.findPathToTransferProtection(protectedArea, bypassPath, states);
    if (pathToSerialize != null) {
      connectPath(pathToSerialize);
      serializePath(pathToSerialize);
    }
    return getClosedSwitches();
  }

  protected abstract void undoSerializationIfNecessary(Collection<Switch> closedSwitches);

  @Override
  protected BusbarSection getSortReference() {
    // The null check covers calls that arrive before this constructor assigns protectedArea.
    // Otherwise the reference is the busbar closest to the area's original switch.
    return protectedArea == null ? null : TopologyUtil.getClosestBusbar(protectedArea.getOriginalSwitch());
  }
}
