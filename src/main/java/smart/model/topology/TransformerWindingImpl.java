package smart.model.topology;

/**
 * Transformer winding read from the topology file.
 */
public class TransformerWindingImpl extends TransformerWinding {

	public TransformerWindingImpl() {
		super();
	}
}
