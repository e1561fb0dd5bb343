/*
 * Wraps a NexusInstrument so that each instrument call is packaged as a RunnableObservable and
 * handed to the ThreadManager singleton through doOperation, instead of being called directly by
 * the caller. Every operation method follows the same path: clear the shared threadSafeReturnVal
 * field, call the matching instrument method, store its return value in that field, then mark the
 * operation object changed and notify its observers. Observers read the result through
 * getThreadSafeReturnVal after notification. Because all operations write the same field, a reader
 * sees whichever operation stored last. The response-code getters skip the ThreadManager and read
 * the wrapped instrument directly.
 */
package mdt.neuro.nexus;

import java.util.List;
import java.util.Observable;
import java.util.logging.Level;

import mdt.neuro.nexus.commands.CommandResponseCodesEnum;
import mdt.neuro.nexus.data.AmplitudeResolution;
import mdt.neuro.nexus.data.TherapyParameter;
import mdt.neuro.nexus.support.NexusLogger;

/**
 * Runs {@link NexusInstrument} operations through the {@link ThreadManager}. Each operation stores its result in
 * {@link #getThreadSafeReturnVal()} and then notifies the observers of the submitted operation.
 */
public class ThreadedNexusInstrument {

    /**
     * Wrapped instrument, fixed at construction; every operation and every response-code getter
     * delegates to it.
     */
    private final NexusInstrument instrument;

    /**
     * Stores the instrument as given with no null check, so a null inst only shows up as a
     * NullPointerException when an operation or getter first uses it.
     */
    public ThreadedNexusInstrument(NexusInstrument inst) {
        this.instrument = inst;
    }

    /**
     * Result slot shared by every operation this wrapper submits. Each run sets it to null, then
     * to the instrument's return value, and the next run overwrites it, so it only ever holds the
     * latest result.
     */
    private Object threadSafeReturnVal;

    /**
     * Returns what the most recently run operation stored. It returns null if that operation was
     * interrupted, or if an operation has cleared the field but not yet assigned it.
     */
    public Object getThreadSafeReturnVal() {

        return threadSafeReturnVal;

    }


    /**
     * Read straight from the instrument rather than queued through the ThreadManager, so the value
     * is whatever the instrument reports at the moment of the call, independent of
     * threadSafeReturnVal.
     */
    public ResponseCodes getLastNexusResponseCode() {
        return instrument.getLastNexusResponseCode();
    }

    /**
     * The int returned here is used by getLastInsResponseString as an index into
     * CommandResponseCodesEnum, with negative values meaning no code.
     */
    public int getLastInsResponseCode() {
        return instrument.getLastInsResponseCode();
    }


    /**
     * Maps the numeric INS code to a CommandResponseCodesEnum constant by ordinal. A negative code
     * yields NO_INS_CODE_AVAILABLE. Any other code indexes values() directly, so code 2 gives the
     * toString() of the third declared constant. A code at or above the number of constants throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getLastInsResponseString() {
        if (instrument.getLastInsResponseCode() < 0) {
            return CommandResponseCodesEnum.NO_INS_CODE_AVAILABLE.toString();
        }
        return CommandResponseCodesEnum.values()[instrument.getLastInsResponseCode()].toString();
    }


    /**
     * Increases the specified stimulation parameter of the given program group once.
     *
     * @param type the therapy parameter enumerated type.
     * @param progNum the group number of the program of which the specified stimulation parameter is to be changed.
     */
    public void incStimParameter(final TherapyParameter type, final byte progNum) {
        // Defaults to one step and zero repeats; the byte casts select the four-argument overload
        // rather than an int signature.
        incStimParameter(type, progNum, (byte) 1, (byte) 0);
    }


