package mdt.neuro.nexus;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;

import mdt.neuro.nexus.commands.CommandResponseCodes;
import mdt.neuro.nexus.commands.CommandResponseCodesEnum;
import mdt.neuro.nexus.commands.DecAmplitude;
import mdt.neuro.nexus.commands.DecFrequency;
import mdt.neuro.nexus.commands.DecPulseWidth;
import mdt.neuro.nexus.commands.GetClStatus;
import mdt.neuro.nexus.commands.GetGainFactors;
import mdt.neuro.nexus.commands.GetInsInfo;
import mdt.neuro.nexus.commands.GetNexusStatus;
import mdt.neuro.nexus.commands.GetPowerChFilterCap;
import mdt.neuro.nexus.commands.GetPowerChannelAveraging;
import mdt.neuro.nexus.commands.GetRealtimeData;
import mdt.neuro.nexus.commands.GetSenseChannelParameters;
import mdt.neuro.nexus.commands.GetSenseStatus;
import mdt.neuro.nexus.commands.IncAmplitude;
import mdt.neuro.nexus.commands.IncFrequency;
import mdt.neuro.nexus.commands.IncPulseWidth;
import mdt.neuro.nexus.commands.StimWindow;
import mdt.neuro.nexus.data.AmplitudeResolution;
import mdt.neuro.nexus.data.ChannelType;
import mdt.neuro.nexus.data.ClosedLoopStatus;
import mdt.neuro.nexus.data.DataPacket;
import mdt.neuro.nexus.data.GainFactors;
import mdt.neuro.nexus.data.InsInfo;
import mdt.neuro.nexus.data.NexusStatus;
import mdt.neuro.nexus.data.ProgramInfo;
import mdt.neuro.nexus.data.SenseChannelConfiguration;
import mdt.neuro.nexus.data.SenseStatus;
import mdt.neuro.nexus.data.TherapyParameter;
import mdt.neuro.nexus.support.NexusLogger;

public class NexusInstrument extends Observable implements Observer {
	private ObservableConnection connection;
	private ExecutionEngine engine;
	private Thread engineThread = null;
	private final ManualResetEvent commandComplete;
	private int insResponseCode = -1;
	private ResponseCodes nexusResponseCode = ResponseCodes.NOT_CONNECTED;
	private short previousPacketNum = 0;
	private long rollovers = 0;
	private long startTime = 0;
	private AmplitudeResolution ampRes = AmplitudeResolution.VOLTAGE_100_MV;
	private final String version = "1.6";
	private final TemplateSubtractor sub = new TemplateSubtractor();

	// Getters

	public String getVersion() {
		return this.version;
	}

	public ResponseCodes getLastNexusResponseCode() {
		return nexusResponseCode;
	}

	public int getLastInsResponseCode() {
		return this.insResponseCode;
	}

	/**
	 * @return Response message from INS during previous command
	 */
	public String getLastInsResponseString() {

		if (insResponseCode < 0)
			return CommandResponseCodesEnum.NO_INS_CODE_AVAILABLE.toString();

		// insResponseCode indexes straight into CommandResponseCodesEnum by ordinal, so codes from
		// the INS must stay within the enum's range.
		return CommandResponseCodesEnum.values()[insResponseCode].toString();
	}

	public NexusInstrument() {

		try {
			// Forcing NexusLogger to initialize here makes the logger configured before the
			// caution message and any command logging.
			Class.forName(NexusLogger.class.getName(), true, CommandAccessor.class.getClassLoader());
			NexusLogger.getLogger().info(
					"CAUTION – Investigational device. Limited by Federal (or United States) law to "
							+ "investigational use");
		}
		catch (ClassNotFoundException e) {
			NexusLogger.getLogger().log(Level.WARNING, "ClassNotFoundException", e.fillInStackTrace());
		}

		commandComplete = new ManualResetEvent(false);
		engine = new ExecutionEngine();
	}

