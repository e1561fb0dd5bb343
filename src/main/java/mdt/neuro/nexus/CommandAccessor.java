/*
 * Hands out command objects of the commands package through one shared instance: callers fetch it
 * with getProvider and call the factory method for the command they want, passing that command's
 * parameters as arguments. The instance is kept in a static field. The first setProvider call that
 * passes a non-null provider fills that field, and later calls leave it as it is.
 */
package mdt.neuro.nexus;

import mdt.neuro.nexus.commands.CycleStim;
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
import mdt.neuro.nexus.commands.PauseRealTime;
import mdt.neuro.nexus.commands.ResetCycle;
import mdt.neuro.nexus.commands.RestoreClinicianSettings;
import mdt.neuro.nexus.commands.SendTrigger;
import mdt.neuro.nexus.commands.SetActivatorOpts;
import mdt.neuro.nexus.commands.SetActiveGroup;
import mdt.neuro.nexus.commands.SetClTransitionTimes;
import mdt.neuro.nexus.commands.SetNexusConfiguration;
import mdt.neuro.nexus.commands.SetPowerChFilterCap;
import mdt.neuro.nexus.commands.SetPowerChannelAveraging;
import mdt.neuro.nexus.commands.StartRealTime;
import mdt.neuro.nexus.commands.StartSensing;
import mdt.neuro.nexus.commands.StimWindow;
import mdt.neuro.nexus.commands.StopCl;
import mdt.neuro.nexus.commands.StopRealTime;
import mdt.neuro.nexus.commands.StopSensing;
import mdt.neuro.nexus.commands.TherapyOff;
import mdt.neuro.nexus.commands.TherapyOn;
import mdt.neuro.nexus.data.AmplitudeResolution;

/**
 * Builds the commands of the commands package, whose constructors are package-private. The
 * provider is installed when the CycleStim class is loaded, which this class forces during its
 * own initialization.
 */
public abstract class CommandAccessor
{
    /**
     * Volatile so that a provider written by the thread that initializes CycleStim is seen by
     * threads that later read it through getProvider.
     */
    private static volatile CommandAccessor DEF;

    /**
     * Class initialization runs this block once, before the first static call on this class
     * returns, so CycleStim's initializer has already run by the time getProvider is first
     * answered.
     */
    static
    {
        // Loading CycleStim runs its static initializer, which registers the provider.
        try
        {
            // The true argument asks for initialization, not just loading; if CycleStim is already
            // initialized, this call does nothing more.
            Class.forName(CycleStim.class.getName(), true, CommandAccessor.class.getClassLoader());
        }
        catch (Exception ex)
        {
            // Thrown from a static initializer, this comes out as ExceptionInInitializerError, and
            // the class then stays unusable for the rest of the run.
            throw new RuntimeException(ex);
        }
    }

    static CommandAccessor getProvider()
    {
        // Null while no provider has been set.
        return DEF;
    }

    /**
     * Sets the command provider. It does nothing if the provider is already set.
     * @param provider the singleton provider instance
     */
    public static void setProvider(CommandAccessor provider)
    {
        // The first non-null provider wins and any later one is ignored without notice; a null
        // argument leaves the field open for a later call.
        if (DEF == null)
        {
            DEF = provider;
        }
    }

    /**
     * Each factory method returns a command built from its arguments; how it is built is left to
     * the concrete subclass.
     */
    protected abstract CycleStim getCycleStimCommand();
    protected abstract DecAmplitude getDecAmplitudeCommand(byte progNum, byte numSteps, byte repeats);
    protected abstract DecFrequency getDecFrequencyCommand(byte groupNum);
    protected abstract DecPulseWidth getDecPulseWidthCommand(byte progNum);
    protected abstract GetInsInfo getGetInsInfoCommand(byte metaVersion);
    protected abstract GetNexusStatus getGetNexusStatusCommand();
    protected abstract GetRealtimeData getGetRealTimeDataCommand();
    protected abstract IncAmplitude getIncAmplitudeCommand(byte progNum, byte numSteps, byte repeats);
    protected abstract IncFrequency getIncFrequencyCommand(byte groupNum);
    protected abstract IncPulseWidth getIncPulseWidthCommand(byte progNum);
    protected abstract ResetCycle getResetCycleCommand();
    protected abstract RestoreClinicianSettings getRestoreClinicianSettingsCommand(byte groupNum);
    protected abstract SendTrigger getSendTriggerCommand();
    protected abstract SetActiveGroup getSetActiveGroupCommand(byte gpNum);
    protected abstract SetNexusConfiguration getSetNexusConfigurationCommand(byte maintSessTimeoutSec,
            byte hostSessTimeoutMin);
    protected abstract StartRealTime getStartRealTimeCommand(boolean realTimeTel);
    protected abstract StartSensing getStartSensingCommand();
    protected abstract StopRealTime getStopRealTimeCommand();
    protected abstract StopSensing getStopSensingCommand();
    protected abstract TherapyOff getTherapyOffCommand();
    protected abstract TherapyOn getTherapyOnCommand();
    protected abstract GetSenseChannelParameters getGetSenseChannelParameters();
    protected abstract GetGainFactors getGetGainFactors();
    protected abstract PauseRealTime getPauseRealTime(boolean pauseTelem);
    protected abstract GetClStatus getClosedLoopStatus(AmplitudeResolution conversionAmp);
    protected abstract StopCl getStopCl();
    protected abstract SetClTransitionTimes getSetClTransitionTimes(boolean groupB, double riseTimeSeconds,
            double fallTimeSeconds);
    protected abstract SetActivatorOpts getSetActivatorOpts(boolean setStimOffInSafeMode,
            boolean allowStimControlInSafeMode);
    protected abstract GetPowerChannelAveraging getGetPowerChannelAveraging();
    /**
     * The array is passed through as given; nothing here fixes its shape.
     */
    protected abstract SetPowerChannelAveraging getSetPowerChannelAveraging(boolean[][] channelSelections);
    protected abstract GetPowerChFilterCap getGetPowerChFilterCap();
    protected abstract SetPowerChFilterCap getSetPowerChFilterCap(boolean ch1Cap, boolean ch3Cap);
    protected abstract GetSenseStatus getGetSenseStatus();
    protected abstract StimWindow getStimWindow(byte progNum, byte numSteps, byte numDelays);
}
