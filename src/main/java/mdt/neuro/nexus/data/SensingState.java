/*
 * Three sensing states whose declaration order fixes each constant's ordinal.
 */
package mdt.neuro.nexus.data;

public enum SensingState {

	DISABLED,
	ENABLED,
	UNAVAILABLE;

}
