/*
 * Four recording modes, whose declaration order fixes their ordinals.
 */
package mdt.neuro.nexus.data;

public enum RecordingMode {
	LOG_ONLY,
	LOOP,
	MANUAL,
	MONTAGE;
}
