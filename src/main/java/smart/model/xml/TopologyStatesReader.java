package smart.model.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.smartswitch.util.text.FileUtil;

/**
 * Reads a states file: one switch a line, "name OPEN|CLOSED"; '#' comments and blank lines are ignored.
 */
public class TopologyStatesReader {

	/**
	 * Sets the position of each switch listed.
	 * 
	 * @param topology
	 *            Topology the switches belong to.
	 * @param fileName
	 *            Path of the file (else a classpath resource).
	 * @throws TopologyXmlReaderException
	 *             When the file cannot be read, or names an unknown switch or position.
	 */
	public void read(Topology topology, String fileName) throws TopologyXmlReaderException {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(FileUtil.getResourceAsStream(fileName), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					int comment = line.indexOf('#');
					String text = (comment < 0 ? line : line.substring(0, comment)).trim();
					if (text.isEmpty()) {
						continue;
					}
					String[] fields = text.split("\\s+");
					ConductingEquipment equipment = topology.getEquipment(fields[0]);
					if (fields.length != 2 || !(equipment instanceof Switch) || !fields[1].matches("OPEN|CLOSED")) {
						throw new TopologyXmlReaderException("Invalid state line in " + fileName + ": " + line);
					}
					((Switch) equipment).setOpen("OPEN".equals(fields[1]));
				}
			}
			finally {
				reader.close();
			}
		}
		catch (IOException e) {
			throw new TopologyXmlReaderException("Cannot read states file " + fileName, e);
		}
		catch (ResourceNotFoundException e) {
			throw new TopologyXmlReaderException("Invalid states file " + fileName + ": " + e.getMessage(), e);
		}
	}
}
