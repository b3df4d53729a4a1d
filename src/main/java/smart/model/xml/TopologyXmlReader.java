/*
 * Builds a Topology from an XML document in three passes. The first pass reads regions, their
 * substations, the voltage levels and the equipment. The second joins segments into lines by name,
 * and the third resolves busbar associations by name once all equipment exists. The fields hold
 * the state of one read, and read resets them at the start of each call. Connectivity nodes are
 * made the first time a name is seen and then shared by that name, which is how terminals of
 * different equipment end up joined.
 */
package smart.model.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.CapacitorBank;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.ConnectivityNode;
import smart.model.topology.ConnectivityNodeImpl;
import smart.model.topology.Generator;
import smart.model.topology.PowerTransformer;
import smart.model.topology.Reactor;
import smart.model.topology.RegionalArea;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.StaticCompensator;
import smart.model.topology.SubstationImpl;
import smart.model.topology.SynchronousCompensator;
import smart.model.topology.Terminal;
import smart.model.topology.TerminalImpl;
import smart.model.topology.Topology;
import smart.model.topology.TransformerWindingImpl;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.model.topology.TransmissionLineSegmentImpl;
import smart.model.topology.VoltageLevel;
import smart.model.topology.VoltageLevelEnum;
import smart.smartswitch.util.text.EquipmentNameUtil;
import smart.smartswitch.util.text.FileUtil;

/**
 * Reads a topology XML file (topology / region / substation / voltageLevel / equipment elements, then lines) with the
 * JDK's DOM parser.
 */
public class TopologyXmlReader {

	/**
	 * The topology being built by the current read call.
	 */
	private Topology topology;
	/**
	 * Nodes by name for the current read. A name listed by several equipment elements maps to one
	 * shared node.
	 */
	private Map<String, ConnectivityNode> nodes;
	/**
	 * Busbars, each with the name of its associated bus. The name is resolved only after every
	 * substation has been read, because the named busbar may come later in the document.
	 */
	private Map<BusbarSection, String> associatedBuses;

	/**
	 * @param fileName
	 *            Path of the file (else a classpath resource).
	 * @return The topology read.
	 * @throws TopologyXmlReaderException
	 *             When the file cannot be read or is invalid.
	 */
	public Topology read(String fileName) throws TopologyXmlReaderException {
		// Resetting these here lets one reader read another file without carrying over nodes or
		// pending busbar links.
		topology = new Topology();
		nodes = new HashMap<String, ConnectivityNode>();
		associatedBuses = new HashMap<BusbarSection, String>();
		Document document;
		try {
			InputStream input = FileUtil.getResourceAsStream(fileName);
			try {
				// Uses the default JDK factory settings, with no validation and no namespace
				// awareness. Malformed XML surfaces as SAXException, and the finally block closes
				// the stream even then.
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
			}
			finally {
				input.close();
			}
		}
		catch (IOException e) {
			throw new TopologyXmlReaderException("Cannot read topology file " + fileName, e);
		}
		catch (SAXException e) {
			throw new TopologyXmlReaderException("Invalid topology file " + fileName, e);
		}
		catch (ParserConfigurationException e) {
			throw new TopologyXmlReaderException("Cannot read topology file " + fileName, e);
		}
		try {
			// A region is read only for its name and its substations. The RegionalArea is attached
			// to each substation, and it is not added to the topology here.
			for (Element region : children(document.getDocumentElement(), "region")) {
				RegionalArea area = new RegionalArea(region.getAttribute("name"));
				for (Element substation : children(region, "substation")) {
					readSubstation(substation, area);
				}
			}
			// Lines are read after all substations because readLine looks up its segments by name,
			// and a segment not yet added could not be found.
			for (Element line : children(document.getDocumentElement(), "line")) {
				readLine(line);
			}
			// Resolved last, so a busbar may name an associated bus declared anywhere in the file.
			// An unknown name ends the read.
			for (Map.Entry<BusbarSection, String> entry : associatedBuses.entrySet()) {
				entry.getKey().setAssociatedBus((BusbarSection) topology.getEquipment(entry.getValue()));
			}
		}
		catch (ResourceNotFoundException e) {
			// Lookup failures from lines and busbar links are reported as an invalid file, and the
			// lookup message is kept.
			throw new TopologyXmlReaderException("Invalid topology file " + fileName + ": " + e.getMessage(), e);
		}
		return topology;
	}

