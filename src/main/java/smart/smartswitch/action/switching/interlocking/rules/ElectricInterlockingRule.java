/*
 * Groups electric interlocking rules that each check one proposed switch operation against the
 * candidate equipment states, throwing InterlockingException to block it or returning to allow it.
 * Most rules first filter by switch kind and operation and return early otherwise. Two rules use
 * CurrentFlowChecker to decide whether a simple switch would start or cut a current. Another
 * simulates the close on a copy of the states and compares energization before and after.
 */
package smart.smartswitch.action.switching.interlocking.rules;

import java.util.HashSet;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.interlocking.InterlockingException;
import smart.smartswitch.action.switching.interlocking.util.CurrentFlowChecker;
import smart.smartswitch.util.topology.TopologyUtil;

public enum ElectricInterlockingRule implements InterlockingRule {
	
	NON_OPERATIONAL_SWITCH_CANNOT_BE_HANDLED() {
		@Override
		public void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
			// Applies to every switch kind and to both operations, so there is no type or
			// operation filter.
			if (TopologyUtil.isNonOperational(sw, states)) {
				throw new InterlockingException("Equipamento de seccionamento '" + sw + "' não pode ser manipulado enquanto estiver impedido ou liberado!");
			}
		}
	},
	NON_OPERATIONAL_EQUIPMENT_CANNOT_BE_ENERGIZED() {
		@Override
		public void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
			// Ground switches and opening operations are never examined by this rule.
			if (sw.isGround() || operation != SwitchOperation.CLOSE) {
				return;
			}
			
			Set<ConductingEquipment> equipmentsToCheck = getNonOperationalEquipmentsToCheck(states);
			if (equipmentsToCheck.isEmpty()) {
				return;
			}
			
			// The close is simulated on a copy so the caller's states stay unchanged; the copy
			// gets the switch state false, and the loop then compares energization in both.
			EquipmentCandidateStates finalStates = new EquipmentCandidateStates(states);
			finalStates.setSwitchState(sw, false);
			
			for (ConductingEquipment equipment : equipmentsToCheck) {
				// Only a change from de-energized to energized blocks: a non-operational equipment
				// already energized before the close passes, while one energized only in the copy
				// throws.
				if (!states.isEnergized(equipment) && finalStates.isEnergized(equipment)) {									
					throw new InterlockingException("Equipamento de seccionamento '" 
							+ sw + "' não pode ser fechado pois energizaria o equipamento " + equipment + "!");
				}
			}
			
		}
		
		private Set<ConductingEquipment> getNonOperationalEquipmentsToCheck(EquipmentCandidateStates states) {
			Set<ConductingEquipment> equipmentsToCheck = new HashSet<ConductingEquipment>();
			for (Equipment equipment : TopologyUtil.getNonOperationalEquipments(states)) {
				// Every equipment reported as non-operational is assumed to be conducting
				// equipment; any other type raises ClassCastException here.
				ConductingEquipment conductingEquipment = (ConductingEquipment) equipment;
				if (TopologyUtil.isSwitch(conductingEquipment)) {
					continue; //TODO Avaliar se precisa verificar mudanças de corrente em chaves também.
				}
				equipmentsToCheck.add(conductingEquipment);
			}
			return equipmentsToCheck;
		}
		
	},
	SIMPLE_SWITCH_CANNOT_MAKE_CURRENT_FLOW() {
		@Override
		public void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
			if (!sw.isGround() && sw.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH 
					&& operation == SwitchOperation.CLOSE
					&& !CurrentFlowChecker.get(sw, states).canHandleWithoutChangeCurrentFlow()) {				
				throw new InterlockingException("Chave de seccionamento '" + sw + "' não pode ser fechada pois causaria fluxo de corrente através dela!");				
			}			
		}
	},
	SIMPLE_SWITCH_CANNOT_BREAK_CURRENT_FLOW() {
		@Override
		public void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
			if (!sw.isGround() && sw.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH 
					&& operation == SwitchOperation.OPEN
					&& !CurrentFlowChecker.get(sw, states).canHandleWithoutChangeCurrentFlow()) {
				throw new InterlockingException("Chave de seccionamento '" + sw + "' não pode ser aberta pois cortaria o fluxo de corrente passando por ela!");				
			}			
		}
	},
	GROUND_SWITCH_CANNOT_CONNECT_TO_ENERGIZED_EQUIPMENT() {
		@Override
		public void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
			if (!sw.isGround() || sw.getEquipmentType() != EquipmentTypeEnum.SIMPLESWITCH 
					|| operation != SwitchOperation.CLOSE) {
				return;
			}
			
			for (Terminal terminal : sw.getTerminals()) {
				for (ConductingEquipment equipment : terminal.getEquipmentsFrom()) {
					// An open switch neighbor is passed over even if energized; any other
					// energized neighbor blocks the close.
					if ((equipment instanceof Switch) && states.isOpen((Switch) equipment)) {
						continue;
					}
					if (states.isEnergized(equipment)) {
						throw new InterlockingException("Chave-terra " + sw + 
								" não pode ser fechada pois está conectada a um equipamento energizado!");
					}
				}
			}			
		}
	},
	BREAKER_CANNOT_BE_CLOSED_WHEN_GROUNDED() {
		@Override
		public void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
			if (sw.getEquipmentType() != EquipmentTypeEnum.BREAKER || operation != SwitchOperation.CLOSE) {
				return;
			}
			
			// The cast relies on every equipment of type BREAKER being a Breaker instance.
			Breaker breaker = (Breaker) sw;
			if (breaker.isGrounded(states)) {
				throw new InterlockingException("Disjuntor " + breaker + " não pode ser fechado pois está aterrado!");
			}
		}
	};
	
}
