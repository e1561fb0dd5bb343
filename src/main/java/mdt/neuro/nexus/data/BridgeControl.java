package mdt.neuro.nexus.data;

/**
 * The order matters: the ordinal is the bridge byte that the device sends.
 */
public enum BridgeControl {
	/**
	 * BRIDGE_DISABLED is byte 0, so inserting a constant shifts every later byte.
	 */
	BRIDGE_DISABLED,
	CHAN2_TO_CHAN4_INPUT,
	CHAN4_TO_CHAN2_INPUT;
}
