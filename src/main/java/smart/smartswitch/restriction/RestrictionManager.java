package smart.smartswitch.restriction;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

import smart.identifier.util.FileUtils;
import smart.model.topology.EquipmentTypeEnum;
import smart.smartswitch.command.EquipmentCommandTypeEnum;
import smart.smartswitch.util.SmartSwitchProperties;

/**
 * Loads every "*.restriction.xml" file once, from the configured directory, on first use. The list
 * is never reloaded afterwards.
 */
public class RestrictionManager {
	public static final String RESTRICTION_SUFFIX = ".restriction.xml";
	
	private static RestrictionManager instance;
	
	private List<Restriction> restrictions;
	
	/**
	 * Any failure, even one malformed file, becomes an ExceptionInInitializerError. The instance
	 * then stays unassigned.
	 */
	private RestrictionManager() {
		// Instance attributes.
		restrictions = new LinkedList<Restriction>();
		
		// Let's load all restrictions installed.
		try {
			loadRestrictions(SmartSwitchProperties.getInstance().getRestrictionsDirectoryPath());
			sortByName(restrictions);
		} catch (Throwable t) {
			throw new ExceptionInInitializerError(t);
		}
	}
	
	/**
	 * If construction threw, instance is still null, so the next call attempts the whole load
	 * again.
	 */
	public static RestrictionManager getInstance() {
		if (instance == null) {
			instance = new RestrictionManager();
		}
		
		return instance;
	}
	
	/**
	 * Returns all the restrictions installed.
	 * 
	 * @return All restrictions.
	 */
	public List<Restriction> getAllRestrictions() {
		// Returns a copy so callers cannot add, remove or reorder the shared list. The Restriction
		// objects themselves are shared.
		return new LinkedList<Restriction>(restrictions);
	}
	
	/**
	 * Returns all restriction for all EquipmentCommandType applicable
	 * to a specified EquipmentType.
	 * 
	 * @param equipmentType
	 * @return All restrictions applicable to a specified EquipmentType.
	 */
	public List<Restriction> getRestrictionsByEquipmentType(EquipmentTypeEnum equipmentType) {
		List<Restriction> restrictionsByEquipment = new LinkedList<Restriction>();
		
		for (Restriction restriction : restrictions) {
			if (restriction.applicableTo(equipmentType)) {
				restrictionsByEquipment.add(restriction);
			}
		}
		
		return restrictionsByEquipment;
	}
	
	/**
	 * Returns all restriction for all EquipmentTypes applicable
	 * to a specified EquipmentCommandType.
	 * 
	 * @param commandType
	 * @return All restriction for all EquipmentTypes applicable
	 * 	to a specified EquipmentCommandType.
	 */
	public List<Restriction> getRestrictionsByCommandType(EquipmentCommandTypeEnum commandType) {
		List<Restriction> restrictionsByCommand = new LinkedList<Restriction>();
		
		for (Restriction restriction : restrictions) {
			if (restriction.applicableTo(commandType)) {
				restrictionsByCommand.add(restriction);
			}
		}
		
		return restrictionsByCommand;
	}
	
	/**
	 * Returns all restrictions for a specific EquipmentType and
	 * a specific EquipmentCommandType.
	 * 
	 * @param equipmentType The EquipmentType to filter.
	 * @param commandType The EquipmentCommandType to filter.
	 * @return All restrictions for a specific EquipmentType and
	 * 	a specific EquipmentCommandType.
	 */
	public List<Restriction> getRestrictionsByEquipmentAndCommandType(
			EquipmentTypeEnum equipmentType, EquipmentCommandTypeEnum commandType) {
		// Keeps the name order of the loaded list. Returns an empty list when nothing applies.
		List<Restriction> restrictionsByEquipmentAndCommand = new LinkedList<Restriction>();
		
		for (Restriction restriction : restrictions) {
			if (restriction.applicableTo(commandType) && restriction.applicableTo(equipmentType)) {
				restrictionsByEquipmentAndCommand.add(restriction);
			}
		}
		
		return restrictionsByEquipmentAndCommand;
	}
	
	private void loadRestrictions(String directoryPath) throws IOException, MarshalException, ValidationException {
		File directory = new File(directoryPath);
		
		// A missing path or a plain file yields no restrictions and no error.
		if (directory.isDirectory() && directory.exists()) {
			// listFiles gives no guaranteed order, hence the sort after loading.
			for (File file : directory.listFiles()) {
				if (isRestrictionFile(file.getName())) {
					loadRestriction(file.getAbsolutePath());
				}
			}
		}
	}
	
	private void loadRestriction(String filename) throws IOException, MarshalException, ValidationException {
		InputStreamReader reader = null;
		
		try {
			// Always decoded as UTF-8, whatever the platform default.
			reader = new InputStreamReader(FileUtils.getResourceAsStream(filename), "UTF-8");
			Restriction unmarshalled = (Restriction) Unmarshaller.unmarshal(Restriction.class, reader);
			// The name becomes the absolute file path, replacing any name from the XML. Sorting by
			// name is therefore sorting by path, and names are never null here.
			unmarshalled.setName(filename);
			restrictions.add(unmarshalled);
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}
	
	private boolean isRestrictionFile(String filename) {
		return filename.endsWith(RESTRICTION_SUFFIX);
	}
	
	private void sortByName(List<Restriction> restrictions) {
		Collections.sort(restrictions, new Comparator<Restriction>() {
			public int compare(Restriction r1, Restriction r2) {
				return r1.getName().compareTo(r2.getName());
			}
			
		});
	}
}
