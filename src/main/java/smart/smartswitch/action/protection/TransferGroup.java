/*
 * Holds the switch actions that make up one protection transfer or reestablishment, together with
 * the main breaker, bypass breaker and bypass switch involved. The action list is stored as given
 * and is exposed for iteration and sizing.
 */
package smart.smartswitch.action.protection;

import java.util.Iterator;
import java.util.List;

import smart.model.topology.Breaker;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchAction;

/**
 * Grupo de ações de transferência de proteção
 */
public class TransferGroup implements Iterable<SwitchAction>{
	private List<SwitchAction> switchTransferActions;
	private TransferTypeEnum transferType;
	private Breaker mainBreaker;
	private Breaker bypassBreaker;
	private SimpleSwitch bypassSwitch;
	
	public TransferGroup(Breaker mainBreaker, Breaker bypassBreaker, SimpleSwitch bypassSwitch,List<SwitchAction> switchTransferActions,TransferTypeEnum transferType) {
		this.mainBreaker=mainBreaker;
		this.transferType=transferType;
		this.bypassBreaker=bypassBreaker;
		this.bypassSwitch=bypassSwitch;
		this.switchTransferActions=switchTransferActions;
	}
	
	/**
	 * Obtêm a List de ações deste grupo de ações de transferência.
	 * @return List de ações de transferência
	 */
	public List<SwitchAction> getSwitchTransferActions() {
		return switchTransferActions;
	}
	
	public TransferTypeEnum getTransferType() {
		return transferType;
	}
	
	public Breaker getMainBreaker() {
		return mainBreaker;
	}
	
	public Breaker getBypassBreaker() {
		return bypassBreaker;
	}
	
	public SimpleSwitch getBypassSwitch() {
		return bypassSwitch;
	}
	
	public String getMainBreakerName(){
		// Returns an empty string instead of failing when no main breaker is set.
		return getMainBreaker()==null?"":getMainBreaker().getName();
	}
	
	
	public int size(){
		return getSwitchTransferActions().size();
	}
	
	@Override
	public Iterator<SwitchAction> iterator() {
		return getSwitchTransferActions().iterator();
	}
	
	public Switch getEquipmentByReference(ProtectionTransferSchemeElementReference.ReferenceEquipmentType referenceEquipmentType) {
		// Maps a reference type from a scheme element to this group's matching equipment. Any type
		// outside the three handled cases yields null.
		switch (referenceEquipmentType) {
		case BREAKER:
			return getMainBreaker();
		case BYPASS_SWITCH:
			return getBypassSwitch();
		case BYPASS_BREAKER:
			return getBypassBreaker();
		default:
			return null;
		}
	}
	
	@Override
	public String toString() {
		return getTransferType()+": "+getMainBreaker()+" - "+getBypassBreaker()+" - "+getBypassSwitch();
	}

}
