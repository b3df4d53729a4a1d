/*
 * Holds one switching command: a type, display text, the names of the equipment it targets, switch
 * filters and a combine method. Commands built one per equipment can be merged with combineWith,
 * which appends the other command's names without duplicates and moves the text to the type's
 * multi-equipment form. By default a command combines with any command of the same type.
 */
package smart.smartswitch.command;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import smart.smartswitch.action.switching.filter.SwitchFilter;

/**
 * Objeto que contem um comando elementar de switching a ser aplicado a um equipamento.
 */
public class EquipmentCommand{

	/**
	 * TYPE lets a command combine with commands of equal type; NO_COMBINE makes canCombineWith
	 * return false for every other command.
	 */
	public enum CombineMethod{
		TYPE,
		NO_COMBINE
	}

	private List<SwitchFilter> filters = new LinkedList<SwitchFilter>();

	private EquipmentCommandTypeEnum type;
	private List<String> equipmentNames = new ArrayList<String>();
	private String text;
	
	private CombineMethod method = CombineMethod.TYPE;

	public EquipmentCommand(){

	}
	
	public EquipmentCommand(EquipmentCommandTypeEnum type, String equipmentName, CombineMethod method){
		this(type,type.getTextOneEquip(),equipmentName,method);
	}
	
	public EquipmentCommand(EquipmentCommandTypeEnum type, List<String> equipNames, CombineMethod method){
		// A list of two or more names takes the multi-equipment text; one name, or an empty list,
		// takes the single-equipment text.
		this(type,equipNames.size() > 1 ? type.getTextMultiEquips() : type.getTextOneEquip(),equipNames,method);
	}

	public EquipmentCommand(EquipmentCommandTypeEnum type, String text, String equipmentName, CombineMethod method){
		this.type = type;
		this.text = text;
		this.equipmentNames.add(equipmentName);
		this.method = method;
	}
	
	public EquipmentCommand(EquipmentCommandTypeEnum type, String text, List<String> equipmentNames, CombineMethod method){
		this.type = type;
		this.text = text;
		// The given list is stored as is, so later combineWith calls add names to the caller's
		// list.
		this.equipmentNames = equipmentNames;
		this.method = method;
	}

	public EquipmentCommandTypeEnum getType() {
		return type;
	}

	public void setType(EquipmentCommandTypeEnum type) {
		this.type = type;
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}


	public List<SwitchFilter> getFilters() {
		return filters;
	}
	
	public List<String> getEquipmentNames() {
		return equipmentNames;
	}

	public void setEquipmentNames(List<String> equipmentNames) {
		this.equipmentNames = equipmentNames;
	}

	public void setFilters(List<SwitchFilter> filters) {
		this.filters = filters;
	}

	public void addFilter(SwitchFilter filter) {
		this.getFilters().add(filter);
	}

	@Override
	public String toString(){
		return equipmentNames+"/"+text+"/"+type;
	}

	/**
	 * Only this command's method is checked: a TYPE command matches a NO_COMBINE command of the
	 * same type and returns true.
	 */
	public boolean canCombineWith(EquipmentCommand otherEquipmentCommand) {
		// verifica metodo de combinacao
		if(method.equals(CombineMethod.NO_COMBINE)){
			return false;
		}

		// verifica com base no tipo do outro comando
		if(method.equals(CombineMethod.TYPE)){	
			if(this.type == otherEquipmentCommand.getType()){
				return true;	
			}else{
				return false;
			}
		}

		return false;
	}

	public void combineWith(EquipmentCommand otherEquipmentCommand) {
		if(!canCombineWith(otherEquipmentCommand)){
			return;
		}
		//adiciona o equipamento aos nomes que serao exibidos no texto
		for(String name : otherEquipmentCommand.getEquipmentNames()) {
			// Combining a command holding ["A"] with one holding ["A", "B"] adds only "B", giving
			// ["A", "B"].
			if(!equipmentNames.contains(name)) {
				equipmentNames.add(name);
			}
		}
		
		// Switches to the multi-equipment text once more than one name is held.
		if(equipmentNames.size() > 1) {
			this.text = type.getTextMultiEquips();
		}
	}
}
