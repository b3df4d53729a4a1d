/*
 * Builds and caches, per equipment name, a ProtectionTransferScheme read from the equipment's RTM
 * (Roteiro). getScheme either identifies a new scheme or re-reads a registered one, then stores
 * the result in the shared schemes map. Identification runs the liberation and normalization
 * procedure filters over the RTM, takes the first matching procedure, and groups runs of
 * consecutive ProtectionTransferAction entries into elements anchored to the switch actions around
 * them. A serialization flag and the RTM version are recorded too, so that later calls can look up
 * an RTM for that version.
 */
package smart.smartswitch.action.protection;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import rtm.roteiro.Acao;
import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;

import smart.model.topology.ConductingEquipment;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.rtm.LiberationProcedureFilter;
import smart.smartswitch.rtm.NormalizationProcedureFilter;
import smart.smartswitch.rtm.ProtectionTransferActionFilter;
import smart.smartswitch.rtm.RTMManager;
import smart.smartswitch.rtm.SwitchActionFilter;
import smart.smartswitch.util.rest.SmartModelClient;

/**
 * Gerente de esquemas de proteção (disjuntores). Identifica os esquemas de
 * transferência das proteções de acordo com o roteiro (RTM), que são
 * representados no classe {@link ProtectionTransferScheme}.
 */
public class ProtectionTransferSchemeManager {
	private static final Logger LOGGER = Logger.getLogger(SmartModelClient.class);
	/**
	 * Created lazily by getInstance; there is no other way to obtain a manager.
	 */
	private static ProtectionTransferSchemeManager instance;
	private ProtectionTransferActionFilter protectionTransferActionFilter;
	private SwitchActionFilter switchActionFilter;
	private LiberationProcedureFilter liberationProcedureFilter;
	private NormalizationProcedureFilter normalizationProcedureFilter;
	private RTMManager rtmManager;
	/**
	 * Cache keyed by equipment name; deleteScheme stores a null value, which getRegisteredScheme
	 * and hasRegisteredScheme treat the same as an absent key.
	 */
	private Map<String,ProtectionTransferScheme> schemes;
	
	private ProtectionTransferSchemeManager(){
		this.protectionTransferActionFilter=new ProtectionTransferActionFilter();
		this.switchActionFilter=new SwitchActionFilter();
		// Both procedure filters receive the same switch and protection-transfer filter instances
		// that findIfHasToSerialize also uses.
		this.liberationProcedureFilter=new LiberationProcedureFilter(switchActionFilter, protectionTransferActionFilter);
		this.normalizationProcedureFilter=new NormalizationProcedureFilter(switchActionFilter,protectionTransferActionFilter);
		this.rtmManager=new RTMManager();
		this.schemes=new HashMap<String, ProtectionTransferScheme>();
	}
	
	/**
	 * Obtêm uma instância unica (singleton) deste gerente de esquemas de proteção.
	 * @return Instância creada para este gerente
	 */
	public static ProtectionTransferSchemeManager getInstance(){
		if(instance==null)
			instance=new ProtectionTransferSchemeManager();
		return instance;
	}
	
	public ProtectionTransferScheme getScheme(String equipment) throws ProtectionTransferException{
		// A registered scheme is only refreshed and never rebuilt from scratch; a missing one is
		// identified from the equipment's current RTM.
		ProtectionTransferScheme scheme = getRegisteredScheme(equipment);
		if(scheme==null)
			scheme=identifySchemeFromRTM(equipment);
		else
			scheme=updateSchemeFromRTM(scheme);
		// Reached when no RTM could be obtained or identification failed, since both helpers
		// return null instead of throwing.
		if(scheme==null)
			throw new ProtectionTransferException("Esquema de transferência da proteção não encontrado para '"+equipment+"'!");
		// Registering on every successful call replaces the cached scheme with the refreshed one,
		// if any.
		registerScheme(equipment, scheme);
		return scheme;
	}
	
	
	public ProtectionTransferScheme getRegisteredScheme(String equipment){
		return schemes.get(equipment);
	}
	
	public boolean hasRegisteredScheme(String equipment){
		if(getRegisteredScheme(equipment)!=null)
			return true;
		return false;
	}
	
	public void createScheme(String equipment){
		registerScheme(equipment, new ProtectionTransferScheme(equipment));
	}
	
	public void deleteScheme(String equipment){
		registerScheme(equipment, null);
	}
	
	public void registerScheme(String equipment,ProtectionTransferScheme scheme){
		schemes.put(equipment, scheme);
	}
	
	public boolean requiresSerializingToTransfer(String equipment){
		try {
			return getScheme(equipment).hasToSerialize();
		} catch (ProtectionTransferException e) {
			// A missing scheme counts as "no serialization required" rather than as an error.
			return false;
		}
	}
	
