/*
 * Drives NexusInstrument through a real SerialConnection against the stub device that StubDevice
 * starts, with a fresh stub and a connected instrument for each test. Expected values follow from
 * the stub's starting state: four groups of four programs, amplitude 20 steps for program 0 with
 * an upper limit of 40, pulse width 9 steps, and 130 Hz. Tests check return values together with
 * the last response code or string that the instrument keeps. After each test the instrument is
 * disposed and the stub closed.
 */
package mdt.neuro.nexus;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mdt.neuro.nexus.data.AmplitudeResolution;
import mdt.neuro.nexus.data.ChannelType;
import mdt.neuro.nexus.data.ClosedLoopStatus;
import mdt.neuro.nexus.data.DataPacket;
import mdt.neuro.nexus.data.GainFactors;
import mdt.neuro.nexus.data.InsInfo;
import mdt.neuro.nexus.data.NexusStatus;
import mdt.neuro.nexus.data.SenseChannelConfiguration;
import mdt.neuro.nexus.data.SensingMode;
import mdt.neuro.nexus.data.TherapyParameter;
import mdt.neuro.nexus.data.TransitionState;
import mdt.neuro.nexus.support.NexusLogger;

/**
 * Every public call of NexusInstrument, through the real SerialConnection, against the stand-in
 * device of stubs/.
 */
class NexusInstrumentTest {

    private StubDevice stub;
    private NexusInstrument nexus;

    @BeforeEach
    void start() throws Exception {
        stub = new StubDevice();
        nexus = stub.connect();
    }

    @AfterEach
    void stop() throws InterruptedException {
        // dispose throws IllegalStateException on a second call, as connectDisconnectAndDispose
        // asserts, so tests that dispose themselves must not fail here.
        try {
            nexus.dispose();
        } catch (IllegalStateException alreadyDisposed) {
            // the test disposed of it
        }
        // The stub is closed last, so socat ends only after the instrument has been disposed.
        stub.close();
    }

    @Test
    void connectDisconnectAndDispose() throws Exception {
        // Commands return the device's response code, where 0 means success.
        assertEquals(0, nexus.setActiveGroup((byte) 1));
        assertEquals(ResponseCodes.SUCCESS, nexus.getLastNexusResponseCode());
        assertEquals(0, nexus.disconnect());

        NexusInstrument other = new NexusInstrument();
        // The ".none" suffix names a path that does not exist in the stub's directory, so connect
        // returns PORT_NOT_FOUND.
        assertEquals(SerialPortErrors.PORT_NOT_FOUND, other.connect(new SerialConnection(stub.port + ".none")));
        other.dispose();

        nexus.dispose();
        // After dispose, both connect and a second dispose throw.
        assertThrows(IllegalStateException.class, () -> nexus.connect(new SerialConnection(stub.port)));
        assertThrows(IllegalStateException.class, () -> nexus.dispose());
    }

    @Test
    void portOfAClosedConnectionCanChange() throws Exception {
        SerialConnection connection = new SerialConnection(stub.port + ".none");
        // A connection that has not been opened accepts a new port name and returns true.
        assertTrue(connection.setPortName(stub.port));
        NexusInstrument other = new NexusInstrument();
        // Disconnects nexus before the second instrument connects to the same port.
        nexus.disconnect();
        assertEquals(0, other.connect(connection));
        assertEquals(0, other.therapyOn());
        other.dispose();
    }

    @Test
    void disconnectEndsTheLink() throws Exception {
        SerialConnection connection = new SerialConnection(stub.port);
        NexusInstrument other = new NexusInstrument();
        nexus.disconnect();
        assertEquals(0, other.connect(connection));
        assertEquals(0, other.disconnect());
        assertEquals(ConnectionStatus.Disconnected, connection.getStatus());
        // The command must fail with -1 within 100 ms once the link is closed.
        long start = System.nanoTime();
        assertEquals(-1, other.therapyOn());
        assertTrue(System.nanoTime() - start < 100_000_000L);
        other.dispose();
    }

