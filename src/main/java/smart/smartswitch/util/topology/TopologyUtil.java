/*
 * Static helpers over the one topology that TopologyManager.getInstance() hands out. They resolve
 * equipment by name, and run breadth-first searches with visitor objects to find nearby busbars,
 * breakers, switches or energy sources. They also filter equipment collections by type or state,
 * and read or write per-equipment boolean properties kept in an EquipmentCandidateStates. Name
 * lookups try the loaded topology first and, unless told otherwise, fall back to a static
 * name-keyed map of placeholder equipment and substations that createFakeEquipment and
 * createFakeSwitch build from names alone. This class only adds or replaces entries in that map
 * and never removes them, so it lasts as long as the class and is shared by every caller. Property
 * setters also push the value onto a line's segments or a transformer's windings, while getters
 * read only the object they are given.
 */
package smart.smartswitch.util.topology;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.identifier.EquipmentTypeException;
import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.EquipmentCandidateStatesException;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.PowerSystemResource;
import smart.model.topology.PowerSystemResourceContainer;
import smart.model.topology.PowerTransformer;
import smart.model.topology.RegionalArea;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Substation;
import smart.model.topology.SubstationImpl;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.topology.TransformerWinding;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.model.topology.VoltageLevelEnum;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.util.ObjectUtils;
import smart.smartswitch.util.text.EquipmentNameUtil;
import smart.smartswitch.util.topology.visitor.BusbarConnectedToFinderVisitor;
import smart.smartswitch.util.topology.visitor.ClosestEquipmentFinderVisitor;
import smart.smartswitch.util.topology.visitor.DistanceVisitor;
import smart.smartswitch.util.topology.visitor.EquipmentFinderVisitor;
import smart.smartswitch.util.topology.visitor.PathRestriction;
import smart.smartswitch.util.topology.visitor.SearchCriteria;
import smart.smartswitch.util.topology.visitor.SearchCriteriaEnum;

public class TopologyUtil {

	private static Logger LOGGER = Logger.getLogger(TopologyUtil.class);

	// cache of all fake equipments (that don't exist in the topology but were created in the code)
	private static Map<String, ConductingEquipment> fakeEquipments = new HashMap<String, ConductingEquipment>();



	/** GETTERS **/

	public static List<TransformerWinding> getWindingsAscendingVoltage(PowerTransformer... transformers){
		return getWindingsAscendingVoltage(Arrays.asList(transformers));
	}
	/**
	 * Each transformer's windings are sorted on their own and appended in transformer order, so
	 * the result is not sorted as a whole: transformers A (windings 230 and 13.8) and B (windings
	 * 138 and 69) give 13.8, 230, 69, 138.
	 */
	public static List<TransformerWinding> getWindingsAscendingVoltage(List<PowerTransformer> transformers){

		List<TransformerWinding> windings = new LinkedList<TransformerWinding>();

		for (PowerTransformer transformer : transformers)
			windings.addAll(SorterUtil.getEquipmentsSortedByVoltageAscending(transformer.getWindings()));

		return ObjectUtils.safeList(windings);

	}

	public static List<TransformerWinding> getWindingsDescendingVoltage(PowerTransformer... transformers){
		return getWindingsDescendingVoltage(Arrays.asList(transformers));
	}
	/**
	 * Same concatenation as the ascending version, but each transformer's windings run from
	 * highest to lowest voltage before the next transformer's windings are appended.
	 */
	public static List<TransformerWinding> getWindingsDescendingVoltage(List<PowerTransformer> transformers){

		List<TransformerWinding> windings = new LinkedList<TransformerWinding>();

		for (PowerTransformer transformer : transformers)
			windings.addAll(SorterUtil.getEquipmentsSortedByVoltageDescending(transformer.getWindings()));

		return ObjectUtils.safeList(windings);

	}

	public static List<TransmissionLineSegment> getTerminalsToFrom(TransmissionLine...transmissionLines){
		return getTerminalsToFrom(Arrays.asList(transmissionLines));
	}
	public static List<TransmissionLineSegment> getTerminalsToFrom(List<TransmissionLine> transmissionLines){

		List<TransmissionLineSegment> segments = new LinkedList<TransmissionLineSegment>();

		// Two entries per line, "to" before "from", so lines L1 and L2 give L1.to, L1.from, L2.to,
		// L2.from; whatever the getters return is added without a check.
		for (TransmissionLine transmissionLine : transmissionLines){
			segments.add(transmissionLine.getTo());
			segments.add(transmissionLine.getFrom());
		}

		return ObjectUtils.safeList(segments);

	}
	
	public static List<TransmissionLineSegment> getTerminalsFromTo(TransmissionLine...transmissionLines){
		return getTerminalsFromTo(Arrays.asList(transmissionLines));
	}
	public static List<TransmissionLineSegment> getTerminalsFromTo(List<TransmissionLine> transmissionLines){

		List<TransmissionLineSegment> segments = new LinkedList<TransmissionLineSegment>();

		// Mirror of getTerminalsToFrom: "from" comes first, so for L1 and L2 the order is L1.from,
		// L1.to, L2.from, L2.to.
		for (TransmissionLine transmissionLine : transmissionLines){
			segments.add(transmissionLine.getFrom());
			segments.add(transmissionLine.getTo());
		}

		return ObjectUtils.safeList(segments);

	}		

	/**
	 * Breaks an equipment into the conducting parts that carry state: a transmission line yields
	 * its segments and a power transformer its windings, and any other conducting equipment yields
	 * itself. The composite line or transformer is not in the result. A null argument, or an
	 * equipment that is neither of these, gives an empty set. setEquipmentProperty relies on this
	 * to copy a property onto the parts.
	 */
	public static Collection<ConductingEquipment> getComponents(Equipment equipment){

		Set<ConductingEquipment> parts = new HashSet<ConductingEquipment>();

		if (equipment != null){

			// The type enum decides the branch and the cast that follows trusts it, so the enum
			// value must match the object's class or the cast fails at runtime.
			if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE){
				TransmissionLine transmissionLine = (TransmissionLine) equipment;
				parts.addAll(transmissionLine.getSegments());
			}
			else if (equipment.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER){
				PowerTransformer transformer = (PowerTransformer) equipment;
				parts.addAll(transformer.getWindings());
			}
			else if (equipment instanceof ConductingEquipment){
				parts.add((ConductingEquipment) equipment);
			}
		}

