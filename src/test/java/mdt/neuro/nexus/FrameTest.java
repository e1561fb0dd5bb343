package mdt.neuro.nexus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;

import mdt.neuro.nexus.DataFrameHeader.DataFrameSource;

/**
 * The frame rules: headers, payload CRCs and how a reply reaches the instrument.
 */
class FrameTest {

    @Test
    void requestFrameReadsBackAndDamageShows() {
        ApplicationCommand command = new ApplicationCommand(Arrays.asList((byte) 0x01, (byte) 0xBD, (byte) 2, (byte) 1, (byte) 0), 300);
        List<Byte> frame = new Command(new DataFrameHeader(DataFrameSource.HOST, ResponseCodes.SUCCESS, (short) 300,
                (short) command.getRequestBytes().size()), command).getBytes();

        DataFrameHeader header = new DataFrameHeader(frame.subList(0, 10));
        assertEquals(ResponseCodes.SUCCESS, header.getValid());
        assertEquals(ResponseCodes.SUCCESS, header.geteResponseCode());
        assertEquals(frame.size() - 10, header.getPayloadLength());
        assertEquals(Arrays.asList((byte) 0x01, (byte) 0xBD, (byte) 2, (byte) 1, (byte) 0), frame.subList(10, 15));

        List<Byte> damaged = new ArrayList<>(frame.subList(0, 10));
        damaged.set(7, (byte) (damaged.get(7) + 1));
        assertEquals(ResponseCodes.HEADER_CRC_ERROR, new DataFrameHeader(damaged).getValid());
    }

    /** The reply that the scripted device gives to the next request */
    private volatile List<Byte> nextReply;

    @Test
    void repliesReachTheInstrument() throws Exception {
        NexusInstrument nexus = new NexusInstrument();
        assertEquals(0, nexus.connect(new ScriptedConnection()));

        nextReply = reply(ResponseCodes.SUCCESS, 0x8101, 0);
        assertEquals(0, nexus.therapyOn());

        nextReply = reply(ResponseCodes.SUCCESS, 0x8101, 0);
        nextReply.set(nextReply.size() - 1, (byte) (nextReply.get(nextReply.size() - 1) + 1));
        assertEquals(-1, nexus.therapyOn());
        assertEquals(ResponseCodes.PAYLOAD_CRC_ERROR, nexus.getLastNexusResponseCode());

        nextReply = reply(ResponseCodes.PREV_CMD_BUSY, 0, -1);
        assertEquals(-1, nexus.therapyOn());
        assertEquals(ResponseCodes.PREV_CMD_BUSY, nexus.getLastNexusResponseCode());

        // a real-time reply cut short gives no packet
        nextReply = reply(ResponseCodes.SUCCESS, 0x800C, 0, 7);
        assertNull(nexus.getDataPacket());
        nexus.dispose();
    }

    /** A reply frame; a negative response code makes a header without payload. */
    private static List<Byte> reply(ResponseCodes frameCode, int commandCode, int responseCode, int... data) {
        List<Byte> payload = new ArrayList<>();
        if (responseCode >= 0) {
            payload.addAll(Arrays.asList((byte) (commandCode >> 8), (byte) commandCode, (byte) responseCode));
            for (int b : data) {
                payload.add((byte) b);
            }
            Crc crc = new Crc(payload);
            payload.add(crc.getMsb());
            payload.add(crc.getLsb());
        }
        List<Byte> frame = new DataFrameHeader(DataFrameSource.INSTRUMENT, frameCode, (short) 0,
                (short) payload.size()).getBytes();
        frame.addAll(payload);
        return frame;
    }

    /** A connection whose device side answers each frame with nextReply. */
    private class ScriptedConnection extends ObservableConnection {
        private volatile byte[] input = new byte[0];

        @Override
        protected int connect() {
            status = ConnectionStatus.Connected;
            timer = Executors.newScheduledThreadPool(1);
            return 0;
        }

        @Override
        protected boolean disconnect() {
            status = ConnectionStatus.Disconnected;
            return true;
        }

        @Override
        protected int write(byte[] toSend, int count) {
            byte[] bytes = new byte[nextReply.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = nextReply.get(i);
            }
            input = bytes;
            new Thread(this::receive).start();
            return count;
        }

        @Override
        protected byte[] read() {
            byte[] bytes = input;
            input = new byte[0];
            return bytes;
        }

        @Override
        protected int getInputBufferBytesCount() {
            return input.length;
        }
    }
}
