package mdt.neuro.nexus.data;

/**
 * The order matters: the ordinal is the resolution byte that the device sends.
 */
public enum AmplitudeResolution {
	/**
	 * VOLTAGE_50_MV is byte 0 and CURRENT is byte 2, which scales in 0.1 mA steps.
	 */
	VOLTAGE_50_MV,
	VOLTAGE_100_MV,
	CURRENT;
}
