package smart.smartswitch.action.switching.filter;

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
import smart.smartswitch.action.switching.interlocking.SwitchFinalStateChecker;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.command.EquipmentCommandTypeEnum;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.SearchCriteriaEnum;

/**
 * Defines the filters that may restrict the search of those equipments that are related to a tempered equipment
 * (The tempered equipment has changed its state from a command execution and therefore is not longer in its
 * optimum state, e.g. an association equipment changes its state and therefore the related equipment
 * may not be in its best state). For instance, a regulation command in a busbar section will create a
 * candidate state of the regulation equipments that are associated with that busbar section (a filter for this
 * restriction is the BACK_TO_REGULATION). On the other side, a "status change" of some associated
 * switches may instantaneously (without interlocking locking rules) transfer the connection of a tapped line
 * (linked regulation equipment) from one busbar section to another (a filter for this restriction is the
 * COMPLEMENT_BAY).<br>
 * Filters are also used to restrict the search of switches that may restrict the execution
 * commands (e.g. restriction related to associate equipments). For that purpose, the BusbarSection, LinkedRegulationEquipment
 * and Breaker are used for identification of the "tempered equipments" and functions/methods (e.g. searching paths
 * to neighbor, retrieve the associated equipments, check if is energized) as well as the <code>EquipmentCandidateStates</code>
 * to find the "related equipments" that may be restricting the command execution (e.g. because its non-optimal states).
 * <br>
 * Each filter defines the related command types that is making sense for the filter conditions and also, how to get the
 * related equipments (according to the filter conditions and the "tempered equipment"). See also <code>SwitchFilter</code>.
 */

// para PE com mais de um PD, o check deve ser feito nos dois lados?
public enum SwitchFilterEnum {

	/**
	 * Filter for regulation equipments that are not energized and can be reconnected. It is
	 * returned by getFilters for NORMALIZE.
	 */
	BACK_TO_REGULATION(EquipmentCommandTypeEnum.NORMALIZE) {

		@Override
		public List<ConductingEquipment> findRelatedEquipments(ConductingEquipment equipment, EquipmentCandidateStates states) {

			// Non-regulation bay equipment yields the linked regulation equipments of its
			// components. A busbar section yields its own associated regulation equipments. Any
			// other equipment yields an empty list, never null.
			if (!equipment.isRegulationEquipment() && equipment.isBayEquipment())
				return findConnectableLinkedRegulationEquipments(equipment, states);
			else if (equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION)
				return findConnectableRegulationEquipments((BusbarSection) equipment, states);
			else
				return Collections.<ConductingEquipment> emptyList();
		}

		@Override
		public boolean applicableTo(ConductingEquipment equipment, EquipmentCandidateStates states, Collection<SwitchFilter> filters) {

			// Regulation equipment applies only while it is not energized. Any other equipment
			// applies when at least one related equipment can still be connected.
			if (equipment.isRegulationEquipment())
				// applicable while the regulation equipment is not energized
				return !states.isEnergized(equipment);
			else
				// check if has a regulation equipment who was back to regulation
				return !findRelatedEquipments(equipment, states).isEmpty();
		}

	},

	COMPLEMENT_BAY(EquipmentCommandTypeEnum.LIBERATE) {

		@Override
		public List<ConductingEquipment> findRelatedEquipments(ConductingEquipment equipment, EquipmentCandidateStates states) {

			return Collections.<ConductingEquipment> emptyList(); // TODO compare with bay to bay tap

		}

		@Override
		public boolean applicableTo(ConductingEquipment equipment, EquipmentCandidateStates states, Collection<SwitchFilter> filters) {

			// Linked regulation equipment and non-bay equipment never apply. For the rest, the
			// first component that reaches a breaker-and-a-half breaker is enough.
			if (!equipment.isLinkedRegulationEquipment() && equipment.isBayEquipment()) {
				// TODO: include check about a breaker  that can be opened to change the state of another switch

				for (ConductingEquipment c : TopologyUtil.getComponents(equipment))
					if (hasConnectionWithBreakerAndAHalfBreaker(c, states))
						return true;

			}

			return false;
		}

	},

