package mdt.neuro.nexus.data;

/**
 * What a sense channel delivers: band power, time-domain samples, or nothing.
 */
public enum ChannelType {
	/**
	 * DataPacket maps 0x01 to POWER, 0x03 to TIME and every other value to DISABLED.
	 */
	POWER,
	TIME,
	DISABLED;
}
