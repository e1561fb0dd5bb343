package mdt.neuro.nexus.data;

import java.util.Arrays;
import java.util.List;

import mdt.neuro.nexus.DataPacketAccessor;

/**
 * Two consecutive patterns of real-time data, parsed from the GET_REALTIME_DATA reply:
 * <pre>
 * 0       first pattern number, 1 to 255
 * 1       second pattern number, the next one (255 is followed by 1)
 * then, for each of the 4 channels in turn:
 *   1     channel type: 0x01 power, 0x03 time domain, any other value disabled
 *   1     sample rate code: 0 for 200 Hz, 1 for 420 Hz
 *   1     number of samples n, unsigned: 80 at 200 Hz and 168 at 420 Hz for a time-domain
 *         channel, one a pattern for a power channel
 *   2n    the samples, signed 16-bit, most significant byte first
 * </pre>
 * A reply cut short leaves the pattern numbers at 0 and the channels it lacks disabled and empty.
 */
public class DataPacket {

	private static final int NUM_CHANNELS = 4;

	private final int[] patternNum = new int[2];

	/**
	 * Each channel starts as an empty array, so getData never holds null.
	 */
	private final short[][] data = new short[NUM_CHANNELS][0];

	private final ChannelType[] chTypes = new ChannelType[NUM_CHANNELS];

	private final int[] chSampleRates = new int[NUM_CHANNELS];

	private final long[] packetNum = new long[2];

	private short numMissedPatterns;

	static {
		// Loading DataPacket registers both providers. The commands then build data objects
		// through one, and the instrument sets counts through the other.
		DataStructureProvider.setProvider(new DataStructureProvider());
		DataPacketAccessor.setProvider(new DataPacketProvider());
	}

	public int[] getPatternNum() {
		return patternNum;
	}

	public short[][] getData() {
		return data;
	}

	public ChannelType[] getChTypes() {
		return chTypes;
	}

	public int[] getChSampleRates() {
		return chSampleRates;
	}

	/**
	 * @return the numbers of the two patterns counted from the start of the data session, which
	 *         the instrument sets
	 */
	public long[] getPacketNum() {
		return packetNum;
	}

	/**
	 * @return the patterns missed since the previous packet, which the instrument sets
	 */
	public short getNumMissedPatterns() {
		return numMissedPatterns;
	}

	void setPacketNum(int extended, long packetNum) {
		// Index 0 or 1, one for each of the two patterns.
		this.packetNum[extended] = packetNum;
	}

	void setNumMissedPatterns(short numMissedPatterns) {
		this.numMissedPatterns = numMissedPatterns;
	}

	DataPacket(List<Byte> bytes) {
		Arrays.fill(chTypes, ChannelType.DISABLED);
		// With under two bytes, the pattern numbers stay 0 and every channel stays disabled and
		// empty.
		if (bytes.size() < 2)
			return;
		int index = 0;
		patternNum[0] = bytes.get(index++) & 0xFF;
		patternNum[1] = bytes.get(index++) & 0xFF;

		// A channel is read only when its three leading bytes are all present.
		for (int i = 0; i < NUM_CHANNELS && index + 3 <= bytes.size(); i++) {
			byte type = bytes.get(index++);
			chTypes[i] = type == 0x01 ? ChannelType.POWER : type == 0x03 ? ChannelType.TIME : ChannelType.DISABLED;
			byte rate = bytes.get(index++);
			// An unknown rate code gives 0.
			chSampleRates[i] = rate == 0 ? 200 : rate == 1 ? 420 : 0;
			// Only the samples that came are kept.
			int count = Math.min(bytes.get(index++) & 0xFF, (bytes.size() - index) / 2);
			// A declared count of 80 with 101 bytes left gives 50 samples, and the odd byte is
			// dropped.
			data[i] = new short[count];
			for (int j = 0; j < count; j++) {
				// The high byte is left unmasked so its sign carries: 0xFF, 0x38 gives -200.
				data[i][j] = (short) ((bytes.get(index++) << 8) | (bytes.get(index++) & 0xFF));
			}
		}
	}
}
