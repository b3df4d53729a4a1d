package smart.smartswitch.action.switching.sequence.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.util.ObjectUtils;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.PathRestriction;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;
import smart.smartswitch.util.topology.visitor.SearchCriteriaEnum;

/**
 * Each constant chooses the paths used to energize an equipment and which of their switches may be
 * closed.
 */
public enum EnergizationStrategyEnum implements EnergizationStrategy {
  // Energizar equipamento da baia.
  BAY {
    // Regulation paths are put ahead of the normal ones. Equipment that is not energizable and has
    // no path gets no error and may end up with regulation paths only.
    @Override
    public List<Path> findPathsToEnergize(EnergizeEquipmentSS<?> context, ConductingEquipment equipment, EquipmentCandidateStates states)
        throws SwitchException {
      // Primeiro, encontra caminhos para energizar a baia do equipamento.
      List<Path> paths = findPathsToEnergizeEquipmentBay(context, equipment, states);

      // Se não é possível energizar o equipamento, lança um erro, pois nem regulagem poderá ser inserida.
      if (paths.isEmpty() && TopologyUtil.isEnergizable(equipment))
        throw new SwitchException("Equipamento " + equipment + " não pode ser energizado!");

      // Senão, procura pelos caminhos de regulagem e os coloca no início da lista de caminhos possíveis para energização.
      paths.addAll(0, findPathsToInsertRegulation(context, equipment, states));
      return paths;
    }

    // BAY and LINKED_REGULATION close every switch, while BUSBAR limits closing by the final
    // state.
    @Override
    public boolean shouldCloseSwitch(EnergizeEquipmentSS<?> context, Switch sw) {
      // Fecha qualquer chave que seja retornada pela operação.
      return true;
    }
  },

  // Energizar equipamento da baia com regulação vinculada.
  LINKED_REGULATION {
    @Override
    public List<Path> findPathsToEnergize(EnergizeEquipmentSS<?> context, ConductingEquipment equipment, EquipmentCandidateStates states)
        throws SwitchException {
      // Encontra o caminho para energizar a regulação vinculada (não deve ser inserida a regulagem).
      List<Path> paths = findPathsToEnergizeLinkedRegulation(context, equipment, states);

      // Se não é possível energizar o equipamento, lança um erro.
      if (paths.isEmpty() && TopologyUtil.isEnergizable(equipment))
        throw new SwitchException("Equipamento " + equipment + " não pode ser energizado!");

      // Retorna o caminho possível para energização.
      return paths;
    }

    @Override
    public boolean shouldCloseSwitch(EnergizeEquipmentSS<?> context, Switch sw) {
      // Fecha qualquer chave que seja retornada pela operação.
      return true;
    }
  },

  // Energizar barramento da subestação.
  BUSBAR {
    // The equipment must be a BusbarSection, or the cast throws ClassCastException.
    @Override
    public List<Path> findPathsToEnergize(EnergizeEquipmentSS<?> context, ConductingEquipment equipment, EquipmentCandidateStates states) {
      // Procura pelos caminhos normais para energizar o barramento.
      return findPathsToEnergizeBusbar(context, (BusbarSection) equipment, states);
    }

    @Override
    public boolean shouldCloseSwitch(EnergizeEquipmentSS<?> context, Switch sw) {
      // Apenas fecha chaves que podem ser fechadas após a operação.
      return context.canBeClosedConsideringFinalState(sw);
    }
  };

  /**
   * Retorna a estratégia default de uma estratégia de energização, dado o equipamento candidato para energizar.
   * 
   * @param equipment
   *          Equipamento candidato para ser energizado.
   * @return Estratégia de energização a ser utilizada para energizar o equipamento candidato.
   */
  protected static EnergizationStrategyEnum getDefault(ConductingEquipment equipment) {
    // The order of checks matters: linked regulation equipment gets LINKED_REGULATION even if it
    // is also bay equipment. Any other type throws IllegalArgumentException.
    if (equipment.isLinkedRegulationEquipment())
      return LINKED_REGULATION;
    else if (equipment.isBayEquipment())
      return BAY;
    else if (equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION)
      return BUSBAR;
    else
      throw new IllegalArgumentException("Unknown energization strategy for equipment: " + equipment + ".");
  }

  // Métodos locais responsáveis por encontrar caminhos que energizarão os equipamentos dado o contexto de uma operação.

  private static List<Path> findPathsToEnergizeLinkedRegulation(EnergizeEquipmentSS<?> context, ConductingEquipment equipment,
      EquipmentCandidateStates states) {
    // Filtra equipamentos de regulação da lista de equipamentos que podem ser utilizados para energizar o equipamento.
    List<EquipmentTypeEnum> energizerEquipmentTypes = new LinkedList<EquipmentTypeEnum>(EquipmentTypeEnum.getBayEquipmentTypes());
    // Regulation types are removed, so the linked regulation is energized only from other bay
    // equipment, on a path without busbars.
    energizerEquipmentTypes.removeAll(EquipmentTypeEnum.getRegulationEquipmentTypes());

    // Encontra um caminho para energizar a regulação vinculada com o equipamento.
    return ObjectUtils.safeList(new Path[] { findPathToEnergizeEquipment(context, equipment, states, null, energizerEquipmentTypes,
        PathRestrictionEnum.WITHOUT_BUSBAR) });
  }

