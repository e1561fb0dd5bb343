/*
 * Decodes an 8-byte status block into sensing, detection and recording state. The constructor
 * reads the bytes in order with one running index: a mode byte, four on/off bytes, a sample-rate
 * code, a recording-enabled byte and a final byte packing the recording mode with six flags.
 * Fields are set only when the size matches and are read through getters; equals and hashCode
 * cover every field.
 */
package mdt.neuro.nexus.data;

import java.util.List;

public class SenseStatus {

	/**
	 * Byte order: sense mode, detectionEnabled, ldOutput, detect, clusterDetect, sample-rate code,
	 * recordingEnabled, recording status.
	 */
	public static final int EXPECTED_SIZE = 8;
	
	/**
	 * Null when the mode bits equal 3 or the list size is wrong.
	 */
	private SensingMode senseMode;
	
	private RecordingMode recMode;
	
	private boolean detectionEnabled;
	
	private boolean ldOutput;
	
	private boolean detect;
	
	private boolean clusterDetect;
	
	// in Hz
	private int sampleRate;
	
	private boolean recordingEnabled;
	
	private boolean recordingInProgress;
	
	private boolean waveformMemoryFull;
	
	private boolean eventLogFull;
	
	private boolean waveformMemoryWrapped;
	
	private boolean eventLogWrapped;
	
	private boolean intervalTimerEnabled;
	
	public SensingMode getSenseMode() {
		return senseMode;
	}

	public RecordingMode getRecordingMode() {
		return recMode;
	}

	public boolean isDetectionEnabled() {
		return detectionEnabled;
	}

	public boolean isLdOutput() {
		return ldOutput;
	}

	public boolean isDetect() {
		return detect;
	}

	public boolean isClusterDetect() {
		return clusterDetect;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public boolean isRecordingEnabled() {
		return recordingEnabled;
	}

	public boolean isRecordingInProgress() {
		return recordingInProgress;
	}

	public boolean isWaveformMemoryFull() {
		return waveformMemoryFull;
	}

	public boolean isEventLogFull() {
		return eventLogFull;
	}

	public boolean isWaveformMemoryWrapped() {
		return waveformMemoryWrapped;
	}

	public boolean isEventLogWrapped() {
		return eventLogWrapped;
	}

	public boolean isIntervalTimerEnabled() {
		return intervalTimerEnabled;
	}

	public SenseStatus(List<Byte> bytes) {
		// A list of any other size leaves enums null, flags false and sampleRate 0.
		if (bytes.size() == EXPECTED_SIZE) {
			int index = 0;
			// Only the low two bits of the first byte choose the mode; higher bits are ignored.
			byte senseByte = bytes.get(index++).byteValue();
			// Masking to 2 bits allows index 3, which SensingMode does not name; it reads as null.
			SensingMode[] modes = SensingMode.values();
			senseMode = (senseByte & 0x3) < modes.length ? modes[senseByte & 0x3] : null;
			
			// Only a byte of exactly 0x01 counts as true; 0x02 or 0xFF read as false.
			detectionEnabled = bytes.get(index++).byteValue() == 0x01;
			ldOutput = bytes.get(index++).byteValue() == 0x01;
			detect = bytes.get(index++).byteValue() == 0x01;
			clusterDetect = bytes.get(index++).byteValue() == 0x01;
			byte sampleByte = bytes.get(index++).byteValue();
			// Codes 1 to 4 give 5, 200, 422 and 800 Hz; any other code, including 0, gives 0.
			switch (sampleByte) {
			case 0x01:
				sampleRate = 5;
				break;
			case 0x02:
				sampleRate = 200;
				break;
			case 0x03:
				sampleRate = 422;
				break;
			case 0x04:
				sampleRate = 800;
				break;
			default:
				sampleRate = 0;
				break;
			}
			recordingEnabled = bytes.get(index++).byteValue() == 0x01;
			byte recByte = bytes.get(index++).byteValue();
			// Bits 0-1 select the recording mode by ordinal, so RecordingMode's constant order
			// must follow this encoding.
			recMode = RecordingMode.values()[recByte & 0x3];
			// Bits 2 to 7 are independent flags; recByte 0x85 gives mode ordinal 1, sets
			// recordingInProgress and intervalTimerEnabled, and clears the other four.
			recordingInProgress = (recByte & 0x04) == 0x04;
			waveformMemoryFull = (recByte & 0x08) == 0x08;
			eventLogFull = (recByte & 0x10) == 0x10;
			waveformMemoryWrapped = (recByte & 0x20) == 0x20;
			eventLogWrapped = (recByte & 0x40) == 0x40;
			intervalTimerEnabled = (recByte & 0x80) == 0x80;
		}
	}

	/**
	 * Combines all fourteen fields, booleans as 1231 or 1237 and enums through their own hashCode,
	 * matching the fields equals checks.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (clusterDetect ? 1231 : 1237);
		result = prime * result + (detect ? 1231 : 1237);
		result = prime * result + (detectionEnabled ? 1231 : 1237);
		result = prime * result + (eventLogFull ? 1231 : 1237);
		result = prime * result + (eventLogWrapped ? 1231 : 1237);
		result = prime * result + (intervalTimerEnabled ? 1231 : 1237);
		result = prime * result + (ldOutput ? 1231 : 1237);
		result = prime * result + ((recMode == null) ? 0 : recMode.hashCode());
		result = prime * result + (recordingEnabled ? 1231 : 1237);
		result = prime * result + (recordingInProgress ? 1231 : 1237);
		result = prime * result + sampleRate;
		result = prime * result
				+ ((senseMode == null) ? 0 : senseMode.hashCode());
		result = prime * result + (waveformMemoryFull ? 1231 : 1237);
		result = prime * result + (waveformMemoryWrapped ? 1231 : 1237);
		return result;
	}

	/**
	 * Enums compare by identity, so two statuses with null senseMode match on that field.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SenseStatus other = (SenseStatus) obj;
		if (clusterDetect != other.clusterDetect)
			return false;
		if (detect != other.detect)
			return false;
		if (detectionEnabled != other.detectionEnabled)
			return false;
		if (eventLogFull != other.eventLogFull)
			return false;
		if (eventLogWrapped != other.eventLogWrapped)
			return false;
		if (intervalTimerEnabled != other.intervalTimerEnabled)
			return false;
		if (ldOutput != other.ldOutput)
			return false;
		if (recMode != other.recMode)
			return false;
		if (recordingEnabled != other.recordingEnabled)
			return false;
		if (recordingInProgress != other.recordingInProgress)
			return false;
		if (sampleRate != other.sampleRate)
			return false;
		if (senseMode != other.senseMode)
			return false;
		if (waveformMemoryFull != other.waveformMemoryFull)
			return false;
		if (waveformMemoryWrapped != other.waveformMemoryWrapped)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SenseStatus [senseMode=" + senseMode + ", recMode=" + recMode
				+ ", detectionEnabled=" + detectionEnabled + ", ldOutput="
				+ ldOutput + ", detect=" + detect + ", clusterDetect="
				+ clusterDetect + ", sampleRate=" + sampleRate
				+ ", recordingEnabled=" + recordingEnabled
				+ ", recordingInProgress=" + recordingInProgress
				+ ", waveformMemoryFull=" + waveformMemoryFull
				+ ", eventLogFull=" + eventLogFull + ", waveformMemoryWrapped="
				+ waveformMemoryWrapped + ", eventLogWrapped="
				+ eventLogWrapped + ", intervalTimerEnabled="
				+ intervalTimerEnabled + "]";
	}
}