	public void resetSchemes(){
		// Afterwards every getScheme call identifies its scheme again from the RTM.
		schemes.clear();
	}
	
	protected ProtectionTransferScheme updateSchemeFromRTM(ProtectionTransferScheme currentScheme) {
		ProtectionTransferScheme updatedScheme=currentScheme;
		// Without a version there is nothing to look up, so the cached scheme is returned
		// unchanged.
		if(currentScheme.hasVersion())
			try {
				Roteiro newRTM = rtmManager.getRTMByEquipment(currentScheme.getEquipment(), currentScheme.getVersion());
				// A null RTM for this version keeps the current scheme; a non-null one produces an
				// entirely new scheme that replaces it.
				if(newRTM!=null)
					updatedScheme=identifyScheme(currentScheme.getEquipment(), newRTM);
			} catch (Throwable t) {
				// Any failure, including Errors, is logged and the cached scheme is kept.
				LOGGER.warn("Falha ao obter RTM atualizado do equipamento "+currentScheme.getEquipment(), t);
			}
		return updatedScheme;
	}
	
	protected ProtectionTransferScheme identifySchemeFromRTM(String equipment) {
		try {
			Roteiro rtm=rtmManager.getRTMByEquipment(equipment);
			// A null RTM flows into identifyScheme, which returns null for it.
			return identifyScheme(equipment, rtm);
		} catch (Throwable t) {
			LOGGER.warn("Falha ao obter RTM do equipamento "+equipment, t);
			return null;
		}
	}
	
	protected ProtectionTransferScheme identifyScheme(String equipment, Roteiro rtm) {
		if(rtm==null)
			return null;
		
		ProtectionTransferScheme scheme=new ProtectionTransferScheme(equipment);
		// Either finder may pass null here when filtering throws or no procedure matches, so a
		// scheme can lack elements for one transfer type.
		scheme.setElements(TransferTypeEnum.TRANSFER, findTransferElements(rtm));
		scheme.setElements(TransferTypeEnum.REESTABLISH, findReestablishElements(rtm));
		scheme.setHasToSerialize(findIfHasToSerialize(rtm));
		// Stored so updateSchemeFromRTM can later query the RTM with this version.
		scheme.setVersion(rtm.getVersao());
		
		return scheme;
	}
	
	/**
	 * Returns true only if at least one protection-transfer action exists and none of them accepts
	 * transferring without serializing; the first accepting action ends the scan with false.
	 */
	protected boolean findIfHasToSerialize(Roteiro rtm) {
		boolean hasTransferInformation=false;
		for(Procedimento procedure:rtm.getProcedimentos())
			for(Acao rtmAction:procedure.getAcoes())
				if(protectionTransferActionFilter.matches(rtmAction)){
					hasTransferInformation=true;
					if(protectionTransferActionFilter.acceptTransferringWithoutSerializing(rtmAction))
						return false;
				}
		return hasTransferInformation;	
	}
	
	protected List<ProtectionTransferSchemeElement> findTransferElements(Roteiro rtm) {
		try {
			// Liberation procedures yield the TRANSFER elements, while normalization procedures
			// yield REESTABLISH ones in findReestablishElements.
			return findSchemeElements(liberationProcedureFilter.filterProcedures(rtm));
		} catch (Exception e) {
			LOGGER.warn("Falha ao filtrar ações da liberação do roteiro: "+(rtm==null?"":rtm.getNome()),e);
			return null;
		}
	}
	
	protected List<ProtectionTransferSchemeElement> findReestablishElements(Roteiro rtm) {
		try {
			return findSchemeElements(normalizationProcedureFilter.filterProcedures(rtm));
		} catch (Exception e) {
			LOGGER.warn("Falha ao filtrar ações da normalização do roteiro: "+(rtm==null?"":rtm.getNome()),e);
			return null;
		}
	}
	
	protected List<ProtectionTransferSchemeElement> findSchemeElements(Procedure procedure) {
		return findProtectionTransferSchemeElements(procedure.getActions());
	}
	
	protected List<ProtectionTransferSchemeElement> findSchemeElements(List<Procedure> procedures) {
		if(procedures==null||procedures.isEmpty())
			return null;
		// Only the first filtered procedure is examined; any others are ignored.
		return findSchemeElements(procedures.get(0));
	}
	
