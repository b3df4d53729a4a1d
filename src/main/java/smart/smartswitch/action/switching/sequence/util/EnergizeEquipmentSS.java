/*
 * Energizes a list of conducting equipment by asking an energization strategy for candidate paths
 * and then closing those paths in stages. doAction finds paths for every equipment, closes simple
 * switches, closes breakers and then normalizes breakers, so each stage sees the switching done
 * before it. Paths are stored per equipment name and read back by every stage. Paths containing
 * regulation equipment are closed only under the checks in canClosePathSwitches and
 * canClosePathBreakers.
 */
package smart.smartswitch.action.switching.sequence.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.action.switching.sequence.AbstractEquipmentSS;
import smart.smartswitch.action.switching.sequence.NormalizeBreakerSS;
import smart.smartswitch.util.topology.TopologyUtil;

public class EnergizeEquipmentSS<T extends ConductingEquipment> extends AbstractEquipmentSS<T> {
  /**
   * Keyed by equipment name, so two equipments with the same name share one list.
   */
  private Map<String, List<Path>> pathsToEnergize = new HashMap<String, List<Path>>();
  private EnergizationStrategy energizationStrategy;
  /**
   * Optional order for breaker closing and normalization; when null, the equipment list order is
   * used.
   */
  private List<T> energizationOrder;

