package smart.smartswitch.action.protection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.smartswitch.action.protection.visitor.TransferPathsFinderVisitor;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Classe utilitária, de apoio para encontrar os grupos de transferência.
 */
public class TransferGroupFinderUtils {
	/**
	 * Keyed by breaker name. Paths are computed without states, which are applied later through
	 * isConnected, so one cached list serves every state set.
	 */
	private static Map<String,List<Path>> pathsToTerminal=new HashMap<String, List<Path>>();
	
	public static boolean hasBypassBreaker(Breaker mainBreaker){
		// Checks every path regardless of state, so a bypass breaker counts even when it is
		// disconnected.
		for(Path path:findProtectedEquipmentsPathsToTerminals(mainBreaker)){
			for(Breaker breaker:path.getBreakers()){
				if(breaker.isBypass()){
					return true;
				}
			}
		}
		return false;
	}
	
	public static List<Switch> findActiveEquipmentsProtecting(Breaker mainBreaker, EquipmentCandidateStates states){
		List<Switch> activeEquipments=new ArrayList<Switch>();
		
		List<Path> paths=findProtectedEquipmentsConnectedPathsToTerminals(mainBreaker,states);
		// Each equipment is added once, in the order its first path lists it.
		for(Path path:paths)
			for(Switch equipment:path.getSwitches())
				if(!activeEquipments.contains(equipment)&&(TopologyUtil.isNormalBreaker(equipment)||TopologyUtil.isBypassBreaker(equipment)||TopologyUtil.isFuseSwitch(equipment)))
					activeEquipments.add(equipment);
		
		return activeEquipments;
	}
	
	public static TransferGroup getTransferGroup(Breaker mainBreaker, List<SwitchAction> actions, EquipmentCandidateStates currentStates) {
		// The past states come from undoing the given actions on the current states, i.e. the
		// states before the actions ran.
		return getTransferGroup(mainBreaker, actions, currentStates, ActionUtil.createUndoStatesByActions(currentStates, actions));
	}
	
	public static TransferGroup getTransferGroup(Breaker mainBreaker, List<SwitchAction> actions, EquipmentCandidateStates currentStates, EquipmentCandidateStates pastStates){
		// Null when there is no main breaker, or when the actions neither transfer nor reestablish
		// protection.
		if(mainBreaker!=null){
			TransferTypeEnum transferType = getTransferType(mainBreaker,currentStates,pastStates);
			if(transferType!=null){
				// Union of the paths connected in either state. A bypass breaker or switch used
				// only before or only after the actions is still found.
				Set<ConductingEquipment> transferPathsValidEquipments = getTransferPathsEquipments(mainBreaker,currentStates,pastStates);
				Breaker bypassBreaker = TopologyUtil.filterBypassBreaker(transferPathsValidEquipments);
				SimpleSwitch bypassSwitch = TopologyUtil.filterBypassSwitch(transferPathsValidEquipments);
				List<SwitchAction> transferActions=filterTransferActions(mainBreaker,actions,transferPathsValidEquipments);
				
				return new TransferGroup(mainBreaker,bypassBreaker,bypassSwitch,transferActions,transferType);
			}
		}
		return null;
	}
		
	/**
	 * Identifica o tipo de ação de proteção que irá ocorrer neste grupo.
	 * @param mainBreaker Disjuntor principal do grupo
	 * @return Tipo do esquema de proteção que ocorrerá com a execução deste grupo
	 */
	public static TransferTypeEnum getTransferType(Breaker mainBreaker, EquipmentCandidateStates currentStates, EquipmentCandidateStates pastStates){
		Set<ConductingEquipment> transferPathsValidEquipments = getTransferPathsEquipments(mainBreaker,currentStates,pastStates);
		SimpleSwitch bypassSwitch = TopologyUtil.filterBypassSwitch(transferPathsValidEquipments);
		Breaker bypassBreaker = TopologyUtil.filterBypassBreaker(transferPathsValidEquipments);
		return getTransferType(mainBreaker,bypassBreaker,bypassSwitch,currentStates,pastStates);
	}
	
