/*
 * A plain stand-in for the stimulation and sensing instrument, for tests and the example. It is
 * no part of the library. It reads the host's frames on standard input and writes its replies on
 * standard output; socat puts it behind a pseudo-terminal serial port:
 *
 *   socat pty,raw,echo=0,link=/tmp/nexus0 EXEC:"java stubs/InstrumentStub.java"
 *
 * It writes the frame rules out in its own code, without the library's classes. A frame is a
 * ten-byte header (0x01, source, response code, 0, frame id, payload length, header CRC) and a
 * payload (command code, data, CRC); a reply payload has the code with bit 0x8000 set, a
 * response-code byte and the reply data. Every reply is computed from the state that the
 * requests build.
 */

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;

public class InstrumentStub {

    // Frame-level codes, the host's ResponseCodes ordinals
    static final int PAYLOAD_CRC_ERROR = 1, INVALID_PAYLOAD_LENGTH = 5, HEADER_CRC_ERROR = 6;

    // Command response codes
    static final int SUCCESS = 0x00, PROG_OUT_OF_RANGE = 0x0A, GROUP_OUT_OF_RANGE = 0x0B,
            THERAPY_NOT_ON = 0x0F, AMP_AT_UPPER_LIM = 0x16, AMP_AT_LOWER_LIM = 0x17,
            PW_AT_UPPER_LIM = 0x18, PW_AT_LOWER_LIM = 0x19, FREQ_AT_UPPER_LIM = 0x1A,
            FREQ_AT_LOWER_LIM = 0x1B, INVALID_CMD = 0x66, INVALID_CMD_DATA = 0x67,
            REALTIME_NOT_ACTIVE = 0x69, NOT_ALL_CMDS_EXECUTED = 0x72;

    static final int GROUPS = 4, PROGRAMS = 4, FREQ_STEP_HZ = 10;

    // Per group and program: amplitude steps, resolution, limits; pulse width in 10 us steps
    final int[][] amp = new int[GROUPS][PROGRAMS], ampRes = new int[GROUPS][PROGRAMS];
    final int[][] ampLL = new int[GROUPS][PROGRAMS], ampUL = new int[GROUPS][PROGRAMS];
    final int[][] pw = new int[GROUPS][PROGRAMS], pwLL = new int[GROUPS][PROGRAMS], pwUL = new int[GROUPS][PROGRAMS];
    // Per group: frequency in Hz with its limits
    final int[] freq = new int[GROUPS], freqLL = new int[GROUPS], freqUL = new int[GROUPS];
    // The clinician's settings, which RESTORE_CLINICIAN_SETTINGS puts back
    final int[][] clinicianAmp = new int[GROUPS][PROGRAMS], clinicianPw = new int[GROUPS][PROGRAMS];
    final int[] clinicianFreq = new int[GROUPS];

    boolean therapyOn, sensing, realtime, paused;
    int activeGroup, realtimeChannel = 1, pattern = 255, sampleIndex;
    int maintTimeoutSec = 30, hostTimeoutMin = 10, activatorOpts, filterCaps;
    final int[] averagingMasks = new int[4];
    boolean clRunning;
    long clStartMillis;
    int clTransitions;
    final int[] riseTenths = {10, 10}, fallTenths = {20, 20}; // groups B and C

    // Sense channel setup: 1 and 4 time domain, 2 and 3 power, all at 200 Hz
    static final int[] CHANNEL_TYPES = {0x03, 0x01, 0x01, 0x03};

    InstrumentStub() {
        for (int g = 0; g < GROUPS; g++) {
            for (int p = 0; p < PROGRAMS; p++) {
                ampRes[g][p] = g == 3 ? 2 : 1;
                amp[g][p] = clinicianAmp[g][p] = 20 + p;
                ampUL[g][p] = 40;
                pw[g][p] = clinicianPw[g][p] = 9;
                pwLL[g][p] = 6;
                pwUL[g][p] = 12;
            }
            freq[g] = clinicianFreq[g] = 130;
            freqLL[g] = 30;
            freqUL[g] = 180;
        }
    }

    public static void main(String[] args) throws IOException {
        System.err.println("instrument stub ready");
        new InstrumentStub().serve(new DataInputStream(System.in), System.out);
    }