    @Test
    void oneInstrumentReconnects() throws Exception {
        SerialConnection connection = new SerialConnection(stub.port);
        nexus.disconnect();
        // Twenty cycles on one SerialConnection object check that connect works again after every
        // disconnect.
        for (int i = 0; i < 20; i++) {
            assertEquals(0, nexus.connect(connection));
            assertEquals(0, nexus.therapyOn());
            assertEquals(0, nexus.disconnect());
        }
    }

    @Test
    void nexusConfigurationShowsInStatus() throws Exception {
        // The stub stores both bytes and returns them in its status reply, so they read back as 45
        // and 7.
        assertEquals(0, nexus.setNexusConfiguration((byte) 45, (byte) 7));
        NexusStatus status = nexus.getNexusStatus();
        assertEquals(45, status.getMaintenanceTimeoutSeconds());
        assertEquals(7, status.getHostTimeoutMinutes());
    }

    @Test
    void insInfoOfAGroup() throws Exception {
        // The stub sends frequencies as periods in 10 us units, so 130 Hz goes out as round(100000
        // / 130) = 769, and the test expects 130 back. Amplitude 20 and limit 40 are read as 2.0
        // and 4.0, and pulse width 9 as 90.
        InsInfo info = nexus.getInsInfo((byte) 2);
        assertEquals(2, info.getGroupNumber());
        assertEquals(130, info.getGroupFrequency());
        assertEquals(2.0, info.getPrograms()[0].getAmplitude(), 1e-9);
        assertEquals(4.0, info.getPrograms()[0].getAmplitudeUL(), 1e-9);
        assertEquals(90, info.getPrograms()[0].getPulseWidth());

        // Group 4 lies past the stub's groups 0 to 3, so getInsInfo returns null and the code's
        // name is kept.
        assertNull(nexus.getInsInfo((byte) 4));
        assertEquals("GROUP_OUT_OF_RANGE", nexus.getLastInsResponseString());
    }

    @Test
    void therapyGroupAndClinicianSettings() throws Exception {
        assertEquals(0, nexus.therapyOn());
        assertTrue(nexus.getInsInfo((byte) 0).isTherapyOn());
        assertEquals(0, nexus.therapyOff());
        assertFalse(nexus.getInsInfo((byte) 0).isTherapyOn());

        assertEquals(0, nexus.setActiveGroup((byte) 1));
        // 0x0B is GROUP_OUT_OF_RANGE, so group 1 stays active for the steps that follow.
        assertEquals(0x0B, nexus.setActiveGroup((byte) 4));
        // In group 1, program 0's pulse width goes from 9 to 10 steps (100); restoring the
        // clinician settings puts back 9 (90).
        nexus.incStimParameter(TherapyParameter.PULSEWIDTH, (byte) 0);
        assertEquals(100, nexus.getInsInfo((byte) 1).getPrograms()[0].getPulseWidth());
        assertEquals(0, nexus.restoreClinicianSettings((byte) 1));
        assertEquals(90, nexus.getInsInfo((byte) 1).getPrograms()[0].getPulseWidth());
    }

    @Test
    void stepStimulationParameters() throws Exception {
        // Each call moves one step: amplitude 20 to 21 (2.1), pulse width 9 to 10 (100), and
        // frequency 130 to 140 by the stub's 10 Hz step, then each goes back.
        assertEquals(2.1, nexus.incStimParameter(TherapyParameter.AMPLITUDE, (byte) 0), 1e-9);
        assertEquals(2.0, nexus.decStimParameter(TherapyParameter.AMPLITUDE, (byte) 0), 1e-9);
        assertEquals(100, nexus.incStimParameter(TherapyParameter.PULSEWIDTH, (byte) 0), 1e-9);
        assertEquals(90, nexus.decStimParameter(TherapyParameter.PULSEWIDTH, (byte) 0), 1e-9);
        assertEquals(140, nexus.incStimParameter(TherapyParameter.FREQUENCY, (byte) 0), 1e-9);
        assertEquals(130, nexus.decStimParameter(TherapyParameter.FREQUENCY, (byte) 0), 1e-9);

        // The program byte -1 arrives as 255, past the four programs, so the stub answers
        // PROG_OUT_OF_RANGE and the call returns -1.
        assertEquals(-1, nexus.incStimParameter(TherapyParameter.AMPLITUDE, (byte) -1), 1e-9);
        assertEquals("PROG_OUT_OF_RANGE", nexus.getLastInsResponseString());
        assertEquals(-1, nexus.decStimParameter(TherapyParameter.PULSEWIDTH, (byte) -1), 1e-9);
        assertEquals("PROG_OUT_OF_RANGE", nexus.getLastInsResponseString());
    }

