package mdt.neuro.nexus.data;

import java.util.List;

/**
 * Parsed from the 14-byte GET_CL_STATUS reply:
 * <pre>
 * 0       closed loop running: 1 yes, any other value no
 * 1       transition state, the TransitionState ordinal
 * 2       active group, 0 to 3
 * 3       current amplitude, in steps
 * 4       group B amplitude, in steps
 * 5       group C amplitude, in steps
 * 6, 7    group B rise and fall times, in tenths of a second
 * 8, 9    group C rise and fall times, in tenths of a second
 * 10-11   seconds since closed loop started, unsigned, most significant byte first
 * 12-13   transitions since closed loop started, unsigned, most significant byte first
 * </pre>
 * Amplitude steps are 0.05 V or 0.1 V for the two voltage resolutions and 0.1 mA for current,
 * as ProgramInfo scales them.
 */
public class ClosedLoopStatus {

	public static final int EXPECTED_SIZE = 14;

	private boolean running;

	private TransitionState transitionState;

	private byte activeGroup;

	private double amplitude;

	private double groupBAmplitude;

	private double groupCAmplitude;

	private double groupBRiseTime;

	private double groupBFallTime;

	private double groupCRiseTime;

	private double groupCFallTime;

	private int secondsRunning;

	private int numTransitions;

	public boolean isRunning() {
		return running;
	}

	public TransitionState getTransitionState() {
		return transitionState;
	}

	public byte getActiveGroup() {
		return activeGroup;
	}

	public double getAmplitude() {
		return amplitude;
	}

	public double getGroupBAmplitude() {
		return groupBAmplitude;
	}

	public double getGroupCAmplitude() {
		return groupCAmplitude;
	}

	public double getGroupBRiseTime() {
		return groupBRiseTime;
	}

	public double getGroupBFallTime() {
		return groupBFallTime;
	}

	public double getGroupCRiseTime() {
		return groupCRiseTime;
	}

	public double getGroupCFallTime() {
		return groupCFallTime;
	}

	public int getSecondsRunning() {
		return secondsRunning;
	}

	public int getNumTransitions() {
		return numTransitions;
	}

	/**
	 * A list of any other size leaves the state null and every number at zero.
	 */
	ClosedLoopStatus(List<Byte> bytes, AmplitudeResolution ampRes) {
		// Only the exact size is parsed. A shorter or longer reply is rejected whole rather than
		// partly read.
		if (bytes.size() == EXPECTED_SIZE) {
			int index = 0;
			// CURRENT uses the current step and VOLTAGE_100_MV the 100 mV step. Anything else,
			// null included, falls to the 50 mV step.
			double step = ampRes == AmplitudeResolution.CURRENT ? ProgramInfo.AMP_STEP_SIZE_CC
					: ampRes == AmplitudeResolution.VOLTAGE_100_MV ? ProgramInfo.AMP_STEP_SIZE_CV_100
					: ProgramInfo.AMP_STEP_SIZE_CV_50;

			// Only exactly 1 counts as running, so 0x02 or 0xFF both read as not running.
			this.running = bytes.get(index++) == 1;
			byte stateByte = bytes.get(index++);
			TransitionState[] states = TransitionState.values();
			// The byte is signed. A value of 0x80 or above is negative, so it gets null as a state
			// beyond the enum does, rather than an index error.
			this.transitionState = (stateByte >= 0 && stateByte < states.length) ? states[stateByte] : null;
			// The group is kept as the raw signed byte, without a range check.
			this.activeGroup = bytes.get(index++);
			// Masking keeps a byte of 200 as 200 rather than -56. For example 30 steps at 0.1 V
			// gives 3.0 V.
			this.amplitude = (bytes.get(index++) & 0xFF) * step;
			this.groupBAmplitude = (bytes.get(index++) & 0xFF) * step;
			this.groupCAmplitude = (bytes.get(index++) & 0xFF) * step;
			// For example 25 gives 2.5 seconds. The most is 25.5.
			this.groupBRiseTime = (bytes.get(index++) & 0xFF) / 10.0;
			this.groupBFallTime = (bytes.get(index++) & 0xFF) / 10.0;
			this.groupCRiseTime = (bytes.get(index++) & 0xFF) / 10.0;
			this.groupCFallTime = (bytes.get(index++) & 0xFF) / 10.0;
			// Java evaluates the operands left to right, so the first byte is the high one. 0x01,
			// 0x2C gives 300, and the most is 65535.
			this.secondsRunning = ((bytes.get(index++) & 0xFF) << 8) | (bytes.get(index++) & 0xFF);
			this.numTransitions = ((bytes.get(index++) & 0xFF) << 8) | (bytes.get(index++) & 0xFF);
		}
	}

	@Override
	public String toString() {
		return "ClosedLoopStatus [running=" + running + ", transitionState=" + transitionState
				+ ", activeGroup=" + activeGroup + ", amplitude=" + amplitude + ", groupBAmplitude="
				+ groupBAmplitude + ", groupCAmplitude=" + groupCAmplitude + ", groupBRiseTime="
				+ groupBRiseTime + ", groupBFallTime=" + groupBFallTime + ", groupCRiseTime="
				+ groupCRiseTime + ", groupCFallTime=" + groupCFallTime + ", secondsRunning="
				+ secondsRunning + ", numTransitions=" + numTransitions + "]";
	}
}