	/**
	 * Identifica os Elementos do roteiro (RTM) que correspondem ao esquema de
	 * transferência de proteção
	 * @param actions Ações a serem verificadas
	 * @return List de elementos correspondentes as ações de transferência de
	 * proteção
	 */
	protected List<ProtectionTransferSchemeElement> findProtectionTransferSchemeElements(List<Action> actions) {
		List<ProtectionTransferSchemeElement> elements=new LinkedList<ProtectionTransferSchemeElement>();
		
		int index=0;
		// Each maximal run of consecutive ProtectionTransferAction entries becomes one element.
		// For example, with [S0, P1, P2, S3, P4] the run P1,P2 gets previousIndex 0 and nextIndex
		// 3, and the run P4 gets previousIndex 3 and nextIndex 5, which equals the list size.
		while(index < actions.size()){
			
			List<String> templates=new LinkedList<String>();
			int nextIndex = index;
			while(nextIndex < actions.size() && (actions.get(nextIndex) instanceof ProtectionTransferAction)){
				ProtectionTransferAction action=(ProtectionTransferAction) actions.get(nextIndex);
				// Only the action text is kept as the element's template.
				templates.add(action.getText());
				nextIndex++;
			}
		
			if(!templates.isEmpty()){
				int previousIndex = index - 1;
				elements.add(findProtectionTransferSchemeElement(actions, templates, previousIndex,nextIndex));
				// Jumping to nextIndex skips the whole run; nextIndex then points at a
				// non-transfer action or the list end, so the next loop pass advances past it.
				index=nextIndex;
			} else
				index++;
		}
		return elements;
	}
	
	/**
	 * Cria o elemento de esquema de proteção.
	 * @param actions Ações sendo percorridas
	 * @param actionTemplates Textos das ações de proteção do elemento
	 * @param previousIndex Indice da ação anterior ao elemento (-1 se o elemento inicia o procedimento)
	 * @param nextIndex Indice da ação seguinte ao elemento (tamanho da lista se o elemento finaliza o procedimento)
	 * @return Elemento do esquema
	 */
	protected ProtectionTransferSchemeElement findProtectionTransferSchemeElement(List<Action> actions, List<String> actionTemplates,int previousIndex, int nextIndex){
		ProtectionTransferSchemeElement element = new ProtectionTransferSchemeElement(actionTemplates);
		
		// identificando referencia... transferir proteção antes/depois da ação X
		
		ProtectionTransferSchemeElementReference.ReferenceEquipmentType previousReferenceType = findReferenceType(actions, previousIndex);
		// The action just before the run anchors it as AFTER that switch operation, but only when
		// findReferenceType recognises it as a switch action.
		if(previousReferenceType!=null){
			ProtectionTransferSchemeElementReference previousElementReference=new ProtectionTransferSchemeElementReference(ProtectionTransferSchemeElementReference.RelativePositionEnum.AFTER,(SwitchOperation) actions.get(previousIndex).getActionOperation(),previousReferenceType);
			element.addReference(previousElementReference);
		}
		
		ProtectionTransferSchemeElementReference.ReferenceEquipmentType nextReferenceType = findReferenceType(actions, nextIndex);
		if(nextReferenceType!=null){
			ProtectionTransferSchemeElementReference nextElementReference=new ProtectionTransferSchemeElementReference(ProtectionTransferSchemeElementReference.RelativePositionEnum.BEFORE,(SwitchOperation) actions.get(nextIndex).getActionOperation(),nextReferenceType);
			element.addReference(nextElementReference);
		}
		
		// A run at index 0 is also marked START, even if it has no previous anchor.
		if(previousIndex==-1){
			ProtectionTransferSchemeElementReference startElementReference=new ProtectionTransferSchemeElementReference(ProtectionTransferSchemeElementReference.RelativePositionEnum.START);
			element.addReference(startElementReference);
		}
		
		// A run ending the list is marked END. Both START and END can apply when every action is a
		// protection transfer.
		if(nextIndex == actions.size()){
			ProtectionTransferSchemeElementReference endElementReference=new ProtectionTransferSchemeElementReference(ProtectionTransferSchemeElementReference.RelativePositionEnum.END);
			element.addReference(endElementReference);
		}
		
		return element;
	}
	
	/**
	 * Identifica o tipo de referencia usada e no indice informado
	 * @param actions Ações
	 * @param index Indice a ser verificado
	 * @return Tipo do equipamento refenciado, {@code null} se no indice não
	 * houver referencia
	 */
	protected ProtectionTransferSchemeElementReference.ReferenceEquipmentType findReferenceType(List<Action> actions, int index) {
		// Out-of-range indexes such as -1 or actions.size() yield null, so the element gets no
		// positional reference on that side.
		if(index>=0 && index<actions.size()){
			Action action=actions.get(index);
			if(action instanceof SwitchAction){
				SwitchAction switchAction=(SwitchAction) action;
				// Only the first equipment of the switch action decides the reference type.
				ConductingEquipment equipment = switchAction.getEquipments().get(0);
				return ProtectionTransferSchemeElementReference.ReferenceEquipmentType.getByEquipment(equipment);
			}
		}
		return null;
	}
}