    /** Answers frames until the host side closes. */
    void serve(DataInputStream in, OutputStream out) throws IOException {
        try {
            while (true) {
                int b = in.readUnsignedByte();
                if (b != 0x01) {
                    continue; // not the start of a frame
                }
                byte[] header = new byte[10];
                header[0] = 0x01;
                in.readFully(header, 1, 9);
                int frameId = ((header[4] & 0xFF) << 8) | (header[5] & 0xFF);
                if (crc(header, 0, 8) != (((header[8] & 0xFF) << 8) | (header[9] & 0xFF))) {
                    in.skip(in.available()); // the length can't be trusted: drop what came
                    send(out, frameId, HEADER_CRC_ERROR, null);
                    continue;
                }
                byte[] payload = new byte[((header[6] & 0xFF) << 8) | (header[7] & 0xFF)];
                in.readFully(payload);
                int n = payload.length;
                if (n < 4) {
                    send(out, frameId, INVALID_PAYLOAD_LENGTH, null);
                } else if (crc(payload, 0, n - 2) != (((payload[n - 2] & 0xFF) << 8) | (payload[n - 1] & 0xFF))) {
                    send(out, frameId, PAYLOAD_CRC_ERROR, null);
                } else {
                    int code = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
                    int[] params = new int[n - 4];
                    for (int i = 0; i < params.length; i++) {
                        params[i] = payload[2 + i] & 0xFF;
                    }
                    Reply reply = new Reply();
                    reply.code = handle(code, params, reply);
                    byte[] body = new byte[3 + reply.length];
                    body[0] = (byte) ((code | 0x8000) >> 8);
                    body[1] = (byte) code;
                    body[2] = (byte) reply.code;
                    System.arraycopy(reply.data, 0, body, 3, reply.length);
                    send(out, frameId, 0, body);
                }
            }
        } catch (EOFException e) {
            // the host side closed
        }
    }

    /** The data of a reply, built up by the handlers */
    static class Reply {
        int code;
        byte[] data = new byte[2048];
        int length;

        void add(int... values) {
            for (int v : values) {
                data[length++] = (byte) v;
            }
        }

        void add16(int value) {
            add(value >> 8, value);
        }
    }

    /** Carries out one command and returns its response code. */
    int handle(int code, int[] p, Reply r) {
        int needed = needs(code);
        if (needed < 0) {
            return INVALID_CMD;
        }
        if (p.length < needed) {
            return INVALID_CMD_DATA;
        }
        switch (code) {
            case 0x0001: return insInfo(p[0], r);
            case 0x0002: maintTimeoutSec = p[0]; hostTimeoutMin = p[1]; return SUCCESS;
            case 0x0003: sensing = true; return SUCCESS;
            case 0x0004: sensing = false; return SUCCESS;
            case 0x0005:
                if (p[0] != 1 && p[0] != 3) {
                    return INVALID_CMD_DATA;
                }
                realtime = true;
                paused = false;
                realtimeChannel = p[0];
                pattern = 255; // the session's first pattern is 1
                return SUCCESS;
            case 0x0006: realtime = false; paused = false; return SUCCESS;
            case 0x0007:
                r.add(sensing ? 1 : 0, clRunning ? 1 : 0, 0, 0, 0, 0x02, realtime ? 1 : 0,
                        0x01 | (realtime && !paused ? 0x04 : 0));
                return SUCCESS;
            case 0x0008:
                r.add(realtime ? 6 : 4, 1, 6, 87, 0, hostTimeoutMin, maintTimeoutSec);
                return SUCCESS;
            case 0x000A:
                if (!realtime) {
                    return REALTIME_NOT_ACTIVE;
                }
                paused = p[0] == 1;
                return SUCCESS;
            case 0x000B:
                for (int type : CHANNEL_TYPES) {
                    r.add(type);
                }
                r.add(0x44, 0x44, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 8, 0, 8, 0, 0);
                return SUCCESS;
            case 0x000C: return realtimeData(r);
            case 0x000D:
            case 0x000E:
                return therapyOn ? SUCCESS : THERAPY_NOT_ON;
            case 0x000F: return stimWindow(p[0], p[1], r);
            case 0x0010:
                r.add(10, 11, 12, 13, 20, 21, 22, 23);
                for (int i = 0; i < 12; i++) {
                    r.add(30 + i);
                }
                return SUCCESS;
            case 0x0011:
                int any = averagingMasks[0] | averagingMasks[1] | averagingMasks[2] | averagingMasks[3];
                r.add(any != 0 ? 1 : 0, averagingMasks[0], averagingMasks[1], averagingMasks[2], averagingMasks[3]);
                return SUCCESS;
            case 0x0012:
                for (int i = 0; i < 4; i++) {
                    averagingMasks[i] = p[i] & 0x0F;
                }
                return SUCCESS;
            case 0x0013: filterCaps = p[0] & 0x05; return SUCCESS;
            case 0x0014: r.add(filterCaps); return SUCCESS;
            case 0x0015: return closedLoopStatus(r);
            case 0x0016: if (clRunning) { clRunning = false; clTransitions++; } return SUCCESS;
            case 0x0017:
            case 0x0018:
                riseTenths[code - 0x0017] = p[0];
                fallTenths[code - 0x0017] = p[1];
                return SUCCESS;
            case 0x0019: activatorOpts = p[0] & 0x30; return SUCCESS;
            case 0x0101: therapyOn = true; return SUCCESS;
            case 0x0102: therapyOn = false; return SUCCESS;
            case 0x01B6:
                if (p[0] >= GROUPS) {
                    return GROUP_OUT_OF_RANGE;
                }
                activeGroup = p[0];
                return SUCCESS;
            case 0x01BD: return stepAmplitude(p[0], p[1] * (p[2] + 1), r);
            case 0x01BE: return stepAmplitude(p[0], -p[1] * (p[2] + 1), r);
            case 0x01BF: return stepPulseWidth(p[0], 1, r);
            case 0x01C0: return stepPulseWidth(p[0], -1, r);
            case 0x01C3: return stepFrequency(p[0], FREQ_STEP_HZ, r);
            case 0x01C4: return stepFrequency(p[0], -FREQ_STEP_HZ, r);
            case 0x01C6:
                if (p[0] >= GROUPS) {
                    return GROUP_OUT_OF_RANGE;
                }
                for (int i = 0; i < PROGRAMS; i++) {
                    amp[p[0]][i] = clinicianAmp[p[0]][i];
                    pw[p[0]][i] = clinicianPw[p[0]][i];
                }
                freq[p[0]] = clinicianFreq[p[0]];
                return SUCCESS;
            case 0x01D8: return realtime ? SUCCESS : REALTIME_NOT_ACTIVE;
            case 0x0204:
                if (!clRunning) {
                    clRunning = true;
                    clStartMillis = System.currentTimeMillis();
                    clTransitions++;
                }
                return SUCCESS;
            default: return INVALID_CMD;
        }
    }

