package mdt.neuro.nexus.data;

import mdt.neuro.nexus.DataPacketAccessor;

/**
 * Concrete accessor behind DataPacketAccessor, through which the instrument sets the counts that
 * it works out across packets.
 */
final class DataPacketProvider extends DataPacketAccessor {

	@Override
	protected void setPacketNum(DataPacket packet, int extended, long packetNum) {
		packet.setPacketNum(extended, packetNum);
	}

	@Override
	protected void setNumMissedPatterns(DataPacket packet, short totalNumPatterns) {
		packet.setNumMissedPatterns(totalNumPatterns);
	}
}