	/**
	 * Establishes connection to Nexus Instrument.
	 * 
	 * @param conn
	 *            Connection to establish.
	 * @return 0 for success. Non-zero code indicates error and means connection
	 *         could not be established.
	 * @throws IllegalStateException
	 *             If this NexusInstrument object has been disposed.
	 * 
	 */
	public int connect(ObservableConnection conn) {

		if (this.engine == null)
			throw new IllegalStateException("Object has been disposed");
		// Set the connection first
		if (this.engine.setConnection(conn) == false)
			return -1;
		// Make sure we are an observer of the engine
		this.engine.addObserver(this);
		this.connection = conn;
		// Start the engine thread for the connection's commands and responses.
		if (this.engineThread == null) {
			this.engineThread = new Thread(this.engine);
			this.engineThread.setName("Engine Thread");
			this.engineThread.start();
		}
		// Attempt connection
		int result = conn.connect();

		// A failed connect calls disconnect(), which stops the engine thread, so the caller does
		// not have to clean up.
		if (result != 0)
			this.disconnect();

		return result;
	}

	/**
	 * Disconnect from the NexusInstrument.
	 * 
	 * @return 0 for success.
	 */
	public int disconnect() {

		// The thread is interrupted and awaited, but the engine is kept, so connect() can start
		// a fresh thread on it at once. Only dispose() releases the engine.
		if (this.engineThread != null) {
			this.engineThread.interrupt();
			try {
				this.engineThread.join();
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			this.engineThread = null;
		}

		if (this.connection != null) {
			if (connection.disconnect())
				return 0;
			else
				return -1;
		}

		return 0;
	}

	/**
	 * Destroy the threads that are running Used to properly close out an
	 * instance of the NexusInstrument
	 */
	public void dispose() {

		// A null engine marks this object as disposed. A second dispose() and any later connect()
		// or send() throw IllegalStateException.
		if (this.engine != null) {

			this.engine.dispose();
			this.engine = null;

			if (this.connection != null)
				connection.dispose();

			this.commandComplete.close();

			NexusLogger.dispose();
		}

		else
			throw new IllegalStateException("Object has been disposed");
	}

	/**
	 * @param cmd
	 *            Command to be sent
	 * @return Response code conveyed by INS, or -1 if not connected or no
	 *         response was received.
	 * @throws InterruptedException
	 *             When interrupted while waiting for the response.
	 */
	private int send(ApplicationCommand cmd) throws InterruptedException {

		if (this.engine == null)
			throw new java.lang.IllegalStateException("Object has been disposed");

		else if (this.connection == null || this.connection.getStatus() != ConnectionStatus.Connected) {
			return -1;
		}
		else {
			// These fields are reset before the command is queued, because update() runs on the
			// engine thread and may set them and signal completion at any point after
			// executeCommand.
			this.startTime = System.nanoTime();
			// The event must be reset before executeCommand. Otherwise a signal left over from the
			// previous command would satisfy the wait at once.
			this.commandComplete.reset();
			this.insResponseCode = CommandResponseCodes.TELEM_ERROR;
			this.nexusResponseCode = ResponseCodes.NO_RESPONSE;
			this.engine.executeCommand(cmd);

			// The wait allows twice the command's own timeout plus 100 ms, so a 500 ms command
			// waits up to 1100 ms. This gives the engine time to report its own timeout through
			// update() before this side gives up and returns -1.
			if (this.commandComplete.waitOne(cmd.getTimeout() * 2 + 100))
				return this.insResponseCode;

			else {
				NexusLogger.getLogger().fine(
						"No response from Execution Engine - command failed " + (System.nanoTime() - startTime)
								/ 1000000);
				this.nexusResponseCode = ResponseCodes.NO_RESPONSE;
				return -1;
			}
		}
	}

	@Override
	/**
	 * ExecutionEngine informs observers of the response it received from Nexus Instrument.
	 * @param o Object that notifies this instance of response
	 * @param arg Response data contained in instance of Command or ResponseCodes
	 */
	public void update(Observable o, Object arg) {

		if (o instanceof ExecutionEngine) {

			if (arg instanceof Command) {

				// A Command with no payload does not signal completion, so send() keeps waiting
				// until its own timeout.
				if (((Command) arg).getPayload() != null) {

					this.insResponseCode = ((ApplicationCommand) ((Command) arg).getPayload()).getResponseCode();
					this.nexusResponseCode = ResponseCodes.SUCCESS;
					NexusLogger.getLogger().fine(
							"[ " + ((Command) arg).getPayload().getClass().toString()
									+ " ]" + " complete (response " + this.insResponseCode + ") "
									+ (System.nanoTime() - this.startTime) / 1000000);
					this.commandComplete.set();
				}
			} else if (arg instanceof ResponseCodes) {
				this.insResponseCode = -1;
				this.nexusResponseCode = (ResponseCodes) arg;
				NexusLogger.getLogger().fine(
						"Command failed (NAK " + this.nexusResponseCode + ") "
								+ (System.nanoTime() - startTime) / 1000000);
				this.commandComplete.set();
			} else {
				this.insResponseCode = -1;
				this.nexusResponseCode = ResponseCodes.NO_RESPONSE;
				NexusLogger.getLogger().fine(
						"Command timeout " + (System.nanoTime() - startTime) / 1000000);
				this.commandComplete.set();
			}
		}
	}

	@Override
	public String toString() {
		return "NexusInstrument [insResponseCode=" + this.insResponseCode 
				+ ", nexusReponseCode=" + this.nexusResponseCode + "]";
	}

	/**
	 * The raw bytes are sent as one command. The response data is returned even when the command
	 * failed or timed out, so callers should check the last response codes.
	 */
	public List<Byte> arbitraryCommand(List<Byte> bytes, int timeoutMs) throws InterruptedException {

		ApplicationCommand cmd = new ApplicationCommand(bytes, timeoutMs);

		this.send(cmd);

		return cmd.getResponseData();
	}

	// Commands

	/**
	 * @param type
	 *            Only AMPLITUDE, PULSEWIDTH, and FREQUENCY may be selected
	 * @param progNum
	 *            Therapy Program in Maintenance Group[0..3]
	 * @return New therapy parameter [voltage(V)/current(mA)/pulse width(microseconds)/frequency]
	 */
	public double incStimParameter(TherapyParameter type, byte progNum) throws InterruptedException {
		// A single step with no repeats is the default.
		return this.incStimParameter(type, progNum, (byte) 1, (byte) 0);
	}

	/**
	 * @param type
	 *            Only AMPLITUDE, PULSEWIDTH, and FREQUENCY may be selected
	 * @param progNum
	 *            Therapy Program in Maintenance Group[0..3]
	 * @param numSteps
	 *            Number of times to repeat increments
	 * @param numRepeats
	 *            Number of times to repeat numSteps sequence
	 * @return New therapy parameter [voltage(V)/current(mA)/pulse width(microseconds)/frequency]
	 */
	public double incStimParameter(TherapyParameter type, byte progNum, byte numSteps, byte numRepeats)
			throws InterruptedException {
		double rval = -1;

		// Create command obj
		ApplicationCommand cmd = null;

		switch (type) {
		case AMPLITUDE:
			cmd = CommandAccessor.getProvider().getIncAmplitudeCommand(progNum, numSteps, numRepeats);
			break;
		case PULSEWIDTH:
			cmd = CommandAccessor.getProvider().getIncPulseWidthCommand(progNum);
			break;
		case FREQUENCY:
			cmd = CommandAccessor.getProvider().getIncFrequencyCommand(progNum);
			break;
		default:
			break;
		}

		this.send(cmd);

		// If successful, grab new value
		if (this.insResponseCode == CommandResponseCodes.SUCCESS
				|| this.insResponseCode == CommandResponseCodes.NOT_ALL_CMDS_EXECUTED) {
			switch (type) {
			case AMPLITUDE:
				switch (ampRes) {
				case VOLTAGE_50_MV:
					// The raw amplitude is in steps of 0.05 V, 0.1 V or 0.1 mA by resolution, so a
					// raw 30 gives 1.5 V, 3.0 V or 3.0 mA.
					rval = ((IncAmplitude) cmd).getNewAmplitude() * ProgramInfo.AMP_STEP_SIZE_CV_50;
					break;
				case VOLTAGE_100_MV:
					rval = ((IncAmplitude) cmd).getNewAmplitude() * ProgramInfo.AMP_STEP_SIZE_CV_100;
					break;
				case CURRENT:
					rval = ((IncAmplitude) cmd).getNewAmplitude() * ProgramInfo.AMP_STEP_SIZE_CC;
					break;
				default:
					rval = ((IncFrequency) cmd).getNewFrequency();
					break;
				}
				break;
			case PULSEWIDTH:
				rval = ((IncPulseWidth) cmd).getNewPulseWidth();
				break;
			case FREQUENCY:
				rval = ((IncFrequency) cmd).getNewFrequency();
			default:
				break;
			}
		}

		return rval;
	}

	/**
	 * @param type
	 *            Only AMPLITUDE, PULSEWIDTH, and FREQUENCY may be selected
	 * @param progNum
	 *            Therapy Program in Maintenance Group[0..3]
	 * @return New therapy parameter [voltage(V)/current(mA)/pulse width(microseconds)/frequency]
	 */
	public double decStimParameter(TherapyParameter type, byte progNum) throws InterruptedException {
		return this.decStimParameter(type, progNum, (byte) 1, (byte) 0);
	}

	/**
	 * @param type
	 *            Only AMPLITUDE, PULSEWIDTH, and FREQUENCY may be selected
	 * @param progNum
	 *            Therapy Program in Maintenance Group[0..3]
	 * @param numSteps
	 *            Number of times to repeat decrements
	 * @param numRepeats
	 *            Number of times to repeat numSteps sequence
	 * @return New therapy parameter [voltage(V)/current(mA)/pulse width(microseconds)/frequency]
	 */
	public double decStimParameter(TherapyParameter type, byte progNum, byte numSteps, byte numRepeats)
			throws InterruptedException {
		double rval = -1;
		// Create command obj
		ApplicationCommand cmd = null;

		switch (type) {
		case AMPLITUDE:
			cmd = CommandAccessor.getProvider().getDecAmplitudeCommand(progNum, numSteps, numRepeats);
			break;
		case PULSEWIDTH:
			cmd = CommandAccessor.getProvider().getDecPulseWidthCommand(progNum);
			break;
		case FREQUENCY:
			cmd = CommandAccessor.getProvider().getDecFrequencyCommand(progNum);
			break;
		default:
			break;
		}

		this.send(cmd);

		// If successful, grab new value
		if (this.insResponseCode == CommandResponseCodes.SUCCESS
				|| this.insResponseCode == CommandResponseCodes.NOT_ALL_CMDS_EXECUTED) {
			switch (type) {
			case AMPLITUDE:
				switch (ampRes) {
				case VOLTAGE_50_MV:
					rval = ((DecAmplitude) cmd).getNewAmplitude() * ProgramInfo.AMP_STEP_SIZE_CV_50;
					break;
				case VOLTAGE_100_MV:
					rval = ((DecAmplitude) cmd).getNewAmplitude() * ProgramInfo.AMP_STEP_SIZE_CV_100;
					break;
				case CURRENT:
					rval = ((DecAmplitude) cmd).getNewAmplitude() * ProgramInfo.AMP_STEP_SIZE_CC;
					break;
				default:
					rval = ((DecFrequency) cmd).getNewFrequency();
					break;
				}
				break;
			case PULSEWIDTH:
				rval = ((DecPulseWidth) cmd).getNewPulseWidth();
				break;
			case FREQUENCY:
				rval = ((DecFrequency) cmd).getNewFrequency();
			default:
				break;
			}
		}

		return rval;
	}

	/**
	 * @return NexusStatus object[INS mode/Maintenance Therapy Group/clinician
	 * group/deltaTherapy group/therapy on bit]
	 */
	public NexusStatus getNexusStatus() throws InterruptedException {
		NexusStatus rtn = null;
		GetNexusStatus cmd = CommandAccessor.getProvider().getGetNexusStatusCommand();

		this.send(cmd);

		if (this.insResponseCode == CommandResponseCodes.SUCCESS) {
			rtn = cmd.getStatus();
		}

		return rtn;
	}

	/**
	 * @param groupNum
	 *            Specified therapy group to retrieve info about. 0 is
	 *            Maintenance therapy.
	 * @return InsInfo object[Timeout period, PhysicianActInfo Object]
	 */
	public InsInfo getInsInfo(byte groupNum) throws InterruptedException {
		InsInfo rtn = null;
		GetInsInfo cmd = CommandAccessor.getProvider().getGetInsInfoCommand(groupNum);

		this.send(cmd);

		if (this.insResponseCode == CommandResponseCodes.SUCCESS) {
			// Update the amplitude resolution to calculate properly
			this.ampRes = cmd.getInfo().getPrograms()[0].getAmplitudeResolution();
			rtn = cmd.getInfo();
		}

		return rtn;
	}

	/**
	 * @return DataPacket with 2 consecutive patterns, or null on failure
	 */
	public DataPacket getDataPacket() throws InterruptedException {

		GetRealtimeData cmd = CommandAccessor.getProvider().getGetRealTimeDataCommand();
		DataPacket pkt = null;
		boolean isRollover = false;

		this.send(cmd);

		if (this.insResponseCode == CommandResponseCodes.SUCCESS) {
			pkt = cmd.getPacket();
			if (pkt != null) {
				// Check pattern sequence
				if ((pkt.getPatternNum()[1] - 1 == pkt.getPatternNum()[0])
						|| (pkt.getPatternNum()[1] == 1 && pkt.getPatternNum()[0] == 255)) {
					if (pkt.getPatternNum()[1] == 1 && pkt.getPatternNum()[0] == 255)
						isRollover = true;
				} else {
					this.insResponseCode = -1;
					return null;
				}

				// Get Missed pattern counter and compare
				if (previousPacketNum == -1) {
					DataPacketAccessor.getProvider().setNumMissedPatterns(pkt, (short) 0);
				} else if (previousPacketNum > pkt.getPatternNum()[0]) {
					DataPacketAccessor.getProvider().setNumMissedPatterns(pkt,
							(short) (pkt.getPatternNum()[0] - 2 + 255 - previousPacketNum));
					rollovers++;
				} else {
					// The previous packet held patterns prev and prev+1, so the next expected
					// start is prev+2. For example, prev 250 and a new start of 252 gives 252 - 2
					// - 250 = 0 missed.
					DataPacketAccessor.getProvider().setNumMissedPatterns(pkt,
							(short) (pkt.getPatternNum()[0] - 2 - previousPacketNum));
				}
				previousPacketNum = (short) pkt.getPatternNum()[0];
				// Set real packet num using rollover
				DataPacketAccessor.getProvider().setPacketNum(pkt, 0, pkt.getPatternNum()[0] + rollovers * 255);
				// When the wrap falls inside this packet ([255, 1]), the second pattern is already
				// one rollover ahead of the first. rollovers itself is only incremented when the
				// next packet's start is seen to drop.
				if (isRollover) {
					DataPacketAccessor.getProvider().setPacketNum(pkt, 1,
							pkt.getPatternNum()[1] + (rollovers + 1) * 255);
				} else {
					DataPacketAccessor.getProvider().setPacketNum(pkt, 1, pkt.getPatternNum()[1] + rollovers * 255);
				}
			}
		}

		return pkt;
	}

	/**
	 * @param maintSessionTimeoutSec
	 * @param hostSessionTimeoutMin
	 * @return 0 success
	 */
	public int setNexusConfiguration(byte maintSessionTimeoutSec, byte hostSessionTimeoutMin)
			throws InterruptedException {
		ApplicationCommand cmd = CommandAccessor.getProvider().getSetNexusConfigurationCommand(
				maintSessionTimeoutSec, hostSessionTimeoutMin);

		return this.send(cmd);
	}

	/**
	 * @return 0 success
	 */
	public int startSensing() throws InterruptedException {
		ApplicationCommand cmd = CommandAccessor.getProvider().getStartSensingCommand();

		return this.send(cmd);
	}

	/**
	 * @return 0 success
	 */
	public int stopSensing() throws InterruptedException {
		ApplicationCommand cmd = CommandAccessor.getProvider().getStopSensingCommand();

		return this.send(cmd);
	}

	/**
	 * Start a session where packets are sent as quickly as possible. Session
	 * ends when StopRealTimeSession command is sent.
	 * 
	 * @param channelOne
	 */
	public int startDataSession(boolean channelOne) throws InterruptedException {
		// This starts a new session. previousPacketNum -1 makes the first packet report zero
		// missed patterns, and the template state is cleared so the next computeTemplate rebuilds
		// it.
		this.previousPacketNum = -1;
		this.sub.initialize();

		ApplicationCommand cmd = CommandAccessor.getProvider().getStartRealTimeCommand(channelOne);

		return this.send(cmd);
	}

	public int startDataSession() throws InterruptedException {
		return this.startDataSession(true);
	}

	public int stopDataSession() throws InterruptedException {
		ApplicationCommand cmd = CommandAccessor.getProvider().getStopRealTimeCommand();

		return this.send(cmd);
	}

	public int therapyOn() throws InterruptedException {
		ApplicationCommand cmd = CommandAccessor.getProvider().getTherapyOnCommand();

		return this.send(cmd);
	}

	public int therapyOff() throws InterruptedException {
		ApplicationCommand cmd = CommandAccessor.getProvider().getTherapyOffCommand();

		return this.send(cmd);
	}

	public int setActiveGroup(byte groupNum) throws InterruptedException {
		ApplicationCommand cmd = CommandAccessor.getProvider().getSetActiveGroupCommand(groupNum);

		return this.send(cmd);
	}

	public int restoreClinicianSettings(byte groupNumber) throws InterruptedException {
		ApplicationCommand cmd = CommandAccessor.getProvider().getRestoreClinicianSettingsCommand(groupNumber);

		return this.send(cmd);
	}

	public int sendTrigger() throws InterruptedException {
		ApplicationCommand cmd = CommandAccessor.getProvider().getSendTriggerCommand();

		return this.send(cmd);
	}

	public int cycleStim() throws InterruptedException {
		ApplicationCommand cmd = CommandAccessor.getProvider().getCycleStimCommand();

		return this.send(cmd);
	}

	public int resetCycle() throws InterruptedException {
		ApplicationCommand cmd = CommandAccessor.getProvider().getResetCycleCommand();

		return this.send(cmd);
	}

	/**
	 * The result is the new amplitude scaled by the cached resolution. It stays -1 if the command
	 * failed.
	 */
	public double deliverStimWindow(byte progNum, byte numSteps, byte numDelay) throws InterruptedException {
		double rval = -1;
		// Create command obj
		StimWindow cmd = CommandAccessor.getProvider().getStimWindow(progNum, numSteps, numDelay);

		this.send(cmd);

		// If successful, grab new value
		if (this.insResponseCode == CommandResponseCodes.SUCCESS
				|| this.insResponseCode == CommandResponseCodes.NOT_ALL_CMDS_EXECUTED) {
			switch (ampRes) {
			case VOLTAGE_50_MV:
				rval = cmd.getNewAmplitude() * ProgramInfo.AMP_STEP_SIZE_CV_50;
				break;
			case VOLTAGE_100_MV:
				rval = cmd.getNewAmplitude() * ProgramInfo.AMP_STEP_SIZE_CV_100;
				break;
			case CURRENT:
				rval = cmd.getNewAmplitude() * ProgramInfo.AMP_STEP_SIZE_CC;
				break;
			default:
				break;
			}
		}

		return rval;
	}

	public SenseChannelConfiguration getSenseChannelParameters() throws InterruptedException {
		GetSenseChannelParameters cmd = CommandAccessor.getProvider().getGetSenseChannelParameters();
		SenseChannelConfiguration rval = null;

		this.send(cmd);

		if (this.insResponseCode == CommandResponseCodes.SUCCESS) {
			rval = cmd.getSenseChannelConfiguration();
		}

		return rval;
	}

	public GainFactors getGainFactors() throws InterruptedException {
		GetGainFactors cmd = CommandAccessor.getProvider().getGetGainFactors();
		GainFactors rval = null;

		this.send(cmd);

		if (this.insResponseCode == CommandResponseCodes.SUCCESS) {
			rval = cmd.getGainFactors();
		}

		return rval;
	}

	public int pauseRealTime(boolean pause) throws InterruptedException {
		return this.send(CommandAccessor.getProvider().getPauseRealTime(pause));
	}

	public SenseStatus getSenseStatus() throws InterruptedException {
		GetSenseStatus cmd = CommandAccessor.getProvider().getGetSenseStatus();
		SenseStatus rval = null;

		this.send(cmd);

		if (this.insResponseCode == CommandResponseCodes.SUCCESS) {
			rval = cmd.getSenseStatus();
		}

		return rval;
	}

	public ClosedLoopStatus getClosedLoopStatus(AmplitudeResolution ampRes) throws InterruptedException {
		GetClStatus cmd = CommandAccessor.getProvider().getClosedLoopStatus(ampRes);
		ClosedLoopStatus rval = null;

		this.send(cmd);

		if (this.insResponseCode == CommandResponseCodes.SUCCESS) {
			rval = cmd.getClStatus();
		}

		return rval;
	}

	public int stopCl() throws InterruptedException {
		return this.send(CommandAccessor.getProvider().getStopCl());
	}

	public int setClosedLoopTransitionTime(boolean groupB, double transitionUp, double transitionDown)
			throws InterruptedException {
		return this.send(CommandAccessor.getProvider().getSetClTransitionTimes(groupB, transitionUp,
				transitionDown));
	}

	public int setActivatorOptions(boolean setStimOffInSafeMode, boolean allowStimControlInSafeMode)
			throws InterruptedException {
		return this.send(CommandAccessor.getProvider().getSetActivatorOpts(setStimOffInSafeMode,
				allowStimControlInSafeMode));
	}

	public int setPowerChannelAveraging(boolean[][] inputs) throws InterruptedException {
		return this.send(CommandAccessor.getProvider().getSetPowerChannelAveraging(inputs));
	}

	public boolean[][] getPowerChannelAveraging() throws InterruptedException {
		GetPowerChannelAveraging cmd = CommandAccessor.getProvider().getGetPowerChannelAveraging();
		this.send(cmd);

		return (this.insResponseCode == CommandResponseCodes.SUCCESS) ? cmd.getInputs() : null;
	}

	public int setPowerChannelFilterCap(boolean ch1FilterCapEnabled, boolean ch3FilterCapEnabled)
			throws InterruptedException {
		return this.send(CommandAccessor.getProvider().getSetPowerChFilterCap(ch1FilterCapEnabled,
				ch3FilterCapEnabled));
	}

	public boolean[] getPowerChannelFilterCap() throws InterruptedException {
		GetPowerChFilterCap cmd = CommandAccessor.getProvider().getGetPowerChFilterCap();
		this.send(cmd);

		return (this.insResponseCode == CommandResponseCodes.SUCCESS) ? cmd.getChFilterCapEnabled() : null;
	}

	/**
	 * @param pkts
	 *            Array of packets to add to the average of this data session
	 * @return 4xN array of averaged time-domain samples
	 */
	public double[][] computeTemplate(DataPacket[] pkts) {
		return this.sub.computeTemplate(pkts);
	}

	/**
	 * This keeps running sums of time-domain samples across packets to build an average template.
	 * The state lasts until initialize() is called at the start of a data session.
	 */
	private class TemplateSubtractor {
		double[][] template;
		int[][] sums;
		int pktSize = 0;
		int numPkts = 0;

		private static final int PACKET_SIZE_200 = 80;
		private static final int PACKET_SIZE_422 = 168;

		double[][] computeTemplate(DataPacket[] pkts) {
			int counter = 0;
			// Check for null / too short list
			if (pkts == null || pkts.length < 20) {
				return this.template;
			}
			// Skip first 10 packets
			for (DataPacket pkt : pkts) {
				if (counter < 10) {
					counter++;
					continue;
				}
				// Increment number of packets used for sum
				numPkts++;
				// Loop over channels
				for (int i = 0; i < pkt.getData().length; i++) {
					if (pkt.getChTypes()[i] == ChannelType.TIME) {
						// The buffer size is fixed from the first time-domain channel seen: 200 Hz
						// gives 80 samples and 420 Hz gives 168. Later packets are assumed to use
						// the same rate.
						if (pktSize == 0) {
							if (pkt.getChSampleRates()[i] == 200) {
								pktSize = PACKET_SIZE_200;
							} else if (pkt.getChSampleRates()[i] == 420) {
								pktSize = PACKET_SIZE_422;
							}
							this.template = new double[4][this.pktSize];
							this.sums = new int[4][this.pktSize];
							for( int m = 0; m < this.template.length; m++ ) {
								for( int n = 0; n < this.template[m].length; n++ ) {
									this.template[m][n] = 0.0;
									this.sums[m][n] = 0;
								}
							}
						}
						// Loop over samples
						for (int j = 0; j < pkt.getData()[i].length; j++) {
							sums[i][j] += pkt.getData()[i][j];
						}
					}
				}
			}
			// Compute average
			for( int i = 0; i < this.template.length; i++ ) {
				for( int j = 0; j < this.template[i].length; j++ ) {
					// Each sum is divided by the number of packets summed since initialize(), not
					// counting the 10 skipped in each call. For example, 30 packets give 20.
					this.template[i][j] = (double)this.sums[i][j] / numPkts;
				}
			}
			
			return this.template;
		}
		
		/**
		 * Clearing pktSize makes the next computeTemplate reallocate its buffers for the sample
		 * rate of the new session.
		 */
		void initialize() {
			this.template = null;
			this.sums = null;
			this.pktSize = 0;
			this.numPkts = 0;
		}
	}
}