    /** The parameter bytes that a command needs, or -1 for an unknown command. */
    static int needs(int code) {
        switch (code) {
            case 0x0001: case 0x0005: case 0x000A: case 0x0013: case 0x0019: case 0x01B6:
            case 0x01BF: case 0x01C0: case 0x01C3: case 0x01C4: case 0x01C6:
                return 1;
            case 0x0002: case 0x0017: case 0x0018:
                return 2;
            case 0x000F: case 0x01BD: case 0x01BE:
                return 3;
            case 0x0012:
                return 4;
            case 0x0003: case 0x0004: case 0x0006: case 0x0007: case 0x0008: case 0x000B:
            case 0x000C: case 0x000D: case 0x000E: case 0x0010: case 0x0011: case 0x0014:
            case 0x0015: case 0x0016: case 0x0101: case 0x0102: case 0x01D8: case 0x0204:
                return 0;
            default:
                return -1;
        }
    }

    int insInfo(int group, Reply r) {
        if (group >= GROUPS) {
            return GROUP_OUT_OF_RANGE;
        }
        r.add(therapyOn ? 1 : 0, sensing ? 1 : 0, group);
        // frequencies go as periods in 10 us units: the upper limit is the shortest period
        r.add16(period(freq[group]));
        r.add16(period(freqUL[group]));
        r.add16(period(freqLL[group]));
        for (int i = 0; i < PROGRAMS; i++) {
            r.add(i + 1, amp[group][i], ampRes[group][i], ampLL[group][i], ampUL[group][i],
                    pw[group][i], pwLL[group][i], pwUL[group][i]);
        }
        r.add(1);
        r.add16(250); // soft start and stop over 2.5 s
        return SUCCESS;
    }

    static int period(int hz) {
        return Math.round(100000f / hz);
    }

    int stepAmplitude(int prog, int steps, Reply r) {
        if (prog >= PROGRAMS) {
            return PROG_OUT_OF_RANGE;
        }
        int g = activeGroup;
        int now = amp[g][prog];
        if (steps > 0 && now >= ampUL[g][prog]) {
            return AMP_AT_UPPER_LIM;
        }
        if (steps < 0 && now <= ampLL[g][prog]) {
            return AMP_AT_LOWER_LIM;
        }
        amp[g][prog] = Math.max(ampLL[g][prog], Math.min(ampUL[g][prog], now + steps));
        int done = Math.abs(amp[g][prog] - now);
        r.add(amp[g][prog], done);
        return done == Math.abs(steps) ? SUCCESS : NOT_ALL_CMDS_EXECUTED;
    }