	/**
	 * Adds the substation, then each of its voltageLevel children, then each child element of a
	 * level as equipment, with terminals wired from the equipment's nodes attribute.
	 */
	private void readSubstation(Element element, RegionalArea area) throws TopologyXmlReaderException {
		SubstationImpl substation = new SubstationImpl();
		substation.setName(element.getAttribute("name"));
		substation.setRegionalArea(area);
		topology.addResource(substation);
		for (Element levelElement : children(element, "voltageLevel")) {
			VoltageLevelEnum baseVoltage;
			try {
				// The kv attribute must be a constant name such as KV_230. Any other text throws
				// IllegalArgumentException, which is rethrown below as an unknown voltage.
				baseVoltage = VoltageLevelEnum.valueOf(levelElement.getAttribute("kv"));
			}
			catch (IllegalArgumentException e) {
				throw new TopologyXmlReaderException("Unknown voltage " + levelElement.getAttribute("kv"), e);
			}
			VoltageLevel level = new VoltageLevel(levelElement.getAttribute("name"), baseVoltage);
			substation.addVoltageLevel(level);
			topology.addResource(level);
			// Every child element of a level is taken as equipment. createEquipment rejects tags
			// it does not know, so a stray element aborts the whole read.
			for (Element equipmentElement : children(levelElement, null)) {
				ConductingEquipment equipment = createEquipment(equipmentElement);
				// The name is set before connect, which builds the terminal names from it.
				equipment.setName(equipmentElement.getAttribute("name"));
				equipment.setSubstation(substation);
				equipment.setVoltageLevel(level);
				// a generator is a source unless told otherwise
				equipment.setSource(equipmentElement.hasAttribute("source") ? Boolean.parseBoolean(equipmentElement.getAttribute("source"))
						: equipment instanceof Generator);
				// Each whitespace-separated name becomes one terminal, in that order. For example,
				// nodes="N1 N2" on equipment B1 gives T1-B1 on node N1 and T2-B1 on node N2.
				for (String nodeName : equipmentElement.getAttribute("nodes").trim().split("\\s+")) {
					connect(equipment, nodeName);
				}
				level.addEquipment(equipment);
				topology.addResource(equipment);
				// Runs after the substation and level are set, because addWinding copies them to a
				// transformer it creates.
				if (equipment instanceof TransformerWindingImpl) {
					addWinding((TransformerWindingImpl) equipment, equipmentElement);
				}
			}
		}
	}

	/**
	 * Chooses the equipment class from the tag. For breakers and switches the kind attribute sets
	 * the flags, and any other kind leaves them all false.
	 */
	private ConductingEquipment createEquipment(Element element) throws TopologyXmlReaderException {
		String tag = element.getTagName();
		String kind = element.getAttribute("kind");
		if ("busbar".equals(tag)) {
			BusbarSection busbar = new BusbarSection();
			if (element.hasAttribute("associatedBus")) {
				// Only the name is stored here, because the target busbar may be declared later in
				// the document.
				associatedBuses.put(busbar, element.getAttribute("associatedBus"));
			}
			return busbar;
		}
		if ("breaker".equals(tag)) {
			Breaker breaker = new Breaker();
			breaker.setBypass("bypass".equals(kind));
			breaker.setCentral("central".equals(kind));
			// The initial position comes from EquipmentNameUtil applied to the name, not from an
			// attribute. A states file read by TopologyStatesReader can change it afterwards.
			breaker.setOpen(EquipmentNameUtil.getOpenState(element.getAttribute("name")));
			return breaker;
		}
		if ("switch".equals(tag)) {
			SimpleSwitch sw = new SimpleSwitch();
			sw.setBypass("bypass".equals(kind));
			sw.setGround("ground".equals(kind));
			sw.setFuse("fuse".equals(kind));
			sw.setOpen(EquipmentNameUtil.getOpenState(element.getAttribute("name")));
			return sw;
		}
		if ("segment".equals(tag)) {
			TransmissionLineSegmentImpl segment = new TransmissionLineSegmentImpl();
			// Boolean.parseBoolean is true only for "true" in any case. Any other value, or none,
			// leaves the segment as a non-link.
			segment.setLink(Boolean.parseBoolean(element.getAttribute("link")));
			return segment;
		}
		if ("winding".equals(tag)) {
			return new TransformerWindingImpl();
		}
		if ("capacitorBank".equals(tag)) {
			return new CapacitorBank();
		}
		if ("reactor".equals(tag)) {
			return new Reactor();
		}
		if ("staticCompensator".equals(tag)) {
			return new StaticCompensator();
		}
		if ("synchronousCompensator".equals(tag)) {
			return new SynchronousCompensator();
		}
		if ("generator".equals(tag)) {
			return new Generator();
		}
		// Reached for any tag not matched above. Tags are compared case-sensitively, so "Breaker"
		// also ends up here.
		throw new TopologyXmlReaderException("Unknown element " + tag + " " + element.getAttribute("name"));
	}

