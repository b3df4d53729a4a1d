package smart.model.topology;

/**
 * Regional area that groups substations.
 */
public class RegionalArea {

	private String name;

	public RegionalArea(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