	SELECT_BYPASS_BREAKER(EquipmentCommandTypeEnum.LIBERATE) {

		@Override
		public List<Breaker> findRelatedEquipments(ConductingEquipment equipment, EquipmentCandidateStates states) {

			// Throws ClassCastException unless equipment is a Switch. Results are sorted by name,
			// so the order does not depend on the search.
			return SorterUtil.getEquipmentsSortedByName(SwitchingSequenceUtil.findBypassBreakersToTransfer((Switch) equipment,
					states));

		}

		@Override
		public boolean applicableTo(ConductingEquipment equipment, EquipmentCandidateStates states, Collection<SwitchFilter> filters) {

			// TODO: check if equipment is bay PE with breaker and a half that is connected with only one breaker
			return false;
		}
	},

	// TODO: Esse filtro não está bom, uma vez que o filtro "Selecionar disjuntor de bypass" deve ser executado APÓS
	// resolver todas as dependecias (em fase same como "aterrar" não pode ser executado após resolver as dependecias do DF
	LIBERATE_BYPASS_BREAKER(EquipmentCommandTypeEnum.LIBERATE) {

		@Override
		public List<ConductingEquipment> findRelatedEquipments(ConductingEquipment equipment, EquipmentCandidateStates states) {
			return null;
		}

		@Override
		public boolean applicableTo(ConductingEquipment equipment, EquipmentCandidateStates states, Collection<SwitchFilter> filters) {
			// Depends on a SELECT_BYPASS_BREAKER entry in filters. The two-argument applicableTo
			// passes an empty list, so that entry can only come from a caller supplying filters.
			SwitchFilter filter = ActionUtil.getFilterByType(filters, SELECT_BYPASS_BREAKER);

			if (filter != null)
				if (SwitchingSequenceUtil.isBypassBreakerUsed((Breaker) filter.getEquipment(), states))
					return true;
			// TODO: check if equipment is bay PE with breaker and a half that is connected with only one breaker
			return false;
		}

	},

	EQUIPMENTS_TO_ENERGIZE(EquipmentCommandTypeEnum.NORMALIZE) {

		@Override
		public List<ConductingEquipment> findRelatedEquipments(ConductingEquipment equipment, EquipmentCandidateStates states) {

			// Throws ClassCastException for anything but a busbar section; callers should check
			// applicableTo first.
			BusbarSection busbar = (BusbarSection) equipment;
			return busbar.getAssociatedEquipments();

		}

		@Override
		public boolean applicableTo(ConductingEquipment equipment, EquipmentCandidateStates states, Collection<SwitchFilter> filters) {

			// Every busbar section applies, whatever its states.
			if (equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
				return true;
			}
			return false;

		}

	},

	/**
	 * Usado apenas para tratamento de interlocking, esse filtro é o que deve ser utilizado para os casos em que uma
	 * ação de redundancia irá violar as estão em conformidade com as cláusulas de redundância. A partir do momento em
	 * que a execução de uma ação de redundancia irá violar as regras de redundancia (e consequentemente os comandos
	 * "pendentes de dependecia de redundancia" não poderão mais ser executados em face ao erro de interlocking), o
	 * filtro a ser utilizado deve ser o <code>PROVIDE_REDUNDANCY</code>. O uso do filtro é indicado para os casos em
	 * que o usuário optou para ignorar o filtro <code>EQUIPMENTS_TO_ENERGIZE</code>.
	 */
	PROVIDE_REDUNDANCY() { // $< EQUIPMENTS_TO_ENERGIZE ? (IGNORE_OPEN_STATE & ENERGIZE_REDUNDANT) : ENERGIZE_REDUNDANT
		// >

		@Override
		public <T extends ConductingEquipment> List<T> findRelatedEquipments(ConductingEquipment equipment,
				EquipmentCandidateStates states) {
			return null; // não deve gerar ruido
		}

		@Override
		public boolean applicableTo(ConductingEquipment equipment, EquipmentCandidateStates states, Collection<SwitchFilter> filters) {
			// TODO: Aqui, o correto seria: $< EQUIPMENTS_TO_ENERGIZE ? (IGNORE_OPEN_STATE &
			// ENERGIZE_REDUNDANT) : ENERGIZE_REDUNDANT >
			return false;
		}

	},