  private static List<Path> findPathsToEnergizeBusbar(EnergizeEquipmentSS<?> context, BusbarSection equipment,
      EquipmentCandidateStates states) {
    // Sources are the energizer equipments from the filter if present, otherwise the busbar's
    // associated equipments. Paths to neighbouring busbars use WITH_BYPASS_BREAKER instead of the
    // bay restrictions.
    List<Path> paths = new LinkedList<Path>();

    // Encontra caminhos para conectar o barramento aos equipamentos energizadores.
    for (ConductingEquipment bayEquipment : context.getEnergizerEquipments() == null ? equipment.getAssociatedEquipments() : context.getEnergizerEquipments()) {
      Path path = SwitchingSequenceUtil.findPathToConnectEquipments(bayEquipment, equipment, states,
          PathRestrictionEnum.WITHOUT_BYPASS_SWITCH, PathRestrictionEnum.WITHOUT_BYPASS_BREAKER,
          PathRestrictionEnum.WITHOUT_NON_OPERATIONAL_EQUIPMENT);
      paths.add(path);
    }

    // Encontra caminhos para energizar o barramento através de um barramento vizinho.
    for (ConductingEquipment connectedBusbar : equipment.findNeighborEquipmentsByType(EquipmentTypeEnum.BUSBARSECTION)) {
      Path path = SwitchingSequenceUtil.findPathToConnectEquipments(connectedBusbar, equipment, states, PathRestrictionEnum.WITH_BYPASS_BREAKER);
      paths.add(path);
    }

    return ObjectUtils.safeList(paths);
  }

  private static List<Path> findPathsToEnergizeEquipmentBay(EnergizeEquipmentSS<?> context, ConductingEquipment equipment,
      EquipmentCandidateStates states) {
    // Primeiro, tenta encontrar um caminho normal para energizar a baia do equipamento.
    List<Path> paths = findNormalPathsToEnergizeEquipmentBay(context, equipment, states);

    // Se não encontrou nenhum caminho possível, encontra um caminho alternativo
    // para energizar a baia do equipamento, se possível.
    if (paths.isEmpty())
      paths.add(findAlternativePathToEnergizeEquipmentBay(context, equipment, states));

    return ObjectUtils.safeList(paths);
  }

  /**
   * With no breaker found, one direct path to a generator is searched. Otherwise there is one path
   * per breaker, which may end at a generator or a busbar.
   */
  private static List<Path> findNormalPathsToEnergizeEquipmentBay(EnergizeEquipmentSS<?> context, ConductingEquipment equipment,
      EquipmentCandidateStates states) {
    // Encontra disjuntores do equipamento para serem utilizados para energizá-lo.
    List<Breaker> breakers = findEquipmentBreakers(context, equipment, states);

    // Se não encontrou nenhum disjuntor, procura um caminho direto até um gerador.
    if (breakers.isEmpty())
      return ObjectUtils.safeList(new Path[] { findPathToEnergizeEquipment(context, equipment, states, null,
          Arrays.asList(EquipmentTypeEnum.GENERATOR)) });

    // Para cada disjuntor encontrado, procura um caminho para energizá-lo, utilizando o disjuntor, e retorna o caminho possível encontrado.
    List<Path> paths = new LinkedList<Path>();
    for (Breaker breaker : breakers)
      paths.add(findPathToEnergizeEquipment(context, equipment, states, Collections.singleton(breaker),
          Arrays.asList(EquipmentTypeEnum.GENERATOR, EquipmentTypeEnum.BUSBARSECTION)));
    return filterPathsToEnergizeEquipmentBay(context, ObjectUtils.safeList(paths));
  }

  private static List<Path> findPathsToInsertRegulation(EnergizeEquipmentSS<?> context, ConductingEquipment equipment,
      EquipmentCandidateStates states) {
    // Encontra os caminhos para fazer a regulagem do equipamento.
    return SwitchingSequenceUtil.findPathsToRegulation(equipment, states);
  }

  /**
   * Any SwitchException, whether from the search or from preparing the bypass, yields null.
   */
  private static Path findAlternativePathToEnergizeEquipmentBay(EnergizeEquipmentSS<?> context, ConductingEquipment equipment,
      EquipmentCandidateStates states) {
    try {
      Path path = SwitchingSequenceUtil.findAlternativePathToEnergizeEquipment(equipment, states);
      context.prepareBypassPathForTransfer(path);
      return path;
    }
    catch (SwitchException e) {
      // Failed to find alternative path to energize equipment bay.
      return null;
    }
  }

  private static List<Breaker> findEquipmentBreakers(EnergizeEquipmentSS<?> context, ConductingEquipment equipment,
      EquipmentCandidateStates states) {
    // The breaker search skips bypass switches.
    return TopologyUtil.findBreakers(equipment, states, SearchCriteriaEnum.SKIP_ON_BYPASS_SWITCHES);
  }

  private static Path findPathToEnergizeEquipment(EnergizeEquipmentSS<?> context, ConductingEquipment equipment,
      EquipmentCandidateStates states, Collection<? extends ConductingEquipment> equipmentsToFind,
      Collection<EquipmentTypeEnum> energizerEquipmentTypes, PathRestriction... restrictions) {
    return SwitchingSequenceUtil.findPathToEnergizeEquipment(equipment, states, equipmentsToFind, energizerEquipmentTypes, restrictions);
  }

  private static List<Path> filterPathsToEnergizeEquipmentBay(EnergizeEquipmentSS<?> context, List<Path> paths) {
    List<Path> filteredPaths = new LinkedList<Path>();
    // With two or more paths and no PROVIDE_REDUNDANCY filter, paths with central switches are
    // dropped. For example, 3 paths with 2 of them central leaves 1. A single path is kept even if
    // it is central, and the result can be empty.
    if (paths.size() > 1 && !context.shouldProvideRedundancy()) {
      for (Path path : paths)
        if (!path.hasCentralSwitches())
          filteredPaths.add(path);
    }
    else
      filteredPaths = paths;

    return filteredPaths;
  }
}
