/*
 * Three transition states whose declaration order fixes each constant's ordinal.
 */
package mdt.neuro.nexus.data;

public enum TransitionState {

	NONE,
	RISING,
	FALLING;

}
