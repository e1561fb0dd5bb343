/*
 * Sensing modes; SenseStatus picks one by ordinal, so order matters.
 */
package mdt.neuro.nexus.data;

public enum SensingMode {

	PROGRAM,
	SENSING_ENABLED,
	MONTAGE;

}
