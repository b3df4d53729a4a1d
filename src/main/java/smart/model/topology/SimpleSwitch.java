/*
 * Disconnector switch of type SIMPLESWITCH with a fuse flag, false until setFuse is called.
 */
package smart.model.topology;

/**
 * Disconnector.
 */
public class SimpleSwitch extends Switch {

	private boolean fuse;

	public SimpleSwitch() {
		super(EquipmentTypeEnum.SIMPLESWITCH);
	}

	public boolean isFuse() {
		return fuse;
	}

	public void setFuse(boolean fuse) {
		this.fuse = fuse;
	}
}