	/**
	 * Obtêm o tipo de transferência para o disjuntor passado
	 * @param mainBreaker Disjuntor principal
	 * @param bypassBreaker Disjuntor de By pass (bypass)
	 * @param bypassSwitch Chave de by pass (bypass)
	 * @param currentStates Estados atuais dos equipamentos
	 * @param pastStates Estados anteriores dos equipamentos
	 * @return Tipo de ação de proteção, nulo se não for proteção transferência ou reestabelecimento
	 */
	private static TransferTypeEnum getTransferType(Breaker mainBreaker, Breaker bypassBreaker, SimpleSwitch bypassSwitch, EquipmentCandidateStates currentStates, EquipmentCandidateStates pastStates){
		List<Switch> currentActiveEquipmentsProtecting = findActiveEquipmentsProtecting(mainBreaker, currentStates);
		List<Switch> pastActiveEquipmentsProtecting = findActiveEquipmentsProtecting(mainBreaker, pastStates);
		
		Breaker currentActiveMainBreaker = TopologyUtil.filterNormalBreaker(currentActiveEquipmentsProtecting);
		Breaker currentActiveBypassBreaker = TopologyUtil.filterBypassBreaker(currentActiveEquipmentsProtecting);
		SimpleSwitch currentActiveFuseSwitch = TopologyUtil.filterFuseSwitch(currentActiveEquipmentsProtecting);
		
		Breaker pastActiveMainBreaker = TopologyUtil.filterNormalBreaker(pastActiveEquipmentsProtecting);
		Breaker pastActiveBypassBreaker = TopologyUtil.filterBypassBreaker(pastActiveEquipmentsProtecting);
		SimpleSwitch pastActiveFuseSwitch = TopologyUtil.filterFuseSwitch(pastActiveEquipmentsProtecting);
		
		// With a bypass breaker on the protected paths, that breaker takes the bypass role.
		// Otherwise a fuse switch does.
		if(hasBypassBreaker(mainBreaker)){
			if(isTransferringProtection(currentStates,mainBreaker, bypassSwitch, currentActiveMainBreaker, currentActiveBypassBreaker, pastActiveMainBreaker, pastActiveBypassBreaker))
				return TransferTypeEnum.TRANSFER;
			else if(isReestablishingProtection(currentStates,mainBreaker, bypassSwitch, currentActiveMainBreaker, currentActiveBypassBreaker, pastActiveMainBreaker, pastActiveBypassBreaker))
				return TransferTypeEnum.REESTABLISH;
		}else{
			if(isTransferringProtection(currentStates,mainBreaker, bypassSwitch, currentActiveMainBreaker, currentActiveFuseSwitch, pastActiveMainBreaker, pastActiveFuseSwitch))
				return TransferTypeEnum.TRANSFER;
			else if(isReestablishingProtection(currentStates,mainBreaker, bypassSwitch, currentActiveMainBreaker, currentActiveFuseSwitch, pastActiveMainBreaker, pastActiveFuseSwitch))
				return TransferTypeEnum.REESTABLISH;
		}

		return null;
	}
	