	/**
	 * Adds terminal T&lt;i&gt;-&lt;name&gt; of the equipment on the node.
	 */
	private void connect(ConductingEquipment equipment, String nodeName) {
		// Nodes are shared by name within one read, so two pieces of equipment that both list N1
		// get terminals on the same node.
		ConnectivityNode node = nodes.get(nodeName);
		if (node == null) {
			node = new ConnectivityNodeImpl();
			node.setName(nodeName);
			nodes.put(nodeName, node);
		}
		Terminal terminal = new TerminalImpl();
		// The number is one more than the count of terminals the equipment already has. For
		// example, breaker B1 on two nodes gets T1-B1 and then T2-B1.
		terminal.setName("T" + (equipment.getTerminals().size() + 1) + "-" + equipment.getName());
		terminal.setConductingEquipment(equipment);
		terminal.setConnectivityNode(node);
		// The terminal is registered on both the node and the equipment, so each of them reaches
		// it.
		node.addTerminal(terminal);
		equipment.addTerminal(terminal);
	}

	/**
	 * Finds or creates the transformer named by the transformer attribute, then places the winding
	 * in the slot given by the role attribute.
	 */
	private void addWinding(TransformerWindingImpl winding, Element element) throws TopologyXmlReaderException {
		String name = element.getAttribute("transformer");
		PowerTransformer transformer;
		try {
			// The first winding that names a transformer creates it, with that winding's
			// substation and voltage level. Later windings find it by name and reuse it.
			transformer = (PowerTransformer) topology.getEquipment(name);
		}
		catch (ResourceNotFoundException e) {
			transformer = new PowerTransformer();
			transformer.setName(name);
			transformer.setSubstation(winding.getSubstation());
			transformer.setVoltageLevel(winding.getVoltageLevel());
			topology.addResource(transformer);
		}
		winding.setPowerTransformer(transformer);
		String role = element.getAttribute("role");
		// The role must be exactly PRIM, SEC or TER.
		if ("PRIM".equals(role)) {
			transformer.setPrimaryWinding(winding);
		}
		else if ("SEC".equals(role)) {
			transformer.setSecondaryWinding(winding);
		}
		else if ("TER".equals(role)) {
			transformer.setTertiaryWinding(winding);
		}
		else {
			// The winding is already in its level and in the topology at this point, but the
			// exception aborts the whole read.
			throw new TopologyXmlReaderException("Unknown winding role " + role + " of " + winding.getName());
		}
	}

	/**
	 * The from segment is required and gives the line its substation and voltage level. The to
	 * segment is optional, which makes a one-segment line.
	 */
	private void readLine(Element element) throws ResourceNotFoundException {
		TransmissionLine line = new TransmissionLine();
		line.setName(element.getAttribute("name"));
		line.setFromConsumer(Boolean.parseBoolean(element.getAttribute("consumer")));
		TransmissionLineSegment from = (TransmissionLineSegment) topology.getEquipment(element.getAttribute("from"));
		line.setFrom(from);
		line.setSubstation(from.getSubstation());
		line.setVoltageLevel(from.getVoltageLevel());
		from.setTransmissionLine(line);
		// Without a to attribute, getTo stays null, so getOtherSegment called on the from segment
		// returns null.
		if (element.hasAttribute("to")) {
			TransmissionLineSegment to = (TransmissionLineSegment) topology.getEquipment(element.getAttribute("to"));
			line.setTo(to);
			to.setTransmissionLine(line);
		}
		topology.addResource(line);
	}

	/**
	 * @return Child elements with that tag (any tag when null), in document order.
	 */
	private static List<Element> children(Element parent, String tag) {
		// Only direct children are collected. The instanceof test skips the text and comment nodes
		// between elements.
		List<Element> result = new ArrayList<Element>();
		NodeList list = parent.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			if (node instanceof Element && (tag == null || tag.equals(((Element) node).getTagName()))) {
				result.add((Element) node);
			}
		}
		return result;
	}
}
