/*
 * Decodes a 44-byte device info block in a fixed field order: therapy flag, sensing state, group
 * number, three 16-bit periods turned into frequencies, four 8-byte program records passed to
 * ProgramInfo, then a soft start/stop flag and a 16-bit duration. One running index walks the
 * list, so every offset depends on all the fields read before it. A list of any other length
 * leaves each field at its default, with sensingState and all four program slots null.
 */
package mdt.neuro.nexus.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

public class InsInfo {

	/**
	 * 1 + 1 + 1 bytes, then 3 x 2 period bytes, 4 x 8 program bytes, 1 flag byte and 2 duration
	 * bytes make 44.
	 */
	public static final int EXPECTED_SIZE = 44;
	
	private boolean therapyOn;
	
	private SensingState sensingState;
	
	private byte groupNumber;
	
	private int groupFrequency;
	
	private int groupFrequencyUL;
	
	private int groupFrequencyLL;
	
	private final ProgramInfo[] programs = new ProgramInfo[4];
	
	private boolean softStartStopEnabled;
	
	private double softStartStopDuration;

	static {
		DataStructureProvider.setProvider(new DataStructureProvider());
	}

	public int getGroupFrequencyUL() {
		return groupFrequencyUL;
	}

	public int getGroupFrequencyLL() {
		return groupFrequencyLL;
	}

	public boolean isTherapyOn() {
		return therapyOn;
	}

	public SensingState getSensingState() {
		return sensingState;
	}

	public byte getGroupNumber() {
		return groupNumber;
	}

	public int getGroupFrequency() {
		return groupFrequency;
	}

	public ProgramInfo[] getPrograms() {
		return programs;
	}

	public boolean isSoftStartStopEnabled() {
		return softStartStopEnabled;
	}

	public double getSoftStartStopDuration() {
		return softStartStopDuration;
	}

	InsInfo(List<Byte> bytes) {
		if (bytes.size() == EXPECTED_SIZE) {
			
			int index = 0;
			
			// Only a byte of exactly 1 turns therapy on; 2 or 0xFF count as off.
			this.therapyOn = bytes.get(index++) == 1;
			
			switch (bytes.get(index++)) {
			case 0:
				this.sensingState = SensingState.DISABLED;
				break;
			case 1:
				this.sensingState = SensingState.ENABLED;
				break;
			case 2:
				this.sensingState = SensingState.UNAVAILABLE;
				break;
			// Unlisted codes, negatives included, fall back to ENABLED rather than failing.
			default:
				this.sensingState = SensingState.ENABLED;
				break;
			}
			
			this.groupNumber = bytes.get(index++);
			
			// Frequencies are sent as periods in units of 10 us
			ByteBuffer bb = ByteBuffer.allocate(2);
			// The first byte put is the high byte; clear() only resets the position so later puts
			// overwrite slots 0 and 1, and getShort(0) reads at a fixed offset regardless of
			// position.
			bb.order(ByteOrder.BIG_ENDIAN);
			bb.put(bytes.get(index));
			bb.put(bytes.get(index + 1));
			// The period is masked to 0..65535 and inverted: 767 units is 0.00767 s, and 1/0.00767
			// rounds to 130.
			this.groupFrequency = (int) Math.round(1d/((bb.getShort(0) & 0xFFFF) * 1e-5));
			
			index += 2;
			bb.clear();
			bb.put(bytes.get(index));
			bb.put(bytes.get(index + 1));
			this.groupFrequencyUL = (int) Math.round(1d/((bb.getShort(0) & 0xFFFF) * 1e-5));
			
			index += 2;
			bb.clear();
			bb.put(bytes.get(index));
			bb.put(bytes.get(index + 1));
			this.groupFrequencyLL = (int) Math.round(1d/((bb.getShort(0) & 0xFFFF) * 1e-5));
			
			index += 2;
			for (int i = 0; i < this.programs.length; i++) {
				// Each program gets an 8-byte view of the list, the first starting right after the
				// three periods at offset 9.
				this.programs[i] = new ProgramInfo(bytes.subList(index, index + ProgramInfo.EXPECTED_SIZE));
				index += ProgramInfo.EXPECTED_SIZE;
			}
			
			// Only bit 0 of the flag byte is checked, so 0x03 also enables it.
			this.softStartStopEnabled = (bytes.get(index++) & 0x01) == 1;
			bb.clear();
			bb.put(bytes.get(index));
			bb.put(bytes.get(index + 1));
			this.softStartStopDuration = bb.getShort(0) & 0xFFFF;
			// An unsigned 16-bit value divided by 100: 0x00C8 is 200, giving 2.0.
			this.softStartStopDuration /= 100.0;
		}
	}

	/**
	 * Combines every field that equals compares, doubles by their bit patterns, so equal infos
	 * hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + groupFrequency;
		result = prime * result + groupFrequencyLL;
		result = prime * result + groupFrequencyUL;
		result = prime * result + groupNumber;
		result = prime * result + Arrays.hashCode(programs);
		result = prime * result + ((sensingState == null) ? 0 : sensingState.hashCode());
		long temp;
		temp = Double.doubleToLongBits(softStartStopDuration);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + (softStartStopEnabled ? 1231 : 1237);
		result = prime * result + (therapyOn ? 1231 : 1237);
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
		InsInfo other = (InsInfo) obj;
		if (groupFrequency != other.groupFrequency)
			return false;
		if (groupFrequencyLL != other.groupFrequencyLL)
			return false;
		if (groupFrequencyUL != other.groupFrequencyUL)
			return false;
		if (groupNumber != other.groupNumber)
			return false;
		if (!Arrays.equals(programs, other.programs))
			return false;
		if (sensingState != other.sensingState)
			return false;
		if (Double.doubleToLongBits(softStartStopDuration) != Double.doubleToLongBits(other.softStartStopDuration))
			return false;
		if (softStartStopEnabled != other.softStartStopEnabled)
			return false;
		if (therapyOn != other.therapyOn)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "InsInfo [therapyOn=" + therapyOn + ", sensingState=" + sensingState + ", groupNumber=" + groupNumber
				+ ", groupFrequency=" + groupFrequency + ", groupFrequencyUL=" + groupFrequencyUL + ", groupFrequencyLL="
				+ groupFrequencyLL + ", programs=" + Arrays.toString(programs) + ", softStartStopEnabled="
				+ softStartStopEnabled + ", softStartStopDuration=" + softStartStopDuration + "]";
	}
	
}
