package smart.smartswitch.command;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Objeto que contem uma lista de EquipmentCommand, e pode ser obtido para construir simulacoes e para
 * validar tarefas combinadas. Tem metodos auxiliares para verificacao da lista interna
 *
 */
public class CommandList {
	
	private List<EquipmentCommand> commands = new LinkedList<EquipmentCommand>();
	
	public CommandList(){
	}
	
	public void addEquipCommand(EquipmentCommand cmd){
		commands.add(cmd);
	}
	
	public void addEquipCommands(Collection<EquipmentCommand> cmds){
		commands.addAll(cmds);
	}
	
	public List<EquipmentCommand> getEquipCommands(){
		// Returns the internal list itself, so changes through it change this object.
		return commands;
	}
	
	public boolean contains(EquipmentCommand cmd){
		// EquipmentCommand does not override equals, so this matches the same instance only.
		return commands.contains(cmd);
	}
	
	/**
	 * Stops at the first command of the type. An empty list gives false.
	 */
	public boolean containsType(EquipmentCommandTypeEnum type){
		for(EquipmentCommand command : commands){
			if(command.getType() == type){
				return true;
			}
		}
		return false;
	}

}