    @Test
    void amplitudeLimitsAndResolution() throws Exception {
        // a run cut short at the upper limit still reports the new amplitude
        assertEquals(4.0, nexus.incStimParameter(TherapyParameter.AMPLITUDE, (byte) 0, (byte) 30, (byte) 0), 1e-9);
        // Thirty steps from 20 are clamped at 40 (4.0) after only 20 steps, so the stub reports
        // NOT_ALL_CMDS_EXECUTED.
        assertEquals("NOT_ALL_CMDS_EXECUTED", nexus.getLastInsResponseString());
        // At 40 a further increment is refused outright, and the call returns -1.
        assertEquals(-1, nexus.incStimParameter(TherapyParameter.AMPLITUDE, (byte) 0), 1e-9);
        assertEquals("AMP_AT_UPPER_LIM", nexus.getLastInsResponseString());

        // group 3 runs on current: getInsInfo switches the scaling to 0.1 mA a step
        assertEquals(0, nexus.setActiveGroup((byte) 3));
        // The stub gives every program in group 3 resolution byte 2, which the test expects to
        // read as CURRENT.
        assertEquals(AmplitudeResolution.CURRENT,
                nexus.getInsInfo((byte) 3).getPrograms()[0].getAmplitudeResolution());
        assertEquals(2.1, nexus.incStimParameter(TherapyParameter.AMPLITUDE, (byte) 0), 1e-9);
    }

    @Test
    void stimWindowCycleAndTrigger() throws Exception {
        // Therapy is off at the start, so the stub refuses the window.
        assertEquals(-1, nexus.deliverStimWindow((byte) 0, (byte) 4, (byte) 2), 1e-9);
        assertEquals("THERAPY_NOT_ON", nexus.getLastInsResponseString());
        // 15 is 0x0F, THERAPY_NOT_ON, returned while therapy is off.
        assertEquals(15, nexus.cycleStim());
        assertEquals(0, nexus.therapyOn());
        // A window of 4 steps on 20 peaks at 24 steps, read as 2.4; the stub leaves the stored
        // amplitude at 20.
        assertEquals(2.4, nexus.deliverStimWindow((byte) 0, (byte) 4, (byte) 2), 1e-9);
        assertEquals(0, nexus.cycleStim());
        assertEquals(0, nexus.resetCycle());

        // 0x69 is REALTIME_NOT_ACTIVE: the stub accepts a trigger only during a data session.
        assertEquals(0x69, nexus.sendTrigger());
        assertEquals(0, nexus.startDataSession());
        assertEquals(0, nexus.sendTrigger());
    }

    @Test
    void sensing() throws Exception {
        assertEquals(0, nexus.startSensing());
        assertEquals(SensingMode.SENSING_ENABLED, nexus.getSenseStatus().getSenseMode());
        assertEquals(0, nexus.stopSensing());
        assertEquals(SensingMode.PROGRAM, nexus.getSenseStatus().getSenseMode());

        SenseChannelConfiguration config = nexus.getSenseChannelParameters();
        // The stub sets channels 1 and 4 to time domain and 2 and 3 to power, all at 200 Hz.
        assertEquals(ChannelType.TIME, config.getSenseChannels()[0].getType());
        assertEquals(ChannelType.POWER, config.getSenseChannels()[1].getType());
        assertEquals(200, config.getTimeDomainSampleRate());

        GainFactors gains = nexus.getGainFactors();
        assertTrue(gains.isValid());
        // The stub's gain reply is the fixed bytes 10 to 13, 20 to 23 and 30 to 41; these two
        // indices pick its 13 and its 41.
        assertEquals(13, gains.getTimeGainFactors()[0][3]);
        assertEquals(41, gains.getPowerGainFactors()[3][0][2]);
    }