	/**
	 * Usado apenas para tratamento de interlocking, esse filtro permite é o indicatido para ser utilizado pare os
	 * casos em que a própria ação executada para tratar as dependencias dos comandos não violam as cláusulas de
	 * redundância (isto é, mesmo após a execução da ação de redundância, ainda assim os comandos "pendentes de
	 * redundancia" poderão continuar a executar. A partir do momento em que a execução de uma ação de redundancia irá
	 * violar as regras de redundancia, o filtro a ser utilizado deve ser o <code>PROVIDE_REDUNDANCY</code> e não este.
	 * Atualmente esse filtro pode ser usado em conjuntor com o <code>EQUIPMENTS_TO_ENERGIZE</code> quando este está
	 * inativo (isto é, o próprio <code>EQUIPMENTS_TO_ENERGIZE</code> está definido como "IGNORE" pelo usuário.
	 */
	IGNORE_OPEN_STATE() { // $< EQUIPMENTS_TO_ENERGIZE ? ENERGIZE_REDUNDANT : IGNORE_OPEN_STATE >

		@Override
		public <T extends ConductingEquipment> List<T> findRelatedEquipments(ConductingEquipment equipment,
				EquipmentCandidateStates states) {
			return null; // não deve gerar ruido
		}

		@Override
		public boolean applicableTo(ConductingEquipment equipment, EquipmentCandidateStates states, Collection<SwitchFilter> filters) {
			// TODO: Aqui, o correto seria: EQUIPMENTS_TO_ENERGIZE.applicableTo && (redundancy family refers to an redundant bay)
			return false;
		}

	};

	private EquipmentCommandTypeEnum[] commandTypes;

	/**
	 * A constant declared with no types gets an empty array, not null. Such a filter, for example
	 * PROVIDE_REDUNDANCY, matches no type in getFilters.
	 */
	SwitchFilterEnum(EquipmentCommandTypeEnum... commandTypes) {
		this.commandTypes = commandTypes;
	}

	/**
	 * Returns the enum's own array, shared by all callers, so it must not be modified.
	 */
	public EquipmentCommandTypeEnum[] getCommandTypes() {
		return commandTypes;
	}

	/**
	 * Based on the filter and the method unchecked (filter) equipment, this method will return the related equipments
	 * that are affected by the command being executed. Each filter will have its implementation on
	 * how the related equipments will be found. If the equipment doesn't have any related equipments
	 * or is not able to find them,
	 * this method may return an empty list or <code>null</code>, depending on the filter.
	 */
	public abstract <T extends ConductingEquipment> List<T> findRelatedEquipments(final ConductingEquipment uncheckedEquipment,
			EquipmentCandidateStates states);

	/**
	 * Verifica se o equipamento &eacute; considerado um aplic&aacute;vel para este <tt>SwitchFilter</tt>.
	 * 
	 * @param switchFilters
	 *          - lista de outros filtros (usado SELECT_BYPASS_BREAKER e LIBERATE_BYPASS_BREAKER)
	 * @return <tt>true</tt> se o equipamento &eacute; considerado aplic&aacute;vel; <tt>false</tt> caso contr&aacute;rio.
	 */
	public abstract boolean applicableTo(ConductingEquipment equipment, EquipmentCandidateStates states,
			Collection<SwitchFilter> switchFilters);

	/**
	 * Verifica se o equipamento &eacute; considerado um aplic&aacute;vel para este <tt>SwitchFilter</tt>.
	 * 
	 * @return <tt>true</tt> se o equipamento &eacute; considerado aplic&aacute;vel; <tt>false</tt> caso contr&aacute;rio.
	 */
	public boolean applicableTo(ConductingEquipment equipment, EquipmentCandidateStates states) {
		// A fresh empty list, so filters that depend on other filters find none.
		return applicableTo(equipment, states, new LinkedList<SwitchFilter>());
	}

