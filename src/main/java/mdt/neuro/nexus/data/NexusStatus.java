/*
 * Decodes a 7-byte status block, one byte per field in order: state, major and minor version,
 * battery level, depleted flag, host and maintenance timeouts. A list of any other length leaves
 * every field at its default, with state null.
 */
package mdt.neuro.nexus.data;

import java.util.List;

public class NexusStatus {

	public static final int EXPECTED_SIZE = 7;
	
	private NexusState state;
	
	private byte majorVersion;
	
	private byte minorVersion;
	
	private double batteryPercent;
	
	private boolean batteryDepleted;
	
	private byte hostTimeoutMinutes;
	
	private byte maintenanceTimeoutSeconds;

	public NexusState getState() {
		return state;
	}

	public byte getMajorVersion() {
		return majorVersion;
	}

	public byte getMinorVersion() {
		return minorVersion;
	}

	public double getBatteryPercent() {
		return batteryPercent;
	}

	public boolean isBatteryDepleted() {
		return batteryDepleted;
	}

	public byte getHostTimeoutMinutes() {
		return hostTimeoutMinutes;
	}

	public byte getMaintenanceTimeoutSeconds() {
		return maintenanceTimeoutSeconds;
	}

	NexusStatus(List<Byte> bytes) {
		
		int index = 0;
		
		if (bytes.size() == EXPECTED_SIZE) {

			byte stateByte = bytes.get(index++);
			NexusState[] states = NexusState.values();
			// The byte indexes NexusState by declaration order, so 0 is IDLE and 4 is
			// INS_CONNECTED; anything outside 0..6, negatives included, gives null.
			this.state = (stateByte >= 0 && stateByte < states.length) ? states[stateByte] : null;
			this.majorVersion = bytes.get(index++);
			this.minorVersion = bytes.get(index++);
			// The signed byte is divided by 100, so a byte of 75 yields 0.75, a fraction rather
			// than a percentage.
			this.batteryPercent = bytes.get(index++) / 100.0;
			// A negative value marks a battery read error
			this.batteryPercent = this.batteryPercent < 0 ? -1 : this.batteryPercent;
			// Any nonzero byte counts as depleted.
			this.batteryDepleted = bytes.get(index++) != 0;
			// Both timeouts are kept as raw signed bytes, unscaled.
			this.hostTimeoutMinutes = bytes.get(index++);
			this.maintenanceTimeoutSeconds = bytes.get(index++);
		}
	}

	/**
	 * Mixes the seven fields equals compares, the battery level by its bit pattern, so equal
	 * statuses hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (batteryDepleted ? 1231 : 1237);
		long temp;
		temp = Double.doubleToLongBits(batteryPercent);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + hostTimeoutMinutes;
		result = prime * result + maintenanceTimeoutSeconds;
		result = prime * result + majorVersion;
		result = prime * result + minorVersion;
		result = prime * result + ((state == null) ? 0 : state.hashCode());
		return result;
	}

	/**
	 * Fields are compared directly, and battery level goes through doubleToLongBits, so two -1
	 * error values match each other.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NexusStatus other = (NexusStatus) obj;
		if (batteryDepleted != other.batteryDepleted)
			return false;
		if (Double.doubleToLongBits(batteryPercent) != Double.doubleToLongBits(other.batteryPercent))
			return false;
		if (hostTimeoutMinutes != other.hostTimeoutMinutes)
			return false;
		if (maintenanceTimeoutSeconds != other.maintenanceTimeoutSeconds)
			return false;
		if (majorVersion != other.majorVersion)
			return false;
		if (minorVersion != other.minorVersion)
			return false;
		if (state != other.state)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Lists all seven fields, with state showing as null when the byte was out of range or the
		// list had the wrong length.
		StringBuilder builder = new StringBuilder();
		builder.append("NexusStatus [state=");
		builder.append(state);
		builder.append(", majorVersion=");
		builder.append(majorVersion);
		builder.append(", minorVersion=");
		builder.append(minorVersion);
		builder.append(", batteryPercent=");
		builder.append(batteryPercent);
		builder.append(", batteryDepleted=");
		builder.append(batteryDepleted);
		builder.append(", hostTimeoutMinutes=");
		builder.append(hostTimeoutMinutes);
		builder.append(", maintenanceTimeoutSeconds=");
		builder.append(maintenanceTimeoutSeconds);
		builder.append("]");
		return builder.toString();
	}
	
}
