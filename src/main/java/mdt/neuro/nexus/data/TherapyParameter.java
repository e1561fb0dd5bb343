/*
 * Three therapy parameters whose declaration order fixes each constant's ordinal.
 */
package mdt.neuro.nexus.data;

public enum TherapyParameter {

	AMPLITUDE,
	PULSEWIDTH,
	FREQUENCY;

}