  public EnergizeEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, List<T> equipments, EnergizationStrategy energizationStrategy,
      SwitchFilter... filters) {
    this(initialStates, states, equipments, null, energizationStrategy, filters);
  }

  public EnergizeEquipmentSS(EquipmentCandidateStates initialStates, EquipmentCandidateStates states, List<T> equipments, List<T> energizationOrder, EnergizationStrategy energizationStrategy,
      SwitchFilter... filters) {
    super(initialStates, states, equipments, filters);
    this.energizationOrder = energizationOrder;
    this.energizationStrategy = energizationStrategy;
  }

  @Override
  public void doAction() throws SwitchException {
    findPathsToEnergize();
    closePathSwitches();
    closePathBreakers();
    normalizePathBreakers();
  }

  public List<T> getEquipmentsInOrderToEnergize() {
    return energizationOrder == null ? getEquipments() : energizationOrder;
  }

  protected void closePathSwitches() throws SwitchException {
    List<Breaker> openedBreakersToHandleSwitches = new LinkedList<Breaker>();

    // Switch closing follows the plain equipment list, while the breaker stages follow
    // getEquipmentsInOrderToEnergize.
    for (ConductingEquipment equipment : getEquipments()) {
      // Fecha chaves do caminho.
      for (Path pathToEnergize : getPathsToEnergize(equipment)) {
        if (canClosePathSwitches(equipment, pathToEnergize)) {
          openedBreakersToHandleSwitches.addAll(closePathSwitches(pathToEnergize, equipment).getOpenedBreakers());
        }
      }
    }

    // Breakers reported as opened by the switch-closing sequences are gathered across all paths
    // and passed to reestablishPower once, after all switch closing.
    reestablishPower(openedBreakersToHandleSwitches);
  }

  protected void closePathBreakers() throws SwitchException {
    // Conecta o equipamento à rede através do caminho possível encontrado anteriormente.
    for (ConductingEquipment equipment : getEquipmentsInOrderToEnergize()) {
      for (Path pathToEnergize : getPathsToEnergize(equipment)) {
        if (canClosePathBreakers(equipment, pathToEnergize))
          closePathBreakers(pathToEnergize, equipment);
      }
    }
  }

  protected void normalizePathBreakers() throws SwitchException {
    // Normaliza os disjuntores dos caminhos que podem ser fechados, com base em seu estado final.
    for (ConductingEquipment equipment : getEquipmentsInOrderToEnergize()) {
      for (Path pathToEnergize : getPathsToEnergize(equipment)) {
        if (canClosePathBreakers(equipment, pathToEnergize))
          normalizePathBreakers(pathToEnergize, equipment);
      }
    }
  }

  protected ConnectPathWithProtectionSS closePathSwitches(Path path, ConductingEquipment equipment) throws SwitchException {
    return addSwitchingSequence(new ConnectPathWithProtectionSS(states, path, equipment) {
      @Override
      protected boolean shouldClosePathSwitch(Switch sw) {
        // This pass closes only simple switches and leaves breakers for the next stage. The
        // strategy can still veto a switch; for example, BUSBAR closes only switches that may be
        // closed in the final state.
        if (sw.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH && energizationStrategy.shouldCloseSwitch(EnergizeEquipmentSS.this, sw))
          return true;
        return false;
      }
    });
  }

  protected ConnectPathWithProtectionSS closePathBreakers(Path path, ConductingEquipment equipment) throws SwitchException {
    return addSwitchingSequence(new ConnectPathWithProtectionSS(states, path, equipment) {
      @Override
      protected boolean shouldClosePathSwitch(Switch sw) {
        // Second pass: only breakers are closed, again subject to the strategy.
        if (sw.getEquipmentType() == EquipmentTypeEnum.BREAKER && energizationStrategy.shouldCloseSwitch(EnergizeEquipmentSS.this, sw))
          return true;
        return false;
      }
    });
  }

  protected void normalizePathBreakers(Path path, ConductingEquipment equipment) throws SwitchException {
    for (Breaker breaker : path.getBreakers()) {
      // Each breaker that may stay closed gets its own NormalizeBreakerSS. A failure is swallowed,
      // so the remaining breakers are still tried.
      if (canBeClosedConsideringFinalState(breaker) && energizationStrategy.shouldCloseSwitch(this, breaker)) {
        try {
          addSwitchingSequence(new NormalizeBreakerSS(states, breaker));
        }
        catch (SwitchException e) {
          // Falha ao normalizar o disjuntor é ignorada.
        }
      }
    }
  }

  protected boolean canClosePathBreakers(ConductingEquipment equipment, Path path) {
    ConductingEquipment regulationEquipment = TopologyUtil.filterRegulationEquipment(path.getPathEquipments());
    // Paths without regulation equipment always qualify. A path through regulation equipment has
    // its breakers closed only when regulation is being returned for this equipment.
    return regulationEquipment == null ? true : shouldBackToRegulation(equipment, regulationEquipment);
  }

  protected boolean canClosePathSwitches(ConductingEquipment equipment, Path path) {
    ConductingEquipment regulationEquipment = TopologyUtil.filterRegulationEquipment(path.getPathEquipments());
    // Unlike the breaker check, switches on a regulation path are also closed when hasOpened
    // reports an open breaker on the path.
    return regulationEquipment == null ? true : (hasOpened(path.getBreakers()) || shouldBackToRegulation(equipment, regulationEquipment));
  }

  protected boolean shouldBackToRegulation(ConductingEquipment equipment, ConductingEquipment regulationEquipment) {
    if (shouldBackToRegulation())
      if (equipment == regulationEquipment || getRegulationEquipmentsToReturn().contains(regulationEquipment))
        return true;
    return false;
  }

  protected List<Path> getPathsToEnergize(ConductingEquipment equipment) {
    List<Path> paths = pathsToEnergize.get(equipment.getName());
    // A missing entry is created and stored empty, so callers always get a list they can iterate.
    if (paths == null) {
      paths = new LinkedList<Path>();
      pathsToEnergize.put(equipment.getName(), paths);
    }
    return paths;
  }

  protected boolean hasPathToEnergize(ConductingEquipment equipment) {
    for (List<Path> paths : pathsToEnergize.values())
      for (Path path : paths)
        if (path.contains(equipment))
          return true;
    return false;
  }

  protected void findPathsToEnergize() throws SwitchException {
    for (ConductingEquipment equipment : getEquipments())
      pathsToEnergize.put(equipment.getName(), energizationStrategy.findPathsToEnergize(this, equipment, states));

    // Once all paths are known, each regulation equipment due to return must lie on some stored
    // path. Otherwise the sequence fails before the closing stages run.
    for (ConductingEquipment regulationEquipment : getRegulationEquipmentsToReturn())
      if (!hasPathToEnergize(regulationEquipment))
        throw new SwitchException("Equipamento " + regulationEquipment + " não pode ser reconectado à rede!");
  }

  protected List<ConductingEquipment> getEnergizerEquipments() {
    SwitchFilter filter = getFilterByType(SwitchFilterEnum.EQUIPMENTS_TO_ENERGIZE);
    // Returns null when there is no EQUIPMENTS_TO_ENERGIZE filter; the BUSBAR strategy then falls
    // back to the busbar's associated equipments.
    return filter == null ? null : filter.getEquipments();
  }

  protected boolean shouldProvideRedundancy() {
    // Read by the bay strategy: without this filter, and with more than one breaker path, paths
    // with central switches are dropped.
    return hasFilter(SwitchFilterEnum.PROVIDE_REDUNDANCY);
  }
}