    int stepPulseWidth(int prog, int step, Reply r) {
        if (prog >= PROGRAMS) {
            return PROG_OUT_OF_RANGE;
        }
        int g = activeGroup;
        if (step > 0 && pw[g][prog] >= pwUL[g][prog]) {
            return PW_AT_UPPER_LIM;
        }
        if (step < 0 && pw[g][prog] <= pwLL[g][prog]) {
            return PW_AT_LOWER_LIM;
        }
        pw[g][prog] += step;
        r.add(pw[g][prog]);
        return SUCCESS;
    }

    int stepFrequency(int group, int step, Reply r) {
        if (group >= GROUPS) {
            return GROUP_OUT_OF_RANGE;
        }
        if (step > 0 && freq[group] >= freqUL[group]) {
            return FREQ_AT_UPPER_LIM;
        }
        if (step < 0 && freq[group] <= freqLL[group]) {
            return FREQ_AT_LOWER_LIM;
        }
        freq[group] += step;
        r.add16(period(freq[group]));
        return SUCCESS;
    }

    int stimWindow(int prog, int steps, Reply r) {
        if (prog >= PROGRAMS) {
            return PROG_OUT_OF_RANGE;
        }
        if (!therapyOn) {
            return THERAPY_NOT_ON;
        }
        int g = activeGroup;
        // the window raises the amplitude for its length only, so the setting stays
        int peak = Math.min(ampUL[g][prog], amp[g][prog] + steps);
        r.add(peak, ampRes[g][prog]);
        return peak - amp[g][prog] == steps ? SUCCESS : NOT_ALL_CMDS_EXECUTED;
    }

    /** Two new patterns: 40 samples a pattern for a time-domain channel, one value for power. */
    int realtimeData(Reply r) {
        if (!realtime || paused) {
            return REALTIME_NOT_ACTIVE;
        }
        int first = pattern % 255 + 1;
        pattern = first % 255 + 1;
        r.add(first, pattern);
        int start = sampleIndex;
        for (int ch = 0; ch < 4; ch++) {
            boolean streamed = realtimeChannel == 1 ? ch < 2 : ch >= 2;
            r.add(streamed ? CHANNEL_TYPES[ch] : 0, 0);
            if (!streamed) {
                r.add(0);
            } else if (CHANNEL_TYPES[ch] == 0x03) {
                r.add(80);
                for (int i = 0; i < 80; i++) {
                    // a 10 Hz sine at 200 Hz, its size set by the channel
                    r.add16((int) Math.round((ch + 1) * 100 * Math.sin(2 * Math.PI * (start + i) / 20)));
                }
            } else {
                r.add(2);
                r.add16(amp[activeGroup][0] * 10 + first);
                r.add16(amp[activeGroup][0] * 10 + pattern);
            }
        }
        sampleIndex += 80;
        return SUCCESS;
    }

    int closedLoopStatus(Reply r) {
        int seconds = clRunning ? (int) ((System.currentTimeMillis() - clStartMillis) / 1000) : 0;
        // after the start the amplitude rises over group B's rise time
        boolean rising = clRunning && System.currentTimeMillis() - clStartMillis < riseTenths[0] * 100L;
        r.add(clRunning ? 1 : 0, rising ? 1 : 0, activeGroup, amp[activeGroup][0], amp[1][0], amp[2][0],
                riseTenths[0], fallTenths[0], riseTenths[1], fallTenths[1]);
        r.add16(seconds);
        r.add16(clTransitions);
        return SUCCESS;
    }

    /** Writes a reply frame; a null payload makes a header-only NAK carrying the code. */
    static void send(OutputStream out, int frameId, int frameCode, byte[] body) throws IOException {
        int length = body == null ? 0 : body.length + 2;
        byte[] frame = new byte[10 + length];
        frame[0] = 0x01;
        frame[1] = 1; // from the instrument
        frame[2] = (byte) (body == null ? frameCode : 0);
        frame[4] = (byte) (frameId >> 8);
        frame[5] = (byte) frameId;
        frame[6] = (byte) (length >> 8);
        frame[7] = (byte) length;
        int headerCrc = crc(frame, 0, 8);
        frame[8] = (byte) (headerCrc >> 8);
        frame[9] = (byte) headerCrc;
        if (body != null) {
            System.arraycopy(body, 0, frame, 10, body.length);
            int payloadCrc = crc(body, 0, body.length);
            frame[10 + body.length] = (byte) (payloadCrc >> 8);
            frame[11 + body.length] = (byte) payloadCrc;
        }
        out.write(frame);
        out.flush();
    }

    /** CRC-16 with polynomial 0x1021 and start value 0xFFFF, over bytes [from, to). */
    static int crc(byte[] bytes, int from, int to) {
        int crc = 0xFFFF;
        for (int i = from; i < to; i++) {
            crc ^= (bytes[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