	/**
	 * Identifica se o grupo de ações executará um reestabelecimento de proteção
	 * @param mainBreaker Disjuntor principal
	 * @param bypassSwitch Chave de By pass (bypass)
	 * @param currentActiveEquipProtecting Equipamento atualmente protegendo
	 * @param currentActiveEquipBypassing Equipamento atualmente fazendo by pass
	 * @param pastActiveEquipProtecting Equipamento que fez proteção em estados antigos
	 * @param pastActiveEquipBypassing Equipamento que fez by pass em estados antigos
	 * @return {@code true} se executar o reestebelecimento, {@code false} se não
	 */
	private static boolean isReestablishingProtection(EquipmentCandidateStates states,
			Breaker mainBreaker, SimpleSwitch bypassSwitch,
			Breaker currentActiveEquipProtecting, Switch currentActiveEquipBypassing,
			Breaker pastActiveEquipProtecting, Switch pastActiveEquipBypassing){
		// The reverse of a transfer. Main breaker not isolated and bypass switch open now, main
		// breaker the only active protection now, and earlier only the bypass equipment protected.
		// Breakers are compared by reference.
		if(!mainBreaker.isIsolated(states)&&bypassSwitch!=null&&states.isOpen(bypassSwitch)){
			if(currentActiveEquipProtecting==mainBreaker&&currentActiveEquipBypassing==null){
				if(pastActiveEquipProtecting==null&&pastActiveEquipBypassing!=null){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Identifica se o grupo de ações executará um transferência de proteção
	 * @param mainBreaker Disjuntor principal
	 * @param bypassSwitch Chave de By pass (bypass)
	 * @param currentActiveEquipProtecting Equipamento atualmente protegendo
	 * @param currentActiveEquipBypassing Equipamento atualmente fazendo by pass
	 * @param pastActiveEquipProtecting Equipamento que fez proteção em estados antigos
	 * @param pastActiveEquipBypassing Equipamento que fez by pass em estados antigos
	 * @return {@code true} se executar a transferência, {@code false} se não
	 */
	private static boolean isTransferringProtection(EquipmentCandidateStates states,
			Breaker mainBreaker, SimpleSwitch bypassSwitch,
			Breaker currentActiveEquipProtecting, Switch currentActiveEquipBypassing,
			Breaker pastActiveEquipProtecting, Switch pastActiveEquipBypassing){
		// Main breaker isolated and bypass switch closed now, only bypass equipment protecting
		// now, and the main breaker alone protecting before. A null bypassSwitch always gives
		// false.
		if(mainBreaker.isIsolated(states)&&bypassSwitch!=null&&states.isClose(bypassSwitch)){
			if(currentActiveEquipProtecting==null&&currentActiveEquipBypassing!=null){
				if(pastActiveEquipProtecting==mainBreaker&&pastActiveEquipBypassing==null){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Obtêm os caminhos deste disjuntor do equipamento normalmente protegido até um equipamento terminal
	 * que estão conectados nos estados informados.
	 * @param breaker Disjuntor apartir do qual se localiza o caminho
	 * @param states Estados utilizados para verificar a conexão
	 * @return List de caminhos conectados partindo do disjuntor até um terminal
	 */
	private static List<Path> findProtectedEquipmentsConnectedPathsToTerminals(Breaker breaker, EquipmentCandidateStates states){
		List<Path> paths=new LinkedList<Path>();
		for(Path path:findProtectedEquipmentsPathsToTerminals(breaker))
			if(path.isConnected(states))
				paths.add(path);
		return paths;
	}
	
	private static List<Path> findProtectedEquipmentsPathsToTerminals(Breaker breaker){
		// On the first request for a breaker, a depth-first search starts from each equipment it
		// normally protects. The combined paths are stored under its name.
		List<Path> paths=pathsToTerminal.get(breaker.getName());
		if(paths==null){
			paths=new LinkedList<Path>();
			List<ConductingEquipment> equipments=getEquipmentsNormallyProtectedBy(breaker);
			for(ConductingEquipment equipment:equipments){
				TransferPathsFinderVisitor visitor=new TransferPathsFinderVisitor(equipment, breaker);
				TopologyManager.getInstance().getTopology().dfs(equipment, visitor);
				paths.addAll(visitor.getPaths());
			}
			pathsToTerminal.put(breaker.getName(), paths);
		}
		return paths;
	}
	
	/**
	 * Localiza equipamentos que normalmente são protegidos por este disjuntor
	 * @param breaker Disjuntor que irá proteger os equipamentos
	 * @return List de equipamentos protegidos por este equipamento
	 */
	private static List<ConductingEquipment> getEquipmentsNormallyProtectedBy(Breaker breaker){
		List<ConductingEquipment> equipments=new ArrayList<ConductingEquipment>();
		// A bypass breaker, or one without possible protected equipments, gives an empty list and
		// so no paths. Only bay equipment is kept.
		if(breaker!=null&&breaker.getPossibleProtectedEquipments()!=null&&!breaker.isBypass()){
			for(ConductingEquipment equipment:breaker.getPossibleProtectedEquipments())
				if(equipment.isBayEquipment())
					equipments.add(equipment);
		}
		
		return equipments;
	}
	
	/**
	 * Obtêm todos os equipamentos pertencentes aos caminhos (paths) conectados
	 * deste disjuntor do equipamento normalmente protegido até um equipamento
	 * terminal.
	 * @param breaker Disjuntor apartir do qual se localiza o caminho
	 * @param validStates Estados utilizados para encontrar os caminhos
	 * @return Conjunto de equipamentos dos caminhos encontrados
	 */
	private static Set<ConductingEquipment> getTransferPathsEquipments(Breaker breaker, EquipmentCandidateStates... validStates){
		// The HashSet removes equipment shared by paths or by several state sets.
		Set<ConductingEquipment> equipments=new HashSet<ConductingEquipment>();
		
		for(EquipmentCandidateStates states:validStates){
			for(Path path:findProtectedEquipmentsConnectedPathsToTerminals(breaker,states)){
				equipments.addAll(path.getPathEquipments());
			}
		}
		return equipments;
	}
	
	/**
	 * Filtra da List de ações, as que estão relacionadas a transferência.
	 * @param breaker Disjuntor principal
	 * @param actions List de ação sendo filtrada
	 * @param transferPathEquipments Equipamentos dos caminhos de tranferencia
	 * @return List de ações desta transferência
	 */
	private static List<SwitchAction> filterTransferActions(Breaker breaker,List<SwitchAction> actions,Set<ConductingEquipment> transferPathEquipments) {
		List<SwitchAction> filteredActions=new ArrayList<SwitchAction>();
		
		for(SwitchAction action:actions){
			for(Equipment equipment:action.getEquipments()){
				// One matching equipment is enough. The break adds each action once, and input
				// order is kept.
				if(transferPathEquipments.contains(equipment)){
					filteredActions.add(action);
					break;
				}
			}
		}
		
		return filteredActions;
	}
}
