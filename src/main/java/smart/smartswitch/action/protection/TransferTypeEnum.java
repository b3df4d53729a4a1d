package smart.smartswitch.action.protection;

/**
 * Direction of a protection transfer.
 */
public enum TransferTypeEnum {
	/** From the main breaker to the bypass breaker or fuse switch (liberation procedures). */
	TRANSFER,
	/** Back from the bypass breaker or fuse switch to the main breaker (normalization procedures). */
	REESTABLISH
}
