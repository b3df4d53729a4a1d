package smart.smartswitch.snapshot;

/**
 * The kind of a snapshot: taken by a user from his states, or built from the topology service's
 * real-time dump.
 */
public enum SnapshotType {
	USER,
	REAL_TIME
}