    @Test
    void dataSessionAcrossThePatternWrap() throws Exception {
        // Outside a session the stub answers REALTIME_NOT_ACTIVE, and getDataPacket returns null.
        assertNull(nexus.getDataPacket());
        assertEquals("REALTIME_NOT_ACTIVE", nexus.getLastInsResponseString());

        assertEquals(0, nexus.startDataSession());
        // 129 packets carry 258 patterns, so pattern numbers wrap from 255 to 1 without taking 0.
        // At k = 127 the pair is 255, 1, and at k = 128 it is 2, 3. Packet numbers keep counting
        // (257, 258), and no patterns count as missed across the wrap.
        for (int k = 0; k < 129; k++) {
            DataPacket packet = nexus.getDataPacket();
            int first = (2 * k) % 255 + 1;
            assertArrayEquals(new int[] {first, first % 255 + 1}, packet.getPatternNum());
            assertArrayEquals(new long[] {2 * k + 1, 2 * k + 2}, packet.getPacketNum());
            assertEquals(0, packet.getNumMissedPatterns());
        }
        assertEquals(0, nexus.pauseRealTime(true));
        // While paused, the stub refuses data; the resumed packet starts at 259, so the refused
        // call used no packet number.
        assertNull(nexus.getDataPacket());
        assertEquals(0, nexus.pauseRealTime(false));
        assertEquals(259, nexus.getDataPacket().getPacketNum()[0]);
        assertEquals(0, nexus.stopDataSession());
        assertNull(nexus.getDataPacket());
    }

    @Test
    void templateOfASession() throws Exception {
        assertEquals(0, nexus.startDataSession());
        // Each packet holds 80 samples per streamed time channel of a 20-sample sine. The stub's
        // sample counter moves 80 at a time, a multiple of 20, so every packet starts at phase
        // zero and the average equals one rounded wave.
        DataPacket[] packets = new DataPacket[20];
        for (int i = 0; i < packets.length; i++) {
            packets[i] = nexus.getDataPacket();
        }
        nexus.computeTemplate(packets);
        // a second call with the same packets keeps the same average
        double[][] template = nexus.computeTemplate(packets);
        // The template has one row per channel and one column per sample.
        assertEquals(4, template.length);
        assertEquals(80, template[0].length);
        for (int j = 0; j < 80; j++) {
            assertEquals(Math.round(100 * Math.sin(2 * Math.PI * j / 20)), template[0][j], 1e-9);
        }
        // power and disabled channels stay out of the template
        assertEquals(0.0, template[1][5], 1e-9);

        // channel 4, the last one, is time domain in the stand-in's second pair
        assertEquals(0, nexus.startDataSession(false));
        // This session streams only channels 3 and 4, so channel 1's row stays zero.
        for (int i = 0; i < packets.length; i++) {
            packets[i] = nexus.getDataPacket();
        }
        template = nexus.computeTemplate(packets);
        // Channel 4's wave is scaled by 4 x 100, and sample 5 is a quarter period, so the value is
        // round(400 x sin(pi/2)) = 400.
        assertEquals(Math.round(400 * Math.sin(2 * Math.PI * 5 / 20)), template[3][5], 1e-9);
        assertEquals(0.0, template[0][5], 1e-9);
    }

    @Test
    void closedLoop() throws Exception {
        // Transition times go in tenths of a second, so 2.25 is expected back as 2.3.
        assertEquals(0, nexus.setClosedLoopTransitionTime(true, 1.5, 2.25));
        assertEquals(0, nexus.setClosedLoopTransitionTime(false, 0.5, 3.0));
        // Bytes 0x02 and 0x04 make command 0x0204, which starts the stub's closed loop and returns
        // no data. The status read right after falls inside group B's 1.5 s rise, so it is RISING.
        assertEquals(0, nexus.arbitraryCommand(Arrays.asList((byte) 0x02, (byte) 0x04), 300).size());
        // The stub reports program 0 of the active group, 20 steps, so it reads 1.0 at
        // VOLTAGE_50_MV and 2.0 at VOLTAGE_100_MV or CURRENT.
        ClosedLoopStatus status = nexus.getClosedLoopStatus(AmplitudeResolution.VOLTAGE_50_MV);
        assertTrue(status.isRunning());
        assertEquals(TransitionState.RISING, status.getTransitionState());
        assertEquals(1.5, status.getGroupBRiseTime(), 1e-9);
        assertEquals(2.3, status.getGroupBFallTime(), 1e-9);
        assertEquals(0.5, status.getGroupCRiseTime(), 1e-9);
        assertEquals(3.0, status.getGroupCFallTime(), 1e-9);
        assertEquals(1.0, status.getAmplitude(), 1e-9);
        assertEquals(2.0, nexus.getClosedLoopStatus(AmplitudeResolution.VOLTAGE_100_MV).getAmplitude(), 1e-9);

        // The start counted one transition and the stop counts another, giving 2.
        assertEquals(0, nexus.stopCl());
        status = nexus.getClosedLoopStatus(AmplitudeResolution.CURRENT);
        assertFalse(status.isRunning());
        assertEquals(2, status.getNumTransitions());
        assertEquals(2.0, status.getAmplitude(), 1e-9);
        assertEquals(0, nexus.setActivatorOptions(true, false));
    }

