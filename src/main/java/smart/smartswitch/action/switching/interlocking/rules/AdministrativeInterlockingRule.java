/*
 * Holds two interlocking rules that block operating a non-ground simple switch on high-voltage
 * equipment whenever a current flow through it is detected, one rule for closing and one for
 * opening. Each check returns normally to allow the operation and throws InterlockingException to
 * block it.
 */
package smart.smartswitch.action.switching.interlocking.rules;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.interlocking.InterlockingException;
import smart.smartswitch.action.switching.interlocking.util.CurrentFlowChecker;
import smart.smartswitch.util.topology.TopologyUtil;

public enum AdministrativeInterlockingRule implements InterlockingRule {
	
	SIMPLE_SWITCH_CANNOT_BE_CLOSED_WITH_CURRENT_ON_HIGH_VOLTAGE() {
		@Override
		public void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
			// The type, voltage and operation tests come first, so the CurrentFlowChecker, whose
			// construction builds a whole substation model, is created only for matching switches.
			// Unlike the electric rules, a parallel path does not excuse the flow here.
			if (TopologyUtil.isHighVoltageEquipment(sw) && !sw.isGround() 
					&& sw.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH && operation == SwitchOperation.CLOSE
					&& CurrentFlowChecker.get(sw, states).hasCurrentFlow()) {
				throw new InterlockingException("Chave de seccionamento '" + sw + "' não pode ser fechada pois causaria fluxo de corrente através dela!");				
			}			
		}
	},
	SIMPLE_SWITCH_CANNOT_BE_OPENED_WITH_CURRENT_ON_HIGH_VOLTAGE() {
		@Override
		public void check(Switch sw, SwitchOperation operation, EquipmentCandidateStates states) throws InterlockingException {
			if (TopologyUtil.isHighVoltageEquipment(sw) && !sw.isGround() 
					&& sw.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH && operation == SwitchOperation.OPEN
					&& CurrentFlowChecker.get(sw, states).hasCurrentFlow()) {
				throw new InterlockingException("Chave de seccionamento '" + sw + "' não pode ser aberta pois cortaria o fluxo de corrente passando por ela!");				
			}			
		}
	};
	
}