	private static boolean hasConnectionWithBreakerAndAHalfBreaker(ConductingEquipment equipment, EquipmentCandidateStates states) {

		// The search stops at busbars and skips open switches, so only breakers reachable through
		// closed switches count.
		List<Breaker> breakers = TopologyUtil.findBreakers(equipment, states, SearchCriteriaEnum.FINISH_ON_BUSBAR,
				SearchCriteriaEnum.SKIP_ON_OPEN_SWITCHES);

		for (Switch breaker : breakers)
			if (TopologyUtil.isBreakerAndAHalfSwitch(breaker))
				return true;

		return false;

	}

	private static List<ConductingEquipment> findConnectableLinkedRegulationEquipments(ConductingEquipment element,
			EquipmentCandidateStates states) {

		List<ConductingEquipment> linkedRegulationEquipments = new LinkedList<ConductingEquipment>();

		// Results from all components are concatenated. An equipment reachable from two components
		// appears twice.
		for (ConductingEquipment component : TopologyUtil.getComponents(element)) {

			List<ConductingEquipment> neighborLinkedRegulations = component.findNeighborLinkedRegulationEquipments();
			List<ConductingEquipment> connectedRegulationEquipments = filterConnectableEquipments(component,
					neighborLinkedRegulations, states);

			linkedRegulationEquipments.addAll(connectedRegulationEquipments);

		}

		return linkedRegulationEquipments;

	}

	private static List<ConductingEquipment> findConnectableRegulationEquipments(BusbarSection element,
			EquipmentCandidateStates states) {

		// Only regulation equipments among the busbar's associated equipments are tried.
		List<ConductingEquipment> regulationEquipments = TopologyUtil.filterRegulationEquipments(element.getAssociatedEquipments());
		return filterConnectableEquipments(element, regulationEquipments, states);

	}

	private static List<ConductingEquipment> filterConnectableEquipments(ConductingEquipment equipment,
			List<ConductingEquipment> equipments, EquipmentCandidateStates states) {

		List<ConductingEquipment> connectableEquipments = new LinkedList<ConductingEquipment>();

		regulationEquipmentLoop:

		for (ConductingEquipment linkedRegulationEquipment : equipments) {

			// An equipment is kept at its first connectable path, so it appears at most once per
			// call. One with no path is dropped.
			for (Path path : equipment.findPathsToNeighborEquipment(linkedRegulationEquipment)) {

				if (isConnectable(path, states)) {
					connectableEquipments.add(linkedRegulationEquipment);
					continue regulationEquipmentLoop;
				}

			}

		}

		return connectableEquipments;

	}

	// a path is connectable when it is not connected yet and all of its switches can be closed
	private static boolean isConnectable(Path path, EquipmentCandidateStates states) {

		// An already connected path does not count, so equipment already connected is not
		// returned. A path that is not connected and has no switches counts as connectable.
		if (!path.isConnected(states)) {

			for (Switch sw : path.getSwitches())
				if (!SwitchFinalStateChecker.getInstance().canBeClosed(sw, states))
					return false;

			return true;
		}
		return false;
	}

	/**
	 * Retorna os filtros dispon&iacute;veis para os tipos de comando informados (todos, se nenhum tipo for informado).
	 * 
	 * @param typesToFilter
	 *          - tipos de comando usados para selecionar os filtros
	 */
	public static List<SwitchFilterEnum> getFilters(EquipmentCommandTypeEnum... typesToFilter) {

		List<SwitchFilterEnum> filters = new LinkedList<SwitchFilterEnum>();

		// Results follow declaration order. For example, getFilters(NORMALIZE) gives
		// [BACK_TO_REGULATION, EQUIPMENTS_TO_ENERGIZE], and getFilters(LIBERATE) gives
		// [COMPLEMENT_BAY, SELECT_BYPASS_BREAKER, LIBERATE_BYPASS_BREAKER].
		filterLoop:

		for (SwitchFilterEnum filter : SwitchFilterEnum.values())
			if (typesToFilter.length == 0) {
				filters.add(filter); // no comand type filtering criteria
				continue;
			} else {

				for (EquipmentCommandTypeEnum type : typesToFilter)
					if (Arrays.asList(filter.getCommandTypes()).contains(type)) {
						filters.add(filter);
						// Skips the other requested types, so a filter matching several of them is
						// added once.
						continue filterLoop; // filter was added
					}

			}

		return filters;

	}

}
