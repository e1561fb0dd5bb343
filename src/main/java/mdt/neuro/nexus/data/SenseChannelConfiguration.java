/*
 * Decodes a fixed 22-byte block into the settings of four sense channels plus shared lead-filter,
 * bridge, sample-rate and flag settings. The constructor walks the list once with one running
 * index, cutting fields out of whole bytes, nibbles and bit pairs, then hands each channel's five
 * raw bytes to SenseChannelInfo for scaling. equals and hashCode cover every decoded field, so two
 * blocks that decode alike compare equal.
 */
package mdt.neuro.nexus.data;

import java.util.Arrays;
import java.util.List;

public class SenseChannelConfiguration {

	static {
          // Runs once when the class is first initialized, before any instance is built.
          DataStructureProvider.setProvider(new DataStructureProvider());
  	}
	
	/**
	 * Byte count of the block: 4 types, 2 mux, 4 gains, 2 lead filters, 4 bandwidths, 4 center
	 * frequencies, 1 bridge and 1 misc byte.
	 */
	public static final int EXPECTED_SIZE = 22;
	
	private static final byte NUM_CHANNELS = 0x04;
	private static final int NUM_LEADS = 2;
	private static final int ELEC_PER_LEAD = 4;
	
	/**
	 * Holds nulls until a 22-byte list is decoded.
	 */
	private SenseChannelInfo[] senseChannels = new SenseChannelInfo[NUM_CHANNELS];
	
	/**
	 * Cutoff per electrode, indexed [lead][electrode]; stays all 0.0 if decoding is skipped.
	 */
	private double[][] lowPassFilter = new double[NUM_LEADS][ELEC_PER_LEAD];
	
	private BridgeControl bridging = BridgeControl.BRIDGE_DISABLED;
	
	private short frontEndLowPassFilter;
	
	private short timeDomainSampleRate;
	
	private boolean insFilterEnabled;
	
	private boolean compressionEnabled;
	
	/**
	 * Returns the internal array itself, so changes made by callers alter this object.
	 */
	public SenseChannelInfo[] getSenseChannels() {
		return senseChannels;
	}
	
	public double[][] getLowPassFilter() {
		return lowPassFilter;
	}
	
	public BridgeControl getBridging() {
		return bridging;
	}
	
	public short getFrontEndLowPassFilter() {
		return frontEndLowPassFilter;
	}
	
	public short getTimeDomainSampleRate() {
		return timeDomainSampleRate;
	}
	
	public boolean isInsFilterEnabled() {
		return insFilterEnabled;
	}
	
	public boolean isCompressionEnabled() {
		return compressionEnabled;
	}
	
