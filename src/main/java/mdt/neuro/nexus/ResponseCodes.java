package mdt.neuro.nexus;

/**
 * The Enum ResponseCodes.
 */
public enum ResponseCodes {
	/**
	 * Order matters to anything relying on ordinal; SUCCESS also marks a header that passed
	 * validation.
	 */
	SUCCESS, //when whole message is transferred successfully (payload is also perfect)
	PAYLOAD_CRC_ERROR, INVALID_FRAME_TYPE, MESSAGE_INCOMPLETE, INVALID_FRAME_ID, INVALID_PAYLOAD_LENGTH, /*
												 * header CRC error - if there is mismatch b/w expected and actual header checksum
												 * combination
												 */
	HEADER_CRC_ERROR, PREV_CMD_BUSY, INS_POR_INDICATED, BATT_DEPLETED, INVALID_DATA,
	/**
	 * The last two codes describe the link rather than a device reply.
	 */
	NO_RESPONSE,
	NOT_CONNECTED
}
