/*
 * Decodes one 8-byte program record: an index, amplitude, resolution code, amplitude lower and
 * upper limits, then pulse width and its lower and upper limits. The resolution code picks one
 * step size that scales all three amplitude bytes, while pulse widths scale by a fixed step of 10.
 * A zero index or a list of the wrong length yields an empty record with index -1, zeros
 * everywhere and VOLTAGE_50_MV resolution. Every field is final and assigned once in the
 * constructor.
 */
package mdt.neuro.nexus.data;

import java.util.Arrays;
import java.util.List;

public class ProgramInfo {

	/**
	 * Multiplies each amplitude byte when the code matches VOLTAGE_50_MV: a byte of 40 gives 2.0.
	 */
	public static final double AMP_STEP_SIZE_CV_50 = 0.05;
	
	/**
	 * Used for VOLTAGE_100_MV: a byte of 25 gives 2.5.
	 */
	public static final double AMP_STEP_SIZE_CV_100 = 0.10;
	
	/**
	 * Used for any other resolution code, which is treated as CURRENT.
	 */
	public static final double AMP_STEP_SIZE_CC = 0.1;
	
	private static final int PW_STEP_SIZE = 10;

	/**
	 * InsInfo slices four records of this length back to back out of its block.
	 */
	public static final int EXPECTED_SIZE = 8;

	private final byte programIndex;
	
	private final double amplitude;
	
	private final double amplitudeLL;
	
	private final double amplitudeUL;
	
	private final AmplitudeResolution amplitudeResolution;
	
	private final int pulseWidth;
	
	private final int pulseWidthLL;
	
	private final int pulseWidthUL;

	public double getAmplitudeLL() {
		return amplitudeLL;
	}

	public double getAmplitudeUL() {
		return amplitudeUL;
	}

	public int getPulseWidthLL() {
		return pulseWidthLL;
	}

	public int getPulseWidthUL() {
		return pulseWidthUL;
	}

	public byte getProgramIndex() {
		return programIndex;
	}

	public double getAmplitude() {
		return amplitude;
	}

	public AmplitudeResolution getAmplitudeResolution() {
		return amplitudeResolution;
	}

	public int getPulseWidth() {
		return pulseWidth;
	}

	ProgramInfo(List<Byte> bytes) {

		if (bytes.size() == EXPECTED_SIZE) {
			
			int index = 0;
			
			byte pInd = bytes.get(index++);
			
			// A zero index marks an empty slot, and the seven bytes after it are not read.
			if (pInd != 0) {
				
				this.programIndex = pInd;
				
				// Amplitude bytes are masked to 0..255, while the resolution byte stays signed
				// because it is compared with an ordinal.
				short amplitudeByte = (short) (bytes.get(index++) & 0xFF);

				byte amplitudeResolutionByte = bytes.get(index++);
				
				short amplitudeLLByte = (short) (bytes.get(index++) & 0xFF);
				
				short amplitudeULByte = (short) (bytes.get(index++) & 0xFF);

				// The resolution byte is the ordinal of AmplitudeResolution
				if (amplitudeResolutionByte == Arrays.asList(AmplitudeResolution.values())
						.indexOf(AmplitudeResolution.VOLTAGE_50_MV)) {
					
					this.amplitudeResolution = AmplitudeResolution.VOLTAGE_50_MV;
					this.amplitude = amplitudeByte * AMP_STEP_SIZE_CV_50;
					this.amplitudeLL = amplitudeLLByte * AMP_STEP_SIZE_CV_50;
					this.amplitudeUL = amplitudeULByte * AMP_STEP_SIZE_CV_50;
				} else if (amplitudeResolutionByte == Arrays.asList(AmplitudeResolution.values())
						.indexOf(AmplitudeResolution.VOLTAGE_100_MV)) {
					
					this.amplitudeResolution = AmplitudeResolution.VOLTAGE_100_MV;
					this.amplitude = amplitudeByte * AMP_STEP_SIZE_CV_100;
					this.amplitudeLL = amplitudeLLByte * AMP_STEP_SIZE_CV_100;
					this.amplitudeUL = amplitudeULByte * AMP_STEP_SIZE_CV_100;
				} else {
					
					// Codes matching neither voltage ordinal, negatives and unknown values
					// included, land here as CURRENT.
					this.amplitudeResolution = AmplitudeResolution.CURRENT;
					this.amplitude = amplitudeByte * AMP_STEP_SIZE_CC;
					this.amplitudeLL = amplitudeLLByte * AMP_STEP_SIZE_CC;
					this.amplitudeUL = amplitudeULByte * AMP_STEP_SIZE_CC;
				}

				// Steps of 10 mean a byte of 6 gives 60, and the largest byte, 255, gives 2550.
				this.pulseWidth = (bytes.get(index++) & 0xFF) * PW_STEP_SIZE;			
				this.pulseWidthLL = (bytes.get(index++) & 0xFF) * PW_STEP_SIZE;
				this.pulseWidthUL = (bytes.get(index++) & 0xFF) * PW_STEP_SIZE;
			} else {
				// Empty-slot defaults; each final field must be assigned on every path or the
				// class will not compile.
				this.programIndex = -1;
				this.pulseWidth = 0;
				this.pulseWidthLL = 0;
				this.pulseWidthUL = 0;
				this.amplitude = 0;
				this.amplitudeLL = 0;
				this.amplitudeUL = 0;
				this.amplitudeResolution = AmplitudeResolution.VOLTAGE_50_MV;
			}
		} else {
			// The same defaults apply when the list is not 8 bytes long, so no byte is read at
			// all.
			this.programIndex = -1;
			this.pulseWidth = 0;
			this.pulseWidthLL = 0;
			this.pulseWidthUL = 0;
			this.amplitude = 0;
			this.amplitudeLL = 0;
			this.amplitudeUL = 0;
			this.amplitudeResolution = AmplitudeResolution.VOLTAGE_50_MV;
		}
	}

	/**
	 * Mixes the eight fields equals compares, doubles by their bit patterns, so equal records hash
	 * alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(amplitude);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(amplitudeLL);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((amplitudeResolution == null) ? 0 : amplitudeResolution.hashCode());
		temp = Double.doubleToLongBits(amplitudeUL);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + programIndex;
		result = prime * result + pulseWidth;
		result = prime * result + pulseWidthLL;
		result = prime * result + pulseWidthUL;
		return result;
	}

	/**
	 * Two empty records compare equal, since both constructor fallback paths set identical values.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ProgramInfo other = (ProgramInfo) obj;
		if (Double.doubleToLongBits(amplitude) != Double.doubleToLongBits(other.amplitude))
			return false;
		if (Double.doubleToLongBits(amplitudeLL) != Double.doubleToLongBits(other.amplitudeLL))
			return false;
		if (amplitudeResolution != other.amplitudeResolution)
			return false;
		if (Double.doubleToLongBits(amplitudeUL) != Double.doubleToLongBits(other.amplitudeUL))
			return false;
		if (programIndex != other.programIndex)
			return false;
		if (pulseWidth != other.pulseWidth)
			return false;
		if (pulseWidthLL != other.pulseWidthLL)
			return false;
		if (pulseWidthUL != other.pulseWidthUL)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ProgramInfo [programIndex=" + programIndex + ", amplitude=" + amplitude + ", amplitudeLL="
				+ amplitudeLL + ", amplitudeUL=" + amplitudeUL + ", amplitudeResolution=" + amplitudeResolution
				+ ", pulseWidth=" + pulseWidth + ", pulseWidthLL=" + pulseWidthLL + ", pulseWidthUL=" + pulseWidthUL
				+ "]";
	}
	
}
