/*
 * Turns one channel's five raw configuration bytes into usable values: a channel type, a gain, an
 * electrode pair, a bandwidth and a center frequency. All decoding happens in the package-private
 * constructor; the object is then read through getters and compared by value.
 */
package mdt.neuro.nexus.data;

public class SenseChannelInfo {

	static {
          DataStructureProvider.setProvider(new DataStructureProvider());
  	}

	private ChannelType type;
	private int gain;
	private byte minusElectrode;
	private byte plusElectrode;
	private byte bandwidth;
	private double centerFrequency;
	
	public ChannelType getType() {
		return type;
	}

	public int getGain() {
		return gain;
	}

	public byte getMinusElectrode() {
		return minusElectrode;
	}

	public byte getPlusElectrode() {
		return plusElectrode;
	}

	public byte getBandwidth() {
		return bandwidth;
	}

	public double getCenterFrequency() {
		return centerFrequency;
	}


	/**
	 * The boxed Byte arguments are unboxed by the switches and comparisons, so a null argument
	 * throws.
	 */
	SenseChannelInfo(
			Byte type, 
			Byte muxControl, 
			Byte gain,
			Byte bandwidth, 
			Byte centerFrequency,
			boolean isLead1) {
		switch (type) {
		case 0x01:
			this.type = ChannelType.POWER;
			break;
		case 0x03:
			this.type = ChannelType.TIME;
			break;
		default:
			this.type = ChannelType.DISABLED;
			break;
		}
		
		// Bits 0-1 give the minus electrode and bits 2-3 the plus one; 0x0B gives minus 3 and plus
		// 2, or 11 and 10 on the second lead.
		this.minusElectrode = (byte) (muxControl.byteValue() & 0x03);
		this.plusElectrode = (byte) ((muxControl.byteValue() & 0x0C) >> 2);
		if (!isLead1) {
			this.minusElectrode += 8;
			this.plusElectrode += 8;
		}
		
		// Codes 0, 1 and 2 map to 500, 1000 and 250; every other code means 2000, doubled to 4000
		// for a power channel.
		switch (gain) {
		case 0x00:
			this.gain = 500;
			break;
		case 0x01:
			this.gain = 1000;
			break;
		case 0x02:
			this.gain = 250;
			break;
		default:
			this.gain = 2000;
			break;
		}
		// power channels report twice the gain
		if (this.type == ChannelType.POWER) this.gain *= 2;
		
		switch (bandwidth) {
		case 0x00:
			this.bandwidth = 5;
			break;
		case 0x01:
			this.bandwidth = 16;
			break;
		default:
			this.bandwidth = 32;
			break;
		}
		
		// Three linear segments meeting at 100 and 200: 39 gives 100, 40 gives 110, 49 gives 200,
		// 50 gives 225. Bytes of 0x80 and up are negative and take the first branch.
		if (centerFrequency < 40)
			this.centerFrequency = 2.5 + 2.5 * centerFrequency;
		else if (centerFrequency < 50) {
			this.centerFrequency = 100;
			this.centerFrequency += 10 * (centerFrequency - 39);
		} else {
			this.centerFrequency = 200;
			this.centerFrequency += 25 * (centerFrequency - 49);
		}
	}
	
	@Override
	public String toString() {
		return "SenseChannelInfo [type=" + type + ", gain=" + gain
				+ ", minusElectrode=" + minusElectrode + ", plusElectrode="
				+ plusElectrode + ", bandwidth=" + bandwidth
				+ ", centerFrequency=" + centerFrequency + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + bandwidth;
		long temp;
		temp = Double.doubleToLongBits(centerFrequency);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + gain;
		result = prime * result + minusElectrode;
		result = prime * result + plusElectrode;
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SenseChannelInfo other = (SenseChannelInfo) obj;
		if (bandwidth != other.bandwidth)
			return false;
		// Bit comparison makes NaN equal to itself and 0.0 differ from -0.0.
		if (Double.doubleToLongBits(centerFrequency) != Double
				.doubleToLongBits(other.centerFrequency))
			return false;
		if (gain != other.gain)
			return false;
		if (minusElectrode != other.minusElectrode)
			return false;
		if (plusElectrode != other.plusElectrode)
			return false;
		if (type != other.type)
			return false;
		return true;
	}
}