	SenseChannelConfiguration(List<Byte> bytes) {
		// Any other size skips decoding entirely and leaves every field at its default.
		if (bytes.size() == EXPECTED_SIZE) {
			int index = 0;
			
			byte[] channelTypeBytes = new byte[NUM_CHANNELS];
			byte[] muxBytes = new byte[NUM_CHANNELS];
			byte[] gainBytes = new byte[NUM_CHANNELS];
			byte[] bwidthBytes = new byte[NUM_CHANNELS];
			byte[] ctrFreqBytes = new byte[NUM_CHANNELS];
			
			for (int i = 0; i < channelTypeBytes.length; i++) {
				channelTypeBytes[i] = bytes.get(index++).byteValue();
			}
			
			// the next two bytes contain the mux settings
			short mux12 = (short) (bytes.get(index++).byteValue() & 0xFF);
			// Channel 1 takes the low nibble and channel 2 the high one; for 0x3A that gives 0x0A
			// and 0x03.
			muxBytes[0] = (byte) (mux12 & 0x0F);
			muxBytes[1] = (byte) ((mux12 & 0xF0) >> 4);
			
			short mux34 = (short) (bytes.get(index++).byteValue() & 0xFF);
			muxBytes[2] = (byte) (mux34 & 0x0F);
			muxBytes[3] = (byte) ((mux34 & 0xF0) >> 4);
			
			// the next four bytes are the gains for each channel
			for (int i = 0; i < gainBytes.length; i++) {
				gainBytes[i] = bytes.get(index++).byteValue();
			}
			
			// one byte per lead, two bits per electrode represent low pass cutoff settings
			for(int i = 0; i < lowPassFilter.length; i++) {
				short elec = (short) (bytes.get(index++).byteValue() & 0xFF);
				for(int j = 0; j < lowPassFilter[i].length; j++) {
					// Only the bit pair 01 selects 8.5; 00, 10 and 11 all give 0.5. For elec 0x04,
					// electrode 1 gets 8.5 and the rest 0.5.
					lowPassFilter[i][j] = ((elec & (0x3 << (j * 2))) == (1 << (j * 2))) ? 8.5 : 0.5;
				}
			}
			
			// next four bytes bandwidth
			for(int i = 0; i < bwidthBytes.length; i++) {
				bwidthBytes[i] = bytes.get(index++).byteValue();
			}
			
			// next four bytes are the channel center frequencies
			for(int i = 0; i < ctrFreqBytes.length; i++) {
				ctrFreqBytes[i] = bytes.get(index++).byteValue();
			}
			
			for(int i = 0; i < NUM_CHANNELS; i++) {
				// Channels 0 and 1 are flagged as lead 1; channels 2 and 3 get electrode numbers
				// shifted by 8.
				senseChannels[i] = new SenseChannelInfo(channelTypeBytes[i], muxBytes[i], gainBytes[i],
						bwidthBytes[i], ctrFreqBytes[i],
						i < 2);
			}
			
			byte bridgeByte = bytes.get(index++).byteValue();
			// Each test compares the byte with a constant's ordinal, its index in values(); a byte
			// matching none of the three keeps the initial BRIDGE_DISABLED.
			bridging = (bridgeByte == Arrays.asList(BridgeControl.values()).
					indexOf(BridgeControl.CHAN2_TO_CHAN4_INPUT)
					? BridgeControl.CHAN2_TO_CHAN4_INPUT : bridging);
			bridging = (bridgeByte == Arrays.asList(BridgeControl.values()).
					indexOf(BridgeControl.CHAN4_TO_CHAN2_INPUT)
					? BridgeControl.CHAN4_TO_CHAN2_INPUT : bridging);
			bridging = (bridgeByte == Arrays.asList(BridgeControl.values()).
					indexOf(BridgeControl.BRIDGE_DISABLED)
					? BridgeControl.BRIDGE_DISABLED : bridging);
			
			// last byte holds the sample rate and filter/compression flags
			byte miscByte = bytes.get(index++).byteValue();
			// Bits 0-1 pick the sample rate, bit 2 the front-end cutoff, bit 3 insFilterEnabled
			// and bit 5 compression; 0x2D yields 422, 1000, filter on and compression off.
			byte tdSample = (byte) (miscByte & 0x03);
			// Bit pattern 11 matches no branch, so the rate stays 0.
			if (tdSample == 0)
				timeDomainSampleRate = 200;
			else if (tdSample == 1)
				timeDomainSampleRate = 422;
			else if (tdSample == 2)
				timeDomainSampleRate = 800;
			
			frontEndLowPassFilter = (short) ((miscByte & 0x04) == 0x04 ? 1000 : 100);
			
			insFilterEnabled = (miscByte & 0x08) == 0x08;
			
			// Compression counts as enabled only while bit 5 is clear.
			compressionEnabled = (miscByte & 0x20) != 0x20;
		}
	}

	/**
	 * Mixes the same seven fields that equals compares, with deep hashing for the 2D filter array,
	 * so equal objects hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bridging == null) ? 0 : bridging.hashCode());
		result = prime * result + (compressionEnabled ? 1231 : 1237);
		result = prime * result + frontEndLowPassFilter;
		result = prime * result + (insFilterEnabled ? 1231 : 1237);
		result = prime * result + Arrays.deepHashCode(lowPassFilter);
		result = prime * result + Arrays.hashCode(senseChannels);
		result = prime * result + timeDomainSampleRate;
		return result;
	}

	/**
	 * deepEquals compares filter values rather than row references, and Arrays.equals defers to
	 * SenseChannelInfo.equals for each channel, nulls included.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SenseChannelConfiguration other = (SenseChannelConfiguration) obj;
		if (bridging != other.bridging)
			return false;
		if (compressionEnabled != other.compressionEnabled)
			return false;
		if (frontEndLowPassFilter != other.frontEndLowPassFilter)
			return false;
		if (insFilterEnabled != other.insFilterEnabled)
			return false;
		if (!Arrays.deepEquals(lowPassFilter, other.lowPassFilter))
			return false;
		if (!Arrays.equals(senseChannels, other.senseChannels))
			return false;
		if (timeDomainSampleRate != other.timeDomainSampleRate)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SenseChannelConfiguration [senseChannels="
				+ Arrays.toString(senseChannels) + ", lowPassFilter="
				+ Arrays.toString(lowPassFilter) + ", bridging=" + bridging
				+ ", frontEndLowPassFilter=" + frontEndLowPassFilter
				+ ", timeDomainSampleRate=" + timeDomainSampleRate
				+ ", insFilterEnabled=" + insFilterEnabled
				+ ", compressionEnabled=" + compressionEnabled + "]";
	}
}
