/*
 * Transformer that only aggregates up to three windings, each held in its own field; getWindings
 * gathers the ones that are set, and asking for its own terminals throws
 * MethodNotImplementedException.
 */
package smart.model.topology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Power transformer: aggregate of its windings. It has no terminals of its own.
 */
public class PowerTransformer extends ConductingEquipment {

	/**
	 * Each slot stays null until set, and a setter given null clears it again.
	 */
	private TransformerWinding primaryWinding;
	private TransformerWinding secondaryWinding;
	private TransformerWinding tertiaryWinding;

	public PowerTransformer() {
		super(EquipmentTypeEnum.POWERTRANSFORMER);
	}

	/**
	 * @return Its windings (primary, secondary, tertiary, those present).
	 */
	public Collection<TransformerWinding> getWindings() {
		// A new list each call, so changing it does not touch the fields.
		List<TransformerWinding> windings = new ArrayList<TransformerWinding>();
		// Order is primary, secondary, tertiary and unset windings are skipped, so a transformer
		// with only primary and secondary yields two entries, and one with none yields an empty
		// list.
		for (TransformerWinding winding : new TransformerWinding[] { primaryWinding, secondaryWinding, tertiaryWinding }) {
			if (winding != null) {
				windings.add(winding);
			}
		}
		return windings;
	}

	public TransformerWinding getPrimaryWinding() {
		return primaryWinding;
	}

	public void setPrimaryWinding(TransformerWinding primaryWinding) {
		this.primaryWinding = primaryWinding;
	}

	public TransformerWinding getSecondaryWinding() {
		return secondaryWinding;
	}

	public void setSecondaryWinding(TransformerWinding secondaryWinding) {
		this.secondaryWinding = secondaryWinding;
	}

	public TransformerWinding getTertiaryWinding() {
		return tertiaryWinding;
	}

	public void setTertiaryWinding(TransformerWinding tertiaryWinding) {
		this.tertiaryWinding = tertiaryWinding;
	}

	@Override
	public List<Terminal> getTerminals() {
		throw new MethodNotImplementedException();
	}
}
