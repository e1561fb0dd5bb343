/*
 * Supplies CommandAccessor with concrete command objects: each override builds a new command from
 * its arguments and returns it. The command constructors shown, such as CycleStim and
 * DecAmplitude, are package-private, so this same-package subclass is how callers get instances.
 * CycleStim's static initializer passes a new instance of this class to setProvider, so CycleStim
 * must be loaded before the accessor can hand out commands.
 */
package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.CommandAccessor;
import mdt.neuro.nexus.data.AmplitudeResolution;

final class CommandProvider extends CommandAccessor
{

    /**
     * A fresh object per call matters because each command stores its own response code and parsed
     * results when it consumes reply bytes, so one instance should not serve two requests.
     */
    @Override
    protected CycleStim getCycleStimCommand() {
        return new CycleStim();
    }

    /**
     * The timeout grows with repeats: 300 ms plus 70 ms per repeat, so 3 repeats give 510 ms. The
     * reply's first byte is read unsigned as the new amplitude and the second as the number
     * executed.
     */
    @Override
    protected DecAmplitude getDecAmplitudeCommand(byte progNum, byte numSteps,
            byte repeats)
    {
        return new DecAmplitude(progNum, numSteps, repeats);
    }

    /**
     * The two reply bytes form a big-endian period in 10 µs units, converted to Hz by rounding
     * 1/(period × 10⁻⁵), so a period of 1000 yields 100 Hz; the value is set only on SUCCESS.
     */
    @Override
    protected DecFrequency getDecFrequencyCommand(byte groupNum) {
        return new DecFrequency(groupNum);
    }

    /**
     * The one-byte reply is read unsigned and multiplied by 10 to give microseconds, so 15 becomes
     * 150.
     */
    @Override
    protected DecPulseWidth getDecPulseWidthCommand(byte progNum) {
        return new DecPulseWidth(progNum);
    }

    @Override
    protected GetInsInfo getGetInsInfoCommand(byte metaVersion) {
        return new GetInsInfo(metaVersion);
    }

    @Override
    protected GetNexusStatus getGetNexusStatusCommand() {
        return new GetNexusStatus();
    }

    @Override
    protected GetRealtimeData getGetRealTimeDataCommand() {
        return new GetRealtimeData();
    }

    @Override
    protected IncAmplitude getIncAmplitudeCommand(byte progNum, byte numSteps,
            byte repeats)
    {
        return new IncAmplitude(progNum, numSteps, repeats);
    }

    @Override
    protected IncFrequency getIncFrequencyCommand(byte groupNum) {
        return new IncFrequency(groupNum);
    }

    @Override
    protected IncPulseWidth getIncPulseWidthCommand(byte progNum) {
        return new IncPulseWidth(progNum);
    }

    @Override
    protected ResetCycle getResetCycleCommand() {
        return new ResetCycle();
    }

    @Override
    protected RestoreClinicianSettings getRestoreClinicianSettingsCommand(
            byte groupNum)
    {
        return new RestoreClinicianSettings(groupNum);
    }

    @Override
    protected SendTrigger getSendTriggerCommand() {
        return new SendTrigger();
    }

    @Override
    protected SetActiveGroup getSetActiveGroupCommand(byte gpNum) {
        return new SetActiveGroup(gpNum);
    }

    @Override
    protected SetNexusConfiguration getSetNexusConfigurationCommand(
            byte maintSessTimeoutSec, byte hostSessTimeoutMin)
    {
        return new SetNexusConfiguration(maintSessTimeoutSec, hostSessTimeoutMin);
    }

    @Override
    protected StartRealTime getStartRealTimeCommand(boolean realTimeTel) {
        return new StartRealTime(realTimeTel);
    }

    @Override
    protected StartSensing getStartSensingCommand() {
        return new StartSensing();
    }

    @Override
    protected StopRealTime getStopRealTimeCommand() {
        return new StopRealTime();
    }

    @Override
    protected StopSensing getStopSensingCommand() {
        return new StopSensing();
    }

    @Override
    protected TherapyOff getTherapyOffCommand() {
        return new TherapyOff();
    }

    @Override
    protected TherapyOn getTherapyOnCommand() {
        return new TherapyOn();
    }

    @Override
    protected GetSenseChannelParameters getGetSenseChannelParameters() {
        return new GetSenseChannelParameters();
    }

    @Override
    protected GetGainFactors getGetGainFactors() {
        return new GetGainFactors();
    }

    @Override
    protected PauseRealTime getPauseRealTime(boolean pauseTelem) {
        return new PauseRealTime(pauseTelem);
    }

    /**
     * The resolution is kept and later handed with the reply to the DataStructureAccessor
     * provider. The provider builds the status only on SUCCESS with exactly 14 data bytes;
     * otherwise getClStatus stays null.
     */
    @Override
    protected GetClStatus getClosedLoopStatus(AmplitudeResolution conversionAmp)
    {
        return new GetClStatus(conversionAmp);
    }

    @Override
    protected StopCl getStopCl() {
        return new StopCl();
    }

    @Override
    protected SetClTransitionTimes getSetClTransitionTimes(boolean groupB,
            double riseTimeSeconds, double fallTimeSeconds)
    {
        return new SetClTransitionTimes(groupB, riseTimeSeconds, fallTimeSeconds);
    }

    @Override
    protected SetActivatorOpts getSetActivatorOpts(
            boolean setStimOffInSafeMode, boolean allowStimControlInSafeMode)
    {
        return new SetActivatorOpts(setStimOffInSafeMode, allowStimControlInSafeMode);
    }

    @Override
    protected GetPowerChannelAveraging getGetPowerChannelAveraging() {
        return new GetPowerChannelAveraging();
    }

    @Override
    protected SetPowerChannelAveraging getSetPowerChannelAveraging(
            boolean[][] channelSelections)
    {
        return new SetPowerChannelAveraging(channelSelections);
    }

    @Override
    protected GetPowerChFilterCap getGetPowerChFilterCap() {
        return new GetPowerChFilterCap();
    }

    @Override
    protected SetPowerChFilterCap getSetPowerChFilterCap(boolean ch1Cap,
            boolean ch3Cap)
    {
        return new SetPowerChFilterCap(ch1Cap, ch3Cap);
    }

    @Override
    protected GetSenseStatus getGetSenseStatus()
    {
        return new GetSenseStatus();
    }

            @Override
    protected StimWindow getStimWindow(byte progNum, byte numSteps, byte numDelays) {
        return new StimWindow(progNum, numSteps, numDelays);
    }
}