		return parts;

	}	


	/** FIND FAKE/REAL EQUIPMENT **/

	public static Switch createFakeSwitch(String equipmentName) throws TopologyException {

		// create fake Switch
		Switch sw = new SimpleSwitch();
		// The placeholder's open/closed state is taken from its name by EquipmentNameUtil rather
		// than from any topology or states data.
		sw.setName(equipmentName);
		sw.setOpen( EquipmentNameUtil.getOpenState(equipmentName) );

		// get/create fake substation
		String substationCode = "";
		// If the substation code cannot be extracted, a warning is logged and the lookups below go
		// ahead with the code's initial value rather than failing.
		try {
			substationCode = EquipmentNameUtil.getSubstationCode(equipmentName);
		} catch (EquipmentTypeException e) {
			LOGGER.warn("Falha ao extrair subestação do código.", e);
		}

		// Substation resolution order: a real substation in the topology, then a placeholder
		// substation already cached, and only then a new one. Caching the new one means every
		// placeholder from the same substation code shares a single substation object.
		if ( TopologyUtil.existsEquipment(substationCode) )
			sw.setSubstation( (Substation) TopologyUtil.getEquipment(substationCode) );
		else{
			// if the fake substation doesnt exist, create a new one
			if (fakeEquipments.get(substationCode) != null)
				sw.setSubstation( (Substation) fakeEquipments.get(substationCode) );
			else {

				// addFakeEquipment accepts this object, so SubstationImpl is a ConductingEquipment
				// and can live in the same name-keyed cache as switches.
				SubstationImpl sub = new SubstationImpl();
				sub.setName(substationCode);

				TopologyUtil.addFakeEquipment(sub);

				sw.setSubstation( sub );
			}
		}

		// The switch is cached under its name, so a later call with the same name replaces this
		// entry instead of adding a second one.
		TopologyUtil.addFakeEquipment(sw);

		return sw;

	}

	/**
	 * Builds a placeholder for a name missing from the topology. Names that EquipmentNameUtil
	 * recognises as switches get a SimpleSwitch with an open state read from the name, and all
	 * others get a FakeConductingEquipment. Substation resolution and caching follow the same
	 * steps as in createFakeSwitch.
	 */
	public static ConductingEquipment createFakeEquipment(String equipmentName) throws TopologyException{

		if ( EquipmentNameUtil.isSwitch(equipmentName) )
			return createFakeSwitch(equipmentName);

		else {

			// create fake equipment
			ConductingEquipment equip = new FakeConductingEquipment();
			equip.setName(equipmentName);

			// get/create fake substation
			String substationCode = "";
			try {
				substationCode = EquipmentNameUtil.getSubstationCode(equipmentName);
			} catch (EquipmentTypeException e) {

				LOGGER.warn("Falha ao extrair subestação do código.", e);

			}

			// Same three-step substation resolution as createFakeSwitch: real substation, cached
			// placeholder, or a newly created and cached one.
			if ( TopologyUtil.existsEquipment(substationCode) )
				equip.setSubstation( (Substation) TopologyUtil.getEquipment(substationCode) );
			else{
				// if the fake substation doesnt exist, create a new one
				if (fakeEquipments.get(substationCode) != null)
					equip.setSubstation( (Substation) fakeEquipments.get(substationCode) );
				else {

					SubstationImpl sub = new SubstationImpl();
					sub.setName(substationCode);

					TopologyUtil.addFakeEquipment(sub);

					equip.setSubstation( sub );
				}
			}

			// Registering the equipment lets getEquipment(name) and
			// getEquipmentCreateIfDoesntExist find this same object on later calls.
			TopologyUtil.addFakeEquipment(equip);

			return equip;

		}

	}
	/**
	 * Keyed by getName(); putting a second object with the same name replaces the first in the
	 * HashMap.
	 */
	public static void addFakeEquipment(ConductingEquipment equipment){
		fakeEquipments.put(equipment.getName(), equipment);
	}
	/**
	 * The cast to T is unchecked, so a caller asking for the wrong subtype gets a
	 * ClassCastException where the result is assigned, not here.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Equipment> T getFakeEquipment(String equipmentName) throws TopologyException{

		Equipment equipment = fakeEquipments.get(equipmentName);

		// A name absent from the placeholder cache is reported as a TopologyException carrying the
		// not-found message.
		if (equipment == null)
			throw createNotFoundEquipmentException(equipmentName);

		return (T) equipment;

	}
	/**
	 * Only builds the exception; callers throw it themselves.
	 */
	private static TopologyException createNotFoundEquipmentException(String equipmentName) throws TopologyException{
		return new TopologyException("Equipamento " + equipmentName + " não existe na topologia e não foi cadastrado!");
	}

	/**
	 * Looks only at the loaded topology, never at the placeholder cache. A
	 * ResourceNotFoundException from the lookup is treated as absence, as is a null result.
	 */
	public static boolean existsEquipment(String equipmentName) throws TopologyException{
		try {
			if ( TopologyManager.getInstance().getTopology().getEquipment(equipmentName) != null)
				return true;
			else
				return false;
		} catch (ResourceNotFoundException e) {
			return false;
		}
	}
	/**
	 * Checks only the placeholder cache; a real topology equipment with the same name does not
	 * count.
	 */
	public static boolean existsFakeEquipment(String equipmentName) {
		return fakeEquipments.containsKey(equipmentName);
	}
	/**
	 * A null equipment is reported as absent instead of raising an error.
	 */
	public static boolean existsEquipment(ConductingEquipment equipment) throws TopologyException{
		return (equipment == null ? false : existsEquipment(equipment.getName()));
	}

	/**
	 * The topology is searched first. Only when it throws ResourceNotFoundException does the flag
	 * decide between the placeholder cache and a not-found TopologyException. If the topology
	 * returns a value instead of throwing, that value is returned as is, so a real equipment
	 * always wins over a placeholder with the same name.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ConductingEquipment> T getEquipment(String equipmentName, boolean useFakeEquipments) throws TopologyException {
		try {
			return (T) TopologyManager.getInstance().getTopology().getEquipment(equipmentName);
		} catch (ResourceNotFoundException e) {
			if (useFakeEquipments)
				return getFakeEquipment(equipmentName);
			throw createNotFoundEquipmentException(equipmentName);
		}
	}
	public static <T extends ConductingEquipment> T getEquipment(String equipmentName) throws TopologyException {
		// default = true, so the fake equipments are searched if the real one is not found
		return getEquipment(equipmentName, true);
	}

	/**
	 * Real equipment first, then a cached placeholder, and only then a newly built one. Because
	 * createFakeEquipment caches what it builds, repeated calls with the same unknown name return
	 * the same object.
	 */
	public static <T extends ConductingEquipment> T getEquipmentCreateIfDoesntExist(String equipmentName) throws TopologyException {
		
		if ( existsEquipment(equipmentName) )
			return getEquipment(equipmentName);
		else{
			
			// Unchecked cast: the cached placeholder is assumed to be of the type the caller asked
			// for.
			T equipment = (T) fakeEquipments.get(equipmentName);
			
			if (equipment == null)
				equipment = (T) TopologyUtil.createFakeEquipment(equipmentName);
			
			return equipment;
			
		}
		
	}


	/**
	 * One lookup per name, in input order, so duplicate names give duplicate entries. The first
	 * name that cannot be resolved throws, and no partial list is returned.
	 */
	public static <T extends ConductingEquipment> List<T> getEquipments(List<String> equipmentNames, boolean useFakeEquipments) throws TopologyException {

		List<T> equipments = new LinkedList<T>();

		for (String equipmentName : equipmentNames)
			equipments.add( getEquipment(equipmentName, useFakeEquipments) );

		return equipments;

	}
	public static <T extends ConductingEquipment> List<T> getEquipments(List<String> equipmentNames) throws TopologyException {
		return getEquipments(equipmentNames, true);
	}
	/**
	 * The varargs form goes through the list overload and so also falls back to placeholders.
	 */
	public static <T extends ConductingEquipment> List<T> getEquipments(String...equipNames) throws TopologyException{
		return getEquipments(Arrays.asList(equipNames));
	}


	/**
	 * Scans every conducting equipment of the loaded topology and keeps those whose type enum
	 * equals the given one. Placeholders from the cache are never included, and an unmatched type
	 * gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ConductingEquipment> List<T> getEquipments(EquipmentTypeEnum equipmentType) {

		List<T> equipments = new LinkedList<T>();

		for (ConductingEquipment equipment : TopologyManager.getInstance().getTopology().getConductingEquipments())
			if (equipment.getEquipmentType() == equipmentType)
				equipments.add( (T) equipment );

		return equipments;

	}


	/**
	 * Looks up any power system resource, not only conducting equipment. A missing name becomes a
	 * TopologyException, and the cast to T is unchecked.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends PowerSystemResource> T getResource(String resourceName) throws TopologyException {
		try {
			return (T) TopologyManager.getInstance().getTopology().getResource(resourceName);
		} catch (ResourceNotFoundException e) {
			throw new TopologyException("Recurso " + resourceName + " não existe na topologia!");
		}
	}


	/**
	 * Resolves through getEquipment with the placeholder fallback, so placeholders report the
	 * substation they were given. Only a TopologyException from an unknown name is turned into
	 * null.
	 */
	public static String getSubstation(String equipName){
		try {
			Substation substation = getEquipment(equipName).getSubstation();
			return substation.getName();
		} catch (TopologyException e) {
			return null;
		}
	}
	/**
	 * Unlike getSubstation, this catches every Exception, so an unknown name or an equipment with
	 * no regional area both give null.
	 */
	public static String getRegional(String equipmentName){
		try {
			RegionalArea regionalArea = getEquipment(equipmentName).getRegionalArea();
			return regionalArea.getName();
		} catch (Exception e) {
			return null;
		}
	}



	/**
	 * Runs a breadth-first traversal from equipment1. DistanceVisitor watches for equipment2 under
	 * the given criteria and computes the reported distance.
	 */
	public static int getDistance(ConductingEquipment equipment1, ConductingEquipment equipment2, SearchCriteriaEnum...criterias){

		DistanceVisitor visitor = new DistanceVisitor(equipment1, equipment2, null, criterias);

		TopologyManager.getInstance().getTopology().bfs(equipment1, visitor);

		return visitor.getDistance();

	}

	/**
	 * Breadth-first traversal from the equipment. The visitor accepts busbar sections within the
	 * restrictions, and its result is returned directly.
	 */
	public static BusbarSection getClosestBusbar(ConductingEquipment equipment, PathRestriction... restrictions){

		ClosestEquipmentFinderVisitor<BusbarSection> visitor = new ClosestEquipmentFinderVisitor<BusbarSection>(equipment, EquipmentTypeEnum.BUSBARSECTION, restrictions);

		TopologyManager.getInstance().getTopology().bfs(equipment, visitor);

		return visitor.getClosestEquipment();

	}

	public static Breaker getClosestNormalBreaker(ConductingEquipment equipment, PathRestriction... restrictions){
		// Depth limit of 5 hops when the caller gives none.
		return getClosestNormalBreaker(equipment, 5, restrictions); // default max depth = 5
	}
	public static Breaker getClosestNormalBreaker(ConductingEquipment equipment, int maxDepth, PathRestriction... restrictions){

		// The anonymous subclass narrows the match to breakers flagged as normal, so bypass or
		// central breakers are passed over while the search goes on.
		ClosestEquipmentFinderVisitor<Breaker> visitor = new ClosestEquipmentFinderVisitor<Breaker>(equipment, EquipmentTypeEnum.BREAKER, restrictions){
			@Override
			public boolean validateEquipment(Breaker breaker) {
				return breaker.isNormal();
			}
		};

		// The depth limit is set before bfs starts so that it applies to the whole traversal.
		visitor.setMaxDepth(maxDepth);

		TopologyManager.getInstance().getTopology().bfs(equipment, visitor);

		return visitor.getClosestEquipment();

	}

	public static SimpleSwitch getClosestBypassSwitch(ConductingEquipment equipment, PathRestriction... restrictions){
		// Depth limit of 5 hops when the caller gives none.
		return getClosestBypassSwitch(equipment, 5, restrictions); // default max depth = 5
	}
	public static SimpleSwitch getClosestBypassSwitch(ConductingEquipment equipment, int maxDepth, PathRestriction... restrictions){

		// Only simple switches flagged as bypass are accepted; other simple switches are passed
		// over while the search goes on.
		ClosestEquipmentFinderVisitor<SimpleSwitch> visitor = new ClosestEquipmentFinderVisitor<SimpleSwitch>(equipment, EquipmentTypeEnum.SIMPLESWITCH, restrictions){
			@Override
			public boolean validateEquipment(SimpleSwitch sw) {
				return sw.isBypass();
			}
		};

		visitor.setMaxDepth(maxDepth);

		TopologyManager.getInstance().getTopology().bfs(equipment, visitor);

		return visitor.getClosestEquipment();

	}
	
	
	
	/**
	 * True only for a busbar section whose type-and-sequence text, matched as a whole, is "B" then
	 * a digit then anything. For example "B1" and "B2X" match, while "BA" and "A1" do not. Any
	 * other equipment type, or text that cannot be extracted, gives false.
	 */
	public static boolean hasTPEquipment(ConductingEquipment equipment){
		
		if (equipment.getEquipmentType() != EquipmentTypeEnum.BUSBARSECTION)
			return false;
		else{
			
			try {
				
				String sequence = EquipmentNameUtil.getEquipmentTypeAndSequence(equipment);
				return sequence.matches("B[0-9](.)*");
				
			} catch (EquipmentTypeException e) {
				return false;
			}
			
		}
		
	}
	
	public static boolean hasSameSubstation(ConductingEquipment equipment1, ConductingEquipment equipment2){
		// Null-safe for both arguments but not for their substations: equals is called on the
		// first equipment's substation.
		return (equipment1 != null && equipment2 != null && equipment1.getSubstation().equals(equipment2.getSubstation()));
	}
	public static boolean hasSameVoltageLevel(ConductingEquipment equipment1, ConductingEquipment equipment2){
		// Compares base voltages with equals. Neither argument nor its voltage level is
		// null-checked.
		return (equipment1.getVoltageLevel().getBaseVoltage().equals(equipment2.getVoltageLevel().getBaseVoltage()));
	}

	/**
	 * Searches simple switches around the equipment with no extra criteria; ground switches are
	 * excluded by findSimpleSwitches. The equipment counts as isolated when none of them is closed
	 * in the given states, so finding no switches at all also gives true.
	 */
	public static boolean isIsolated(ConductingEquipment equipment, EquipmentCandidateStates states){
		//o dispositivo está isolado quando nenhuma das chaves simples encontradas está fechada
		for (SimpleSwitch sw : findSimpleSwitches(equipment, states))
			if ( states.isClose(sw) )
				return false;
		return true;
	}

	public static BusbarSection getBusbarConnectedTo(ConductingEquipment equipment, EquipmentCandidateStates states, PathRestriction...restrictions){
		
		// Breadth-first search for the busbar that the states show the equipment to be connected
		// to, limited by the restrictions; the third argument is passed as null.
		BusbarConnectedToFinderVisitor visitor = new BusbarConnectedToFinderVisitor(equipment, states, null, restrictions);
		TopologyManager.getInstance().getTopology().bfs(equipment, visitor);
		return visitor.getBusbar();
	}
	
	public static List<Path> getPathsToConnectedBusbar(ConductingEquipment equipment, EquipmentCandidateStates states, PathRestriction...restrictions){
		
		// Same traversal as getBusbarConnectedTo but returns the paths the visitor recorded.
		// Calling both methods runs the search twice.
		BusbarConnectedToFinderVisitor visitor = new BusbarConnectedToFinderVisitor(equipment, states, null, restrictions);
		TopologyManager.getInstance().getTopology().bfs(equipment, visitor);
		return visitor.getPaths();
	}


	/*			FIND EQUIPMENTS 			*/


	public static List<SimpleSwitch> findSimpleSwitches(ConductingEquipment equipment, EquipmentCandidateStates states,
			Topology.Visitor.Result searchResultWhenFindSwitches, SearchCriteria...criterias){

		// The given Result is handed to the visitor as what to return to the traversal on a match,
		// so the caller controls whether the search stops or goes on past a found switch. The
		// override drops ground switches.
		EquipmentFinderVisitor<SimpleSwitch> finder = new EquipmentFinderVisitor<SimpleSwitch>(equipment, states, EquipmentTypeEnum.SIMPLESWITCH, searchResultWhenFindSwitches, criterias){
			@Override
			protected boolean isEquipmentFoundValid(ConductingEquipment equipment) {
				return (isSimpleSwitch(equipment) && !isGroundSwitch(equipment));
			}
		};

		TopologyManager.getInstance().getTopology().bfs(equipment, finder);

		// Copied into a new LinkedList so the caller can change the result without touching the
		// visitor's collection.
		return new LinkedList<SimpleSwitch>(finder.getEquipments());

	}
	
	/**
	 * Same as the overload above, but the visitor uses its own default result when a switch is
	 * found.
	 */
	public static List<SimpleSwitch> findSimpleSwitches(ConductingEquipment equipment, EquipmentCandidateStates states, SearchCriteria...criterias){

		EquipmentFinderVisitor<SimpleSwitch> finder = new EquipmentFinderVisitor<SimpleSwitch>(equipment, states, EquipmentTypeEnum.SIMPLESWITCH, criterias){
			@Override
			protected boolean isEquipmentFoundValid(ConductingEquipment equipment) {
				return (isSimpleSwitch(equipment) && !isGroundSwitch(equipment));
			}
		};

		TopologyManager.getInstance().getTopology().bfs(equipment, finder);

		return new LinkedList<SimpleSwitch>(finder.getEquipments());

	}
	
	public static List<SimpleSwitch> findOperationalSimpleSwitches(ConductingEquipment equipment, EquipmentCandidateStates states,
			Topology.Visitor.Result searchResultWhenFindSwitches, SearchCriteria...criterias){

		// Besides excluding ground switches, a match must be operational in the visitor's states:
		// neither blocked nor released.
		EquipmentFinderVisitor<SimpleSwitch> finder = new EquipmentFinderVisitor<SimpleSwitch>(equipment, states, EquipmentTypeEnum.SIMPLESWITCH, searchResultWhenFindSwitches, criterias){
			@Override
			protected boolean isEquipmentFoundValid(ConductingEquipment equipment) {
				return (isSimpleSwitch(equipment) && !isGroundSwitch(equipment) && isOperational(equipment, this.states));
			}
		};

		TopologyManager.getInstance().getTopology().bfs(equipment, finder);

		return new LinkedList<SimpleSwitch>(finder.getEquipments());

	}
	
	public static List<SimpleSwitch> findOperationalSimpleSwitches(ConductingEquipment equipment, EquipmentCandidateStates states, SearchCriteria...criterias){

		EquipmentFinderVisitor<SimpleSwitch> finder = new EquipmentFinderVisitor<SimpleSwitch>(equipment, states, EquipmentTypeEnum.SIMPLESWITCH, criterias){
			@Override
			protected boolean isEquipmentFoundValid(ConductingEquipment equipment) {
				// Same operational filter as the overload above, with the visitor's default match
				// result.
				return (isSimpleSwitch(equipment) && !isGroundSwitch(equipment) && isOperational(equipment, this.states));
			}
		};

		TopologyManager.getInstance().getTopology().bfs(equipment, finder);

		return new LinkedList<SimpleSwitch>(finder.getEquipments());

	}
	
	public static List<SimpleSwitch> findGroundSwitches(ConductingEquipment equipment, EquipmentCandidateStates states){

		// Ground switches near the equipment: a match finishes the traversal, the search ends at
		// busbars, and breakers and bypass switches are skipped rather than crossed.
		EquipmentFinderVisitor<SimpleSwitch> finder = new EquipmentFinderVisitor<SimpleSwitch>(equipment, states, EquipmentTypeEnum.SIMPLESWITCH,
				Topology.Visitor.Result.FINISH, SearchCriteriaEnum.FINISH_ON_BUSBAR, SearchCriteriaEnum.SKIP_ON_BREAKERS, SearchCriteriaEnum.SKIP_ON_BYPASS_SWITCHES){
			@Override
			protected boolean isEquipmentFoundValid(ConductingEquipment equipment) {
				return isGroundSwitch(equipment);
			}

			// Caps the search at 3 hops from the starting equipment.
			public int getMaxDepth(){return 3;} // encontrar aterramento em 3 saltos ou menos
		};

		TopologyManager.getInstance().getTopology().bfs(equipment, finder);

		return new LinkedList<SimpleSwitch>(finder.getEquipments());

	}


	public static List<Breaker> findBreakers(ConductingEquipment equipment, EquipmentCandidateStates states,
			Topology.Visitor.Result searchResultWhenFindBreakers, SearchCriteria...criterias){

		// No override, so any equipment of type BREAKER that the base visitor accepts is kept. The
		// caller's Result sets how the traversal goes on after each match.
		EquipmentFinderVisitor<Breaker> finder = new EquipmentFinderVisitor<Breaker>(equipment, states, EquipmentTypeEnum.BREAKER, searchResultWhenFindBreakers, criterias);

		TopologyManager.getInstance().getTopology().bfs(equipment, finder);

		return new LinkedList<Breaker>(finder.getEquipments());

	}
	
	/**
	 * Same breaker search with the visitor's default match result.
	 */
	public static List<Breaker> findBreakers(ConductingEquipment equipment, EquipmentCandidateStates states, SearchCriteria...criterias){

		EquipmentFinderVisitor<Breaker> finder = new EquipmentFinderVisitor<Breaker>(equipment, states, EquipmentTypeEnum.BREAKER, criterias);

		TopologyManager.getInstance().getTopology().bfs(equipment, finder);

		return new LinkedList<Breaker>(finder.getEquipments());

	}
	
	public static List<Breaker> findOperationalBreakers(ConductingEquipment equipment, EquipmentCandidateStates states, SearchCriteria...criterias){

		EquipmentFinderVisitor<Breaker> finder = new EquipmentFinderVisitor<Breaker>(equipment, states, EquipmentTypeEnum.BREAKER, criterias){
			@Override
			protected boolean isEquipmentFoundValid(ConductingEquipment equipment) {
				// Keeps the base visitor's acceptance rule and adds the operational check against
				// the visitor's states.
				return (super.isEquipmentFoundValid(equipment) && isOperational(equipment, this.states));
			}
		};

		TopologyManager.getInstance().getTopology().bfs(equipment, finder);

		return new LinkedList<Breaker>(finder.getEquipments());

	}




	/**
	 * Keeps the switches of the collection that the states report closed, in iteration order.
	 * Non-switches are ignored, a null collection gives an empty list, and the cast to V is
	 * unchecked.
	 */
	public static <T extends ConductingEquipment, V extends Switch> List<V> filterClosedSwitches(Collection<T> equipments, EquipmentCandidateStates states){

		List<V> switches = new ArrayList<V>();

		if (equipments != null){

			for (T equipment : equipments)
				if (equipment instanceof Switch){
					@SuppressWarnings("unchecked")
					V sw = (V) equipment;
					if (states.isClose(sw))
						switches.add(sw);
				}

			return switches;

		}

		return switches;

	}
	/**
	 * Keeps equipment whose BLOCKED property reads true. Missing property data reads as false, so
	 * such equipment is left out.
	 */
	public static <T extends ConductingEquipment, V extends ConductingEquipment> List<V> filterBlockedEquipments(Collection<T> equipments, EquipmentCandidateStates states){

		List<V> blockedEquipments = new ArrayList<V>();

		if (equipments != null){

			for (T equipment : equipments)
				if ( isBlocked(equipment, states) ){
					@SuppressWarnings("unchecked")
					V blockedEquipment = (V) equipment;
					blockedEquipments.add(blockedEquipment);
				}

			return blockedEquipments;

		}

		return blockedEquipments;

	}



	/**
	 * Keeps switches the states report open. It queries isOpen rather than negating isClose, so it
	 * is not defined as the complement of filterClosedSwitches.
	 */
	public static <T extends ConductingEquipment, V extends Switch> List<V> filterOpenedSwitches(Collection<T> equipments, EquipmentCandidateStates states){

		List<V> switches = new ArrayList<V>();

		if (equipments != null){

			for (T equipment : equipments)
				if (equipment instanceof Switch){
					@SuppressWarnings("unchecked")
					V sw = (V) equipment;
					if ( states.isOpen(sw) )
						switches.add(sw);
				}

			return switches;

		}

		return switches;

	}

	/**
	 * Keeps equipment that is blocked or released, using isNonOperational; a null collection gives
	 * an empty list.
	 */
	public static <T extends ConductingEquipment> List<T> filterNonOperationalEquipments(Collection<T> equipments, EquipmentCandidateStates states){

		List<T> nonOperationalEquipments = new ArrayList<T>();

		if (equipments != null){

			for (T equipment : equipments)
				if ( isNonOperational(equipment, states) )
					nonOperationalEquipments.add(equipment);

			return nonOperationalEquipments;

		}

		return nonOperationalEquipments;

	}
	public static <T extends ConductingEquipment> boolean hasNonOperationalEquipments(Collection<T> equipments, EquipmentCandidateStates states){
		return !filterNonOperationalEquipments(equipments, states).isEmpty();
	}

	/**
	 * Keeps equipment that is neither blocked nor released. For a non-null collection, each
	 * element lands either here or in filterNonOperationalEquipments.
	 */
	public static <T extends ConductingEquipment> List<T> filterOperationalEquipments(Collection<T> equipments, EquipmentCandidateStates states){

		List<T> operationalEquipments = new ArrayList<T>();

		if (equipments != null){

			for (T equipment : equipments)
				if ( isOperational(equipment, states) )
					operationalEquipments.add(equipment);

			return operationalEquipments;

		}

		return operationalEquipments;

	}
	public static <T extends ConductingEquipment> boolean hasOperationalEquipments(Collection<T> equipments, EquipmentCandidateStates states){
		return !filterOperationalEquipments(equipments, states).isEmpty();
	}


	/**
	 * Protection means at least one breaker or at least one fuse switch in the collection.
	 */
	public static <T extends ConductingEquipment> boolean hasProtection( Collection<T> equipments ){
		if ( hasBreaker(equipments) || hasFuseSwitch(equipments) )
			return true;
		return false;
	}


	public static <T extends ConductingEquipment> boolean hasRegulationEquipment( Collection<T> equipments ){
		return !filterRegulationEquipments(equipments).isEmpty();
	}
	/**
	 * Returns the first match in the collection's iteration order, or null. For an unordered
	 * collection such as a HashSet, which match comes first is not defined.
	 */
	public static <T extends ConductingEquipment> ConductingEquipment filterRegulationEquipment( Collection<T> equipments ){
		List<ConductingEquipment> regulationEquipments = filterRegulationEquipments(equipments);
		return regulationEquipments.isEmpty() ? null : regulationEquipments.get(0);
	}
	/**
	 * The equipment's own isRegulationEquipment flag decides; a null collection gives an empty
	 * list.
	 */
	public static <T extends ConductingEquipment> List<ConductingEquipment> filterRegulationEquipments( Collection<T> equipments ){

		List<ConductingEquipment> regulationEquipments = new ArrayList<ConductingEquipment>();

		if (equipments != null){

			for (T equipment : equipments)
				if(equipment.isRegulationEquipment())
					regulationEquipments.add(equipment);

			return regulationEquipments;

		}

		return regulationEquipments;

	}


	public static <T extends ConductingEquipment> boolean hasLinkedRegulationEquipment( Collection<T> equipments ){
		return !filterLinkedRegulationEquipments(equipments).isEmpty();
	}
	/**
	 * First match in iteration order, or null when there is none.
	 */
	public static <T extends ConductingEquipment> ConductingEquipment filterLinkedRegulationEquipment( Collection<T> equipments ){
		List<ConductingEquipment> linkedRegulationEquipments = filterLinkedRegulationEquipments(equipments);
		return linkedRegulationEquipments.isEmpty() ? null : linkedRegulationEquipments.get(0);
	}
	/**
	 * Uses the equipment's isLinkedRegulationEquipment flag; a null collection gives an empty
	 * list.
	 */
	public static <T extends ConductingEquipment> List<ConductingEquipment> filterLinkedRegulationEquipments( Collection<T> equipments ){

		List<ConductingEquipment> linkedRegulationEquipments = new ArrayList<ConductingEquipment>();

		if (equipments != null){

			for (T equipment : equipments)
				if(equipment.isLinkedRegulationEquipment())
					linkedRegulationEquipments.add(equipment);

			return linkedRegulationEquipments;

		}

		return linkedRegulationEquipments;

	}




	public static <T extends ConductingEquipment> boolean hasBusbar( Collection<T> equipments ){
		return !filterBusbars(equipments).isEmpty();
	}
	/**
	 * First busbar section in iteration order, or null.
	 */
	public static <T extends ConductingEquipment> BusbarSection filterBusbar( Collection<T> equipments ){
		List<BusbarSection> busbars = filterBusbars(equipments);
		return busbars.isEmpty() ? null : busbars.get(0);
	}
	/**
	 * Selection by type enum; the cast to BusbarSection relies on that enum matching the class.
	 */
	public static <T extends ConductingEquipment> List<BusbarSection> filterBusbars( Collection<T> equipments ){

		List<BusbarSection> busbars = new ArrayList<BusbarSection>();

		if (equipments != null){

			for (T equipment : equipments)
				if(isBusbar(equipment))
					busbars.add((BusbarSection)equipment);

			return busbars;

		}

		return busbars;

	}


	public static <T extends ConductingEquipment> boolean hasBreaker( Collection<T> equipments ){
		return !filterBreakers(equipments).isEmpty();
	}
	/**
	 * First breaker in iteration order, or null.
	 */
	public static <T extends ConductingEquipment> Breaker filterBreaker( Collection<T> equipments ){
		List<Breaker> breakers = filterBreakers(equipments);
		return breakers.isEmpty() ? null : breakers.get(0);
	}
	/**
	 * Every equipment of type BREAKER, whatever its normal, bypass or central flags.
	 */
	public static <T extends ConductingEquipment> List<Breaker> filterBreakers( Collection<T> equipments ){

		List<Breaker> breakers = new ArrayList<Breaker>();

		if (equipments != null){

			for (T equipment : equipments)
				if(isBreaker(equipment))
					breakers.add((Breaker)equipment);

			return breakers;

		}

		return breakers;

	}

	public static <T extends ConductingEquipment> boolean hasNormalBreaker( Collection<T> equipments ){
		return !filterNormalBreakers(equipments).isEmpty();
	}
	public static <T extends ConductingEquipment> Breaker filterNormalBreaker( Collection<T> equipments ){
		List<Breaker> breakers = filterNormalBreakers(equipments);
		return breakers.isEmpty() ? null : breakers.get(0);
	}
	/**
	 * Only breakers whose isNormal flag is set.
	 */
	public static <T extends ConductingEquipment> List<Breaker> filterNormalBreakers( Collection<T> equipments ){

		List<Breaker> breakers = new ArrayList<Breaker>();

		if (equipments != null){

			for (T equipment : equipments)
				if(isNormalBreaker(equipment))
					breakers.add((Breaker)equipment);

			return breakers;

		}

		return breakers;

	}

	public static <T extends ConductingEquipment> boolean hasBypassBreaker( Collection<T> equipments ){
		return !filterBypassBreakers(equipments).isEmpty();
	}
	public static <T extends ConductingEquipment> Breaker filterBypassBreaker( Collection<T> equipments ){
		List<Breaker> breakers = filterBypassBreakers(equipments);
		return breakers.isEmpty() ? null : breakers.get(0);
	}
	/**
	 * Only breakers whose isBypass flag is set.
	 */
	public static <T extends ConductingEquipment> List<Breaker> filterBypassBreakers( Collection<T> equipments ){

		List<Breaker> breakers = new ArrayList<Breaker>();

		if (equipments != null){

			for (T equipment : equipments)
				if(isBypassBreaker(equipment))
					breakers.add((Breaker)equipment);

			return breakers;

		}

		return breakers;

	}

	public static <T extends ConductingEquipment> boolean hasCentralBreaker( Collection<T> equipments ){
		return !filterCentralBreakers(equipments).isEmpty();
	}
	public static <T extends ConductingEquipment> Breaker filterCentralBreaker( Collection<T> equipments ){
		List<Breaker> breakers = filterCentralBreakers(equipments);
		return breakers.isEmpty() ? null : breakers.get(0);
	}
	/**
	 * Only breakers whose isCentral flag is set.
	 */
	public static <T extends ConductingEquipment> List<Breaker> filterCentralBreakers( Collection<T> equipments ){

		List<Breaker> breakers = new ArrayList<Breaker>();

		if (equipments != null){

			for (T equipment : equipments)
				if(isCentralBreaker(equipment))
					breakers.add((Breaker)equipment);

			return breakers;

		}

		return breakers;

	}


	public static <T extends ConductingEquipment> boolean hasSimpleSwitch( Collection<T> equipments ){
		return !filterSimpleSwitches(equipments).isEmpty();
	}
	public static <T extends ConductingEquipment> SimpleSwitch filterSimpleSwitch( Collection<T> equipments ){
		List<SimpleSwitch> switches = filterSimpleSwitches(equipments);
		return switches.isEmpty() ? null : switches.get(0);
	}
	/**
	 * Every simple switch, ground, bypass and fuse switches included.
	 */
	public static <T extends ConductingEquipment> List<SimpleSwitch> filterSimpleSwitches( Collection<T> equipments ){

		List<SimpleSwitch> switches = new ArrayList<SimpleSwitch>();

		if (equipments != null){

			for (T equipment : equipments)
				if(isSimpleSwitch(equipment))
					switches.add((SimpleSwitch)equipment);

			return switches;

		}

		return switches;

	}

	public static <T extends ConductingEquipment> boolean hasNormalSimpleSwitch( Collection<T> equipments ){
		return !filterNormalSimpleSwitches(equipments).isEmpty();
	}
	public static <T extends ConductingEquipment> SimpleSwitch filterNormalSimpleSwitch( Collection<T> equipments ){
		List<SimpleSwitch> switches = filterNormalSimpleSwitches(equipments);
		return switches.isEmpty() ? null : switches.get(0);
	}
	/**
	 * Here "normal" means any simple switch that is not a ground switch, so bypass and fuse
	 * switches are included.
	 */
	public static <T extends ConductingEquipment> List<SimpleSwitch> filterNormalSimpleSwitches( Collection<T> equipments ){

		List<SimpleSwitch> switches = new ArrayList<SimpleSwitch>();

		if (equipments != null){

			for (T equipment : equipments)
				if(isNormalSimpleSwitch(equipment))
					switches.add((SimpleSwitch)equipment);

			return switches;

		}

		return switches;

	}

	public static <T extends ConductingEquipment> boolean hasBypassSwitch( Collection<T> equipments ){
		return !filterBypassSwitches(equipments).isEmpty();
	}
	public static <T extends ConductingEquipment> SimpleSwitch filterBypassSwitch( Collection<T> equipments ){
		List<SimpleSwitch> switches = filterBypassSwitches(equipments);
		return switches.isEmpty() ? null : switches.get(0);
	}
	/**
	 * Only simple switches whose isBypass flag is set.
	 */
	public static <T extends ConductingEquipment> List<SimpleSwitch> filterBypassSwitches( Collection<T> equipments ){

		List<SimpleSwitch> switches = new ArrayList<SimpleSwitch>();

		if (equipments != null){

			for (T equipment : equipments)
				if(isBypassSwitch(equipment))
					switches.add((SimpleSwitch)equipment);

			return switches;

		}

		return switches;

	}

	public static <T extends ConductingEquipment> boolean hasFuseSwitch( Collection<T> equipments ){
		return !filterFuseSwitches(equipments).isEmpty();
	}
	public static <T extends ConductingEquipment> SimpleSwitch filterFuseSwitch( Collection<T> equipments ){
		List<SimpleSwitch> switches = filterFuseSwitches(equipments);
		return switches.isEmpty() ? null : switches.get(0);
	}
	/**
	 * Only simple switches whose isFuse flag is set.
	 */
	public static <T extends ConductingEquipment> List<SimpleSwitch> filterFuseSwitches( Collection<T> equipments ){

		List<SimpleSwitch> switches = new ArrayList<SimpleSwitch>();

		if (equipments != null){

			for (T equipment : equipments)
				if(isFuseSwitch(equipment))
					switches.add((SimpleSwitch)equipment);

			return switches;

		}

		return switches;

	}
	
	public static <T extends ConductingEquipment> boolean hasGroundSwitch( Collection<T> equipments ){
		return !filterGroundSwitches(equipments).isEmpty();
	}
	public static <T extends ConductingEquipment> SimpleSwitch filterGroundSwitch( Collection<T> equipments ){
		List<SimpleSwitch> switches = filterGroundSwitches(equipments);
		return switches.isEmpty() ? null : switches.get(0);
	}
	/**
	 * Only simple switches whose isGround flag is set.
	 */
	public static <T extends ConductingEquipment> List<SimpleSwitch> filterGroundSwitches( Collection<T> equipments ){

		List<SimpleSwitch> switches = new ArrayList<SimpleSwitch>();

		if (equipments != null){

			for (T equipment : equipments)
				if(isGroundSwitch(equipment))
					switches.add((SimpleSwitch)equipment);

			return switches;

		}

		return switches;

	}
	


	public static <T extends ConductingEquipment> boolean hasBusbarSwitch( Collection<T> equipments ){
		return !filterBusbarSwitches(equipments).isEmpty();
	}
	public static <T extends ConductingEquipment> SimpleSwitch filterBusbarSwitch( Collection<T> equipments ){
		List<SimpleSwitch> switches = filterBusbarSwitches(equipments);
		return switches.isEmpty() ? null : switches.get(0);
	}
	/**
	 * Simple switches with at least two terminals connected to busbar sections, as decided by
	 * isBusbarSwitch.
	 */
	public static <T extends ConductingEquipment> List<SimpleSwitch> filterBusbarSwitches( Collection<T> equipments ){

		List<SimpleSwitch> switches = new ArrayList<SimpleSwitch>();

		if (equipments != null){

			for (T equipment : equipments)
				if(isBusbarSwitch(equipment))
					switches.add((SimpleSwitch)equipment);

			return switches;

		}

		return switches;

	}
	


	public static <T extends ConductingEquipment> boolean hasRegulationBreaker( Collection<T> equipments ){
		return !filterRegulationBreakers(equipments).isEmpty();
	}
	public static <T extends ConductingEquipment> Breaker filterRegulationBreaker( Collection<T> equipments ){
		List<Breaker> breakers = filterRegulationBreakers(equipments);
		return breakers.isEmpty() ? null : breakers.get(0);
	}
	/**
	 * Breakers connected to any regulation equipment type, as decided by isRegulationSwitch.
	 */
	public static <T extends ConductingEquipment> List<Breaker> filterRegulationBreakers( Collection<T> equipments ){

		List<Breaker> regulationBreakers = new ArrayList<Breaker>();

		if (equipments != null){

			for (T equipment : equipments)
				if (isRegulationBreaker(equipment))
					regulationBreakers.add((Breaker)equipment);

			return regulationBreakers;

		}

		return regulationBreakers;

	}
	


	/**
	 * Keeps breakers that are central or that reach a central breaker. Each non-central breaker
	 * costs one topology traversal through hasConnectionWithCentral.
	 */
	public static <T extends ConductingEquipment> List<Breaker> filterBreakerAndAHalfBreakers(Collection<T> equipments){

		List<Breaker> bayBreakers = new LinkedList<Breaker>();

		if (equipments != null){

			for (Breaker breaker : filterBreakers(equipments))
				if (isBreakerAndAHalfSwitch( breaker ))
					bayBreakers.add(breaker);

			return bayBreakers;

		}

		return bayBreakers;

	}
	
	
	public static boolean hasEnergizedBusbar(Collection<ConductingEquipment> equipments, EquipmentCandidateStates states){

		// Stops at the first hit. A piece of equipment counts if it is an energized busbar section
		// itself, or if it is connected to an energized busbar section of its own voltage level.
		// Busbars at other voltage levels are never checked.
		for (ConductingEquipment equipment : equipments){

			//if for itself
			if ( equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION && states.isEnergized(equipment) )
				return true;

			//if for connections
			for (ConductingEquipment busbar : equipment.getVoltageLevel().getBusbarSections())
				if ( equipment.isConnectedTo(busbar) && states.isEnergized(busbar) )
					return true;

		}

		return false;

	}



	/* TESTS */


	public static <T extends ConductingEquipment> boolean isSwitch(T equipment){
		// Tested with instanceof rather than the type enum, so breakers count as well:
		// isRegulationBreaker passes a Breaker where a Switch is expected.
		return equipment instanceof Switch;
	}
	/**
	 * A bypass equipment is either a bypass breaker or a bypass switch.
	 */
	public static <T extends ConductingEquipment> boolean isBypassEquipment(T equipment){
		return (isBypassBreaker(equipment) || isBypassSwitch(equipment));
	}

	public static <T extends ConductingEquipment> boolean isBreaker(T equipment){
		return equipment.getEquipmentType() == EquipmentTypeEnum.BREAKER;
	}
	/**
	 * The && short-circuit runs the Breaker cast only after the type check has passed; the same
	 * guard protects the casts in the tests below.
	 */
	public static <T extends ConductingEquipment> boolean isNormalBreaker(T equipment){
		return ( isBreaker(equipment) && ((Breaker)equipment).isNormal() );
	}
	public static <T extends ConductingEquipment> boolean isBypassBreaker(T equipment){
		return ( isBreaker(equipment) && ((Breaker)equipment).isBypass() );
	}
	public static <T extends ConductingEquipment> boolean isCentralBreaker(T equipment){
		return ( isBreaker(equipment) && ((Breaker)equipment).isCentral() );
	}

	public static <T extends ConductingEquipment> boolean isBusbar(T equipment){
		return equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION;
	}

	public static boolean isRegulationBreaker(ConductingEquipment equipment){
		if ( isBreaker(equipment) && isRegulationSwitch( (Breaker) equipment ) )
			return true;

		return false;
	}
	/**
	 * True when the switch is connected to equipment of any of the regulation types, checked one
	 * type at a time and stopping at the first match.
	 */
	public static boolean isRegulationSwitch(Switch sw){
		for (EquipmentTypeEnum equipmentType : EquipmentTypeEnum.getRegulationEquipmentTypes())
			if (sw.isConnectedTo(equipmentType))
				return true;
		return false;
	}

	public static <T extends ConductingEquipment> boolean isSimpleSwitch(T equipment){
		return equipment.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH;
	}
	/**
	 * Only the ground flag is checked, so bypass and fuse switches count as normal here.
	 */
	public static <T extends ConductingEquipment> boolean isNormalSimpleSwitch(T equipment){
		return ( isSimpleSwitch(equipment) && !((SimpleSwitch)equipment).isGround() );
	}
	public static <T extends ConductingEquipment> boolean isBypassSwitch(T equipment){
		return ( isSimpleSwitch(equipment) && ((SimpleSwitch)equipment).isBypass() );
	}
	public static <T extends ConductingEquipment> boolean isFuseSwitch(T equipment){
		return ( isSimpleSwitch(equipment) && ((SimpleSwitch)equipment).isFuse() );
	}
	public static <T extends ConductingEquipment> boolean isGroundSwitch(T equipment){
		return (isSimpleSwitch(equipment) && ((SimpleSwitch)equipment).isGround());
	}
	
	public static <T extends ConductingEquipment> boolean isBusbarSwitch(T equipment){

		if (!isSimpleSwitch(equipment))
			return false;
		else{

			//chave simples com duas pontas em barra, como a chave de acoplamento de barras

			int busbarCounter = 0;
			
			// Counts terminals that touch a busbar section. Both terminals on busbars gives 2 and
			// true; one on a busbar and one on a breaker gives 1 and false.
			for (Terminal terminal : equipment.getTerminals())
				if ( terminal.isConnectedTo(EquipmentTypeEnum.BUSBARSECTION) )
					busbarCounter += 1;

			if (busbarCounter >= 2)
				return true;

			return false;

		}
	}

	/**
	 * A switch qualifies if it is central itself, or if a central breaker can be reached without
	 * crossing busbars or leaving its voltage level. The search runs with null states.
	 */
	public static <T extends ConductingEquipment> boolean isBreakerAndAHalfSwitch(T equipment){
		if (equipment instanceof Switch){

			Switch sw = (Switch) equipment;

			if ( sw.isCentral() || hasConnectionWithCentral(sw, null) )
				return true;

		}
		return false;
	}

	/**
	 * Finds breakers around the equipment, skipping past busbars and other voltage levels, and
	 * asks whether any of them is central.
	 */
	public static boolean hasConnectionWithCentral(ConductingEquipment equipment, EquipmentCandidateStates states) {
		return TopologyUtil.hasCentralBreaker(TopologyUtil.findBreakers(equipment, states, SearchCriteriaEnum.SKIP_ON_BUSBAR, SearchCriteriaEnum.SKIP_ON_OTHER_VOLTAGE_LEVELS));
	}




	/*				TOPOLOGY MANAGEMENT 			*/


	public static void forceTopologyStatesLoad(String topologyFileName, String statesFileName) throws TopologyXmlReaderException{
		// Gets the manager for the given topology and states files and at once asks it for the
		// topology, discarding the result. Read errors therefore surface here as
		// TopologyXmlReaderException.
		TopologyManager.getInstance(topologyFileName, true, statesFileName, false).getTopology();
	}




	/* EQUIPMENT HELPERS */

	public static boolean isHighVoltageEquipment(ConductingEquipment equipment){

		// alta tensão, ≥ 500kV

		if ( equipment.getVoltageLevel().getBaseVoltage().getValue() >= VoltageLevelEnum.KV_500.getValue() )
			return true;

		return false;

	}
	/**
	 * Only transmission line segments can be generator links; for them the segment's own isLink
	 * flag decides, and every other type gives false.
	 */
	public static boolean isGeneratorLink(ConductingEquipment equipment) {

		if (equipment.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT){

			TransmissionLineSegment segment = (TransmissionLineSegment) equipment;
			return segment.isLink();

		}

		return false;

	}

	public static boolean isEnergizable(ConductingEquipment equipment) {
		
		// Busbar sections are searched before generators, and the method returns on the first
		// source type found.
		EquipmentTypeEnum[] energySourceTypes = {EquipmentTypeEnum.BUSBARSECTION, EquipmentTypeEnum.GENERATOR};

		for (EquipmentTypeEnum sourceType : energySourceTypes){
			
			// Each source type gets its own traversal, with null states. It finishes on the first
			// match, stays within the starting voltage level and goes at most 8 hops, as the
			// override below sets.
			EquipmentFinderVisitor<?> visitor = new EquipmentFinderVisitor<ConductingEquipment>(equipment, null,
					sourceType, Topology.Visitor.Result.FINISH, SearchCriteriaEnum.SKIP_ON_OTHER_VOLTAGE_LEVELS){
				public int getMaxDepth(){
					return 8;
				}
			};
			TopologyManager.getInstance().getTopology().bfs( equipment, visitor );

			if ( visitor.hasFoundEquipments() )
				return true;
			
		}
		
		return false;
		
	}




	/* EQUIPMENT PROPERTIES */
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T extends Equipment> Set<T> getNonOperationalEquipments(EquipmentCandidateStates states){
		
		// A set, so equipment that is both blocked and released appears only once in the union.
		Set<Equipment> equipments = new HashSet<Equipment>();
		
		equipments.addAll( getEquipmentsByProperty(states, EquipmentPropertyEnum.BLOCKED, true) );
		equipments.addAll( getEquipmentsByProperty(states, EquipmentPropertyEnum.RELEASED, true) );
		
		// The detour through a raw Set retypes the elements without a runtime check; callers must
		// ask for a T that every stored equipment really is.
		return (Set<T>) (Set) equipments;
		
	}

	/**
	 * True as soon as one terminal is not energized. An equipment with no terminals gives false.
	 */
	public static boolean hasDesenergizedTerminal(ConductingEquipment equipment, EquipmentCandidateStates states){

		for (Terminal terminal : equipment.getTerminals())
			if ( !isEnergized(terminal, states) )
				return true;

		return false;

	}
	/**
	 * True as soon as one terminal is energized; an equipment with no terminals gives false.
	 */
	public static boolean hasEnergizedTerminal(ConductingEquipment equipment, EquipmentCandidateStates states){

		for (Terminal terminal : equipment.getTerminals())
			if ( isEnergized(terminal, states) )
				return true;

		return false;

	}
	/**
	 * A terminal counts as energized when any equipment listed by getEquipmentsFrom is energized
	 * in the states. A terminal with none listed is not energized.
	 */
	public static boolean isEnergized(Terminal terminal, EquipmentCandidateStates states){

		for (ConductingEquipment equipmentFrom : terminal.getEquipmentsFrom())
			if ( isEnergized(equipmentFrom, states) )
				return true;

		return false;

	}
	/**
	 * Thin wrapper so terminal and equipment checks read alike; the states object alone decides.
	 */
	public static <T extends ConductingEquipment> boolean isEnergized(T equipment, EquipmentCandidateStates states){
		return states.isEnergized(equipment);
	}
	
	
	
	/* manage EQUIPMENT PROPERTIES */
	
	public static <T extends Equipment> boolean isOperational(T equipment, EquipmentCandidateStates states){
		// Only BLOCKED and RELEASED matter here; PRE_RELEASED and SUPERVISED play no part in being
		// operational.
		return !isBlocked(equipment, states) && !isReleased(equipment, states);
	}
	public static <T extends Equipment> boolean isNonOperational(T equipment, EquipmentCandidateStates states){
		return !isOperational(equipment, states);
	}

	/**
	 * Reads only this object's own flag; a line is not judged by its segments. Missing data reads
	 * as false.
	 */
	public static <T extends Equipment> boolean isBlocked(T equipment, EquipmentCandidateStates states){
		return getEquipmentProperty(states, EquipmentPropertyEnum.BLOCKED, equipment);
	}
	/**
	 * Setting the flag on a line or transformer also sets it on every segment or winding, through
	 * setEquipmentProperty.
	 */
	public static <T extends Equipment> void setBlocked(T equipment, EquipmentCandidateStates states, boolean state){
		setEquipmentProperty(states, EquipmentPropertyEnum.BLOCKED, equipment, state);
	}
	public static <T extends Equipment> void setBlocked(List<T> equipments, EquipmentCandidateStates states, boolean state){
		
		for (T equipment : equipments)
			setBlocked(equipment, states, state);
		
	}
	/**
	 * Resolves the name with the placeholder fallback; an unknown name throws before any state is
	 * changed.
	 */
	public static void setBlocked(String equipName, EquipmentCandidateStates states, boolean state) throws TopologyException{
		setBlocked(TopologyUtil.<ConductingEquipment>getEquipment(equipName), states, state);
	}

	/**
	 * Missing RELEASED data reads as false, so such equipment counts as not released.
	 */
	public static <T extends Equipment> boolean isReleased(T equipment, EquipmentCandidateStates states){
		return getEquipmentProperty(states, EquipmentPropertyEnum.RELEASED, equipment);
	}
	public static <T extends Equipment> void setReleased(T equipment, EquipmentCandidateStates states, boolean state){
		setEquipmentProperty(states, EquipmentPropertyEnum.RELEASED, equipment, state);
	}
	/**
	 * Unknown names throw before any state is changed, as in setBlocked by name.
	 */
	public static void setReleased(String equipName, EquipmentCandidateStates states, boolean state) throws TopologyException{
		setReleased(TopologyUtil.<ConductingEquipment>getEquipment(equipName), states, state);
	}
	public static <T extends Equipment> void setReleased(List<T> equipments, EquipmentCandidateStates states, boolean state){
		
		for (T equipment : equipments)
			setReleased(equipment, states, state);
		
	}
	
	/**
	 * PRE_RELEASED is stored and read like the other flags but is not used by isOperational.
	 */
	public static <T extends Equipment> boolean isPreReleased(T equipment, EquipmentCandidateStates states){
		return getEquipmentProperty(states, EquipmentPropertyEnum.PRE_RELEASED, equipment);
	}
	public static <T extends Equipment> void setPreReleased(T equipment, EquipmentCandidateStates states, boolean state){
		setEquipmentProperty(states, EquipmentPropertyEnum.PRE_RELEASED, equipment, state);
	}
	/**
	 * Name lookup uses the placeholder fallback before the flag is set.
	 */
	public static void setPreReleased(String equipName, EquipmentCandidateStates states, boolean state) throws TopologyException{
		setPreReleased(TopologyUtil.<ConductingEquipment>getEquipment(equipName), states, state);
	}
	public static <T extends Equipment> void setPreReleased(List<T> equipments, EquipmentCandidateStates states, boolean state){
		
		for (T equipment : equipments)
			setPreReleased(equipment, states, state);
		
	}
	
	/**
	 * Read-only here: this class offers no setter for SUPERVISED, and missing data reads as false.
	 */
	public static <T extends Equipment> boolean isSupervised(T equipment, EquipmentCandidateStates states){
		return getEquipmentProperty(states, EquipmentPropertyEnum.SUPERVISED, equipment);
	}
	
	
	
	/**
	 * The equipment itself is written first, then each part from getComponents. For plain
	 * conducting equipment that list holds the equipment itself, so it is written twice with the
	 * same value.
	 */
	private static void setEquipmentProperty(EquipmentCandidateStates states, EquipmentPropertyEnum property, Equipment equipment, boolean value){
		
		states.setPropertyState(property.name(), equipment, value);
		
		for (ConductingEquipment component : getComponents(equipment))
			states.setPropertyState(property.name(), component, value);
		
	}
	/**
	 * An EquipmentCandidateStatesException, for example when there is no data for this property or
	 * equipment, is read as false rather than passed on.
	 */
	private static boolean getEquipmentProperty(EquipmentCandidateStates states, EquipmentPropertyEnum property, Equipment equipment){
		
		try {
			
			return states.getPropertyState(property.name(), equipment);
			
		} catch (EquipmentCandidateStatesException e) {return false;}
		
	}
	/**
	 * Returns every equipment whose stored value for the property is Boolean.TRUE. A states
	 * exception gives Collections.emptyList(), which cannot be modified.
	 */
	private static Collection<Equipment> getEquipmentsByProperty(EquipmentCandidateStates states, EquipmentPropertyEnum property, boolean value){

		try {

			Map<Equipment, Boolean> map = states.getPropertyStates(property.name());
			return ObjectUtils.getKeysWithValue(map, Boolean.TRUE);
			
		} catch (EquipmentCandidateStatesException e) {return Collections.emptyList();}
		
	}
	
	
	
	
	/* CONTAINERS */
	
	public static <T> List<T> findEquipments(PowerSystemResourceContainer<?> container, EquipmentTypeEnum type){
		
		// Depth-first walk of the container tree. A resource is both matched against the type and,
		// if it is a container, descended into, so nested matches come after their parent in the
		// list. The cast to T is unchecked.
		List<T> equipments = new LinkedList<T>();
		
		for (PowerSystemResource resource : container.getContainedResources()){
			
			if (resource instanceof Equipment){
				
				Equipment equipment = (Equipment) resource;
				
				if (equipment.getEquipmentType() == type)
					equipments.add((T)resource);
				
			}
			
			if (resource instanceof PowerSystemResourceContainer){
				
				PowerSystemResourceContainer<?> childContainer = (PowerSystemResourceContainer<?>) resource;
				
				// Recursion goes as deep as the containers nest; each level adds its matches to
				// its parent's list.
				equipments.addAll( findEquipments(childContainer, type) );
				
			}
			
		}
		
		return equipments;
		
	}
	
	/**
	 * Lines anywhere beneath the container, nested containers included.
	 */
	public static List<TransmissionLine> findTransmissionLines(PowerSystemResourceContainer<?> container){
		return findEquipments(container, EquipmentTypeEnum.TRANSMISSIONLINE);
	}
	public static List<TransmissionLineSegment> findTransmissionLineSegments(PowerSystemResourceContainer<?> container){
		return findEquipments(container, EquipmentTypeEnum.TRANSMISSIONLINESEGMENT);
	}
	/**
	 * Keeps the segments whose parent line is flagged as coming from a consumer, in the order
	 * findTransmissionLineSegments gives them.
	 */
	public static List<TransmissionLineSegment> findLoads(PowerSystemResourceContainer<?> container){
		
		List<TransmissionLineSegment> segments = new LinkedList<TransmissionLineSegment>();
		
		for (TransmissionLineSegment segment : findTransmissionLineSegments(container)){
			
			if ( segment.getTransmissionLine().isFromConsumer() )
				segments.add(segment);
			
		}
		
		
		return segments;
		
	}
	/**
	 * Breakers anywhere beneath the container, found by type enum rather than by a topology
	 * traversal.
	 */
	public static List<Breaker> findBreakers(PowerSystemResourceContainer<?> container){
		return findEquipments(container, EquipmentTypeEnum.BREAKER);
	}
	/**
	 * Simple switches of every kind beneath the container, ground switches included.
	 */
	public static List<SimpleSwitch> findSimpleSwitches(PowerSystemResourceContainer<?> container){
		return findEquipments(container, EquipmentTypeEnum.SIMPLESWITCH);
	}



}