    /**
     * Increases the specified stimulation parameter of the given program group by a specified number of steps.
     *
     * @param type the therapy parameter enumerated type.
     * @param progNum the group number of the program of which the specified stimulation parameter is to be changed.
     * @param numSteps the number of steps by which to change the specified stimulation parameter.
     * @param numRepeats the number of repeats passed on to the instrument.
     */
    public void incStimParameter(final TherapyParameter type, final byte progNum, final byte numSteps, final byte numRepeats) {

        // The anonymous subclass captures the final parameters and is the unit of work passed to
        // doOperation. Observers registered on this object are the ones told when it completes.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    // Cleared first so that, if the instrument call is interrupted, readers find
                    // null instead of an earlier operation's result.
                    threadSafeReturnVal = null;
                    // Arguments are forwarded unchanged; this wrapper does no range checking of
                    // its own on the step or repeat counts.
                    threadSafeReturnVal = instrument.incStimParameter(type, progNum, numSteps, numRepeats);
                    // Observable.notifyObservers does nothing unless setChanged was called first,
                    // so this order is required. Notifying after the assignment means an observer
                    // reading getThreadSafeReturnVal sees this operation's value.
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    // Only InterruptedException is handled: it is logged at WARNING, observers are
                    // not notified, and threadSafeReturnVal stays null. Unchecked exceptions
                    // propagate out of run().
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    /**
     * Decreases the specified stimulation parameter of the given program group once.
     *
     * @param type the therapy parameter enumerated type.
     * @param progNum the group number of the program of which the specified stimulation parameter is to be changed.
     */
    public void decStimParameter(final TherapyParameter type, final byte progNum) {
        // Mirror of the single-step increase: one step and zero repeats, cast to byte for the
        // four-argument overload.
        decStimParameter(type, progNum, (byte) 1, (byte) 0);
    }


    /**
     * Decreases the specified stimulation parameter of the given program group by a specified number of steps.
     *
     * @param type the therapy parameter enumerated type.
     * @param progNum the group number of the program of which the specified stimulation parameter is to be changed.
     * @param numSteps the number of steps by which to change the specified stimulation parameter.
     * @param numRepeats the number of repeats passed on to the instrument.
     */
    public void decStimParameter(final TherapyParameter type, final byte progNum, final byte numSteps, final byte numRepeats) {

        // Same submit, store and notify sequence as incStimParameter, calling decStimParameter on
        // the instrument instead.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.decStimParameter(type, progNum, numSteps, numRepeats);
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    /**
     * Gets the status information of the Nexus.
     */
    public void getNexusStatus() {

        // Nothing is captured here; the instrument's return value alone becomes the shared result
        // observers read.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.getNexusStatus();
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }

            }
        });
    }


    /**
     * Gets group-specific implantable pulse generator (IPG) information.
     * @param groupNum group number for which to get information.
     */
    public void getInsInfo(final byte groupNum) {

        // groupNum is declared final so the anonymous class can capture it for use inside run().
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {
                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.getInsInfo(groupNum);
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    /**
     * Retrieves a data packet.
     **/
    public void getDataPacket() {

        // Each call submits a separate operation, so repeated polling gives one notification per
        // packet request that completes without interruption.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {
                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.getDataPacket();
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }

            }
        });
    }


    /*
     * Sets the maintenance and host session timeouts of the Nexus.
     */
    public void setNexusConfiguration(final byte maintSessionTimeoutSec, final byte hostSessionTimeoutMin) {

        // Both timeouts travel as signed bytes, so a value above 127 cannot be passed without
        // wrapping to a negative number.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {
                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.setNexusConfiguration(maintSessionTimeoutSec, hostSessionTimeoutMin);
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    /** Enables sensing on the IPG. **/
    public void startSensing() {

        // Sensing start is submitted like any other operation; the instrument's reply replaces
        // whatever result was stored before.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.startSensing();
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    /** Disables sensing on the IPG. **/
    public void stopSensing() {

        // Stopping sensing uses the same result slot, so an observer of an earlier startSensing
        // may find this value if it reads late.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.stopSensing();
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    /** Starts a data session on channel one. **/
    public void startDataSession() {
        // Delegates with channelOne set to true.
        startDataSession(true);
    }


    /** Starts a data session on either channel one or the other channel. **/
    public void startDataSession(final boolean channelOne) {

        // The flag is forwarded as is, with false choosing the other channel as described in the
        // method's own comment.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.startDataSession(channelOne);
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    /** Stops the data session. **/
    public void stopDataSession() {

        // Stopping the session takes no arguments; only the instrument's reply is stored and
        // announced.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.stopDataSession();
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    /** Turns therapy on. **/
    public void therapyOn() {

        // Submitted as its own operation. If therapyOn and therapyOff are called back to back, the
        // order in which they reach the instrument is decided by the ThreadManager, and the shared
        // result reflects whichever ran last.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.therapyOn();
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    /** Turns therapy off. **/
    public void therapyOff() {

        // Same pattern as therapyOn; observers must tell the two apart by which operation object
        // notified them, since both write the same field.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.therapyOff();
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    /**
     * Sets the active group on the IPG.
     * @param group the group to activate
     * @see NexusInstrument#getNexusStatus()
     */
    public void setActiveGroup(final byte group) {

        // group is passed straight through to the instrument with no bounds check here.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.setActiveGroup(group);
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    /**
     * Restores clinician settings for a group.
     * @param group group to restore
     */
    public void restoreClinicianSettings(final byte group) {

        // The group byte is captured by the anonymous class and forwarded unchanged.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.restoreClinicianSettings(group);
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    public void sendTrigger() {

        // Takes no arguments; the instrument's reply is published through the shared result like
        // every other operation.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.sendTrigger();
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    public void cycleStim() {

        // Takes no arguments; the instrument's reply lands in threadSafeReturnVal before observers
        // are notified.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.cycleStim();
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    /**
     * Sends an arbitrary list of bytes to the Nexus system.
     * @param bytesToSend list of bytes to send to the Nexus system
     * @param timeoutMs length of time to wait for a response, in milliseconds
     */
    public void arbitraryCommand(final List<Byte> bytesToSend, final int timeoutMs) {

        // The caller's list is captured by reference and this wrapper makes no copy of it.
        // timeoutMs is forwarded untouched to bound the instrument's wait for a response.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.arbitraryCommand(bytesToSend, timeoutMs);
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    /**
     * Resets the programming cycle.
     */
    public void resetCycle() {

        // Takes no arguments; follows the same clear, call, store and notify sequence.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.resetCycle();
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    public void deliverStimWindow(final byte progNum, final byte numSteps, final byte numDelay) {

        // All three byte arguments are forwarded in the same order they are received.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.deliverStimWindow(progNum, numSteps, numDelay);
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    public void getSenseStatus() {

        // Query operation; the instrument's reply becomes the value returned by
        // getThreadSafeReturnVal.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.getSenseStatus();
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    public void getSenseChannelParameters() {

        // Query operation; nothing is captured, and only the reply is stored.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.getSenseChannelParameters();
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    public void getGainFactors() {

        // Query operation; observers receive no argument with the notification and must pull the
        // gain factors from getThreadSafeReturnVal.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.getGainFactors();
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    /**
     * Pauses or resumes real-time data.
     * @param pause <code>true</code> to pause, <code>false</code> to resume.
     */
    public void pauseRealTime(final boolean pause) {

        // true is forwarded to pause and false to resume; the wrapper keeps no record of the
        // current paused state.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.pauseRealTime(pause);
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    public void getClosedLoopStatus(final AmplitudeResolution ampRes) {

        // ampRes is captured and passed unchanged; a null value reaches the instrument as null.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.getClosedLoopStatus(ampRes);
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    public void stopCl() {

        // Takes no arguments; the instrument's reply is stored and announced like every other
        // operation.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.stopCl();
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    public void setClosedLoopTransitionTime(final boolean groupB,
                                            final double transitionUp,
                                            final double transitionDown) {

        // groupB and both transition times are forwarded as given; the doubles are not rounded or
        // validated here.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.setClosedLoopTransitionTime(groupB, transitionUp, transitionDown);
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    public void setActivatorOptions(final boolean setStimOffInSafeMode, final boolean allowStimControlInSafeMode) {

        // Both option flags are forwarded in declaration order.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.setActivatorOptions(setStimOffInSafeMode,
                                                                         allowStimControlInSafeMode);
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    /**
     * The two-dimensional array is captured by reference, so changes the caller makes before the
     * operation runs are visible inside run().
     */
    public void setPowerChannelAveraging(final boolean[][] inputs) {
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.setPowerChannelAveraging(inputs);
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    public void getPowerChannelAveraging() {
        // Query counterpart of setPowerChannelAveraging; the reply replaces the shared result.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.getPowerChannelAveraging();
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    public void setPowerChannelFilterCap(final boolean ch1FilterCapEnabled, final boolean ch3FilterCapEnabled) {

        // Channel-one and channel-three flags are forwarded in that order.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.setPowerChannelFilterCap(ch1FilterCapEnabled,
                                                                              ch3FilterCapEnabled);
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    public void getPowerChannelFilterCap() {
        // Query counterpart of setPowerChannelFilterCap, using the same shared result slot.
        ThreadManager.getInstance().doOperation(new RunnableObservable() {
            public void run() {

                try {
                    threadSafeReturnVal = null;
                    threadSafeReturnVal = instrument.getPowerChannelFilterCap();
                    setChanged();
                    notifyObservers();
                }
                catch (InterruptedException e) {
                    NexusLogger.getLogger().log(Level.WARNING,
                            "ThreadedNexusOperation was interrupted",
                            e.fillInStackTrace());
                }
            }
        });
    }


    /** An operation that can be run by the ThreadManager and observed for its completion. */
    private abstract class RunnableObservable extends Observable implements Runnable {
        /**
         * Redeclaring run() as abstract forces each anonymous operation to supply its own body.
         * Extending Observable gives the operation setChanged and notifyObservers, which are
         * protected and so callable only from inside such a subclass.
         */
        @Override
        public abstract void run();
    }
}
