/*
 * Link states that NexusStatus selects by a status byte's ordinal.
 */
package mdt.neuro.nexus.data;

public enum NexusState {
	IDLE,
	LINKING_TO_INS,
	LINK_FAILED_NO_RESPONSE,
	LINK_FAILED_DEVICE_ERR,
	INS_CONNECTED,
	MAINTENANCE_ENABLED,
	ST_MDT_SESSION;
}