    @Test
    void powerChannelSettings() throws Exception {
        boolean[][] inputs = {
            {true, false, false, false}, {false, true, true, false},
            {false, false, false, false}, {true, true, true, true}};
        // The stub keeps each row as a 4-bit mask, so every pattern reads back as written,
        // including the row that is all false.
        assertEquals(0, nexus.setPowerChannelAveraging(inputs));
        assertArrayEquals(inputs, nexus.getPowerChannelAveraging());

        // The stub masks the written byte with 0x05 and echoes it; the test expects it back as
        // these four flags.
        assertEquals(0, nexus.setPowerChannelFilterCap(false, true));
        assertArrayEquals(new boolean[] {false, true, true, true}, nexus.getPowerChannelFilterCap());
    }

    @Test
    void arbitraryCommands() throws Exception {
        nexus.setNexusConfiguration((byte) 12, (byte) 3);
        // The stub's status reply has seven bytes and ends with the host timeout and then the
        // maintenance timeout. So 3 sits at index 5 and 12 at index 6, the reverse of
        // setNexusConfiguration's argument order.
        List<Byte> status = nexus.arbitraryCommand(Arrays.asList((byte) 0x00, (byte) 0x08), 250);
        assertEquals(7, status.size());
        assertEquals(3, (byte) status.get(5));
        assertEquals(12, (byte) status.get(6));

        // The stub does not know command 0x0333, so it answers INVALID_CMD with no data.
        assertEquals(0, nexus.arbitraryCommand(Arrays.asList((byte) 0x03, (byte) 0x33), 250).size());
        assertEquals("INVALID_CMD", nexus.getLastInsResponseString());
    }

    @Test
    void threadedCallReturnsThroughThreadManager() throws Exception {
        // The threaded wrapper returns before the call completes; the result can be read from
        // getThreadSafeReturnVal only after ThreadManager stops executing.
        ThreadedNexusInstrument threaded = new ThreadedNexusInstrument(nexus);
        threaded.setNexusConfiguration((byte) 20, (byte) 5);
        waitForThreadManager();
        assertEquals(0, threaded.getThreadSafeReturnVal());
        threaded.getNexusStatus();
        waitForThreadManager();
        assertEquals(20, ((NexusStatus) threaded.getThreadSafeReturnVal()).getMaintenanceTimeoutSeconds());
        assertEquals("SUCCESS", threaded.getLastInsResponseString());
    }

    static void waitForThreadManager() throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 s, then asserts the manager is idle, so a stuck
        // operation fails here instead of leaving a stale return value.
        for (int i = 0; i < 500 && ThreadManager.getInstance().isExecuting(); i++) {
            Thread.sleep(10);
        }
        assertFalse(ThreadManager.getInstance().isExecuting());
    }

    @Test
    void logToFileGetsTheInstrumentsLines() throws Exception {
        File log = File.createTempFile("nexus", ".log");
        log.deleteOnExit();
        NexusLogger.logToFile(log.getPath());
        nexus.therapyOn();
        nexus.dispose();
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // Passing the log text as the message shows the whole log when an assertion fails.
        assertTrue(text.contains("Sending data"), text);
        assertTrue(text.contains("TherapyOn ] complete (response 0)"), text);
    }
}
