package mdt.neuro.nexus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import mdt.neuro.nexus.DataFrameHeader.DataFrameSource;

/**
 * The frame rules: headers, payload CRCs and how a reply reaches the instrument.
 */
class FrameTest {

    @Test
    void requestFrameReadsBackAndDamageShows() {
        // Code 0x01BD with three parameter bytes and a 300 ms timeout.
        ApplicationCommand command = new ApplicationCommand(Arrays.asList((byte) 0x01, (byte) 0xBD, (byte) 2, (byte) 1, (byte) 0), 300);
        // The header's length counts the request bytes together with their CRC. The frame id here
        // is 300.
        List<Byte> frame = new Command(new DataFrameHeader(DataFrameSource.HOST, ResponseCodes.SUCCESS, (short) 300,
                (short) command.getRequestBytes().size()), command).getBytes();

        DataFrameHeader header = new DataFrameHeader(frame.subList(0, 10));
        assertEquals(ResponseCodes.SUCCESS, header.getValid());
        assertEquals(ResponseCodes.SUCCESS, header.getResponseCode());
        assertEquals(frame.size() - 10, header.getPayloadLength());
        // Bytes 10 to 14 must be the code, most significant byte first, followed by the
        // parameters.
        assertEquals(Arrays.asList((byte) 0x01, (byte) 0xBD, (byte) 2, (byte) 1, (byte) 0), frame.subList(10, 15));

        List<Byte> damaged = new ArrayList<>(frame.subList(0, 10));
        // Altering a length byte must break the header CRC.
        damaged.set(7, (byte) (damaged.get(7) + 1));
        assertEquals(ResponseCodes.HEADER_CRC_ERROR, new DataFrameHeader(damaged).getValid());

        // a payload that comes in two parts, the last one byte long, is checked as a whole
        DataFramePayload payload = new DataFramePayload();
        // The split falls inside the CRC, before its last byte.
        payload.consumeBytes(frame.subList(10, frame.size() - 1));
        payload.consumeBytes(frame.subList(frame.size() - 1, frame.size()));
        assertTrue(payload.isCrcValid());
    }

    /** The reply that the scripted device gives to the next request */
    private volatile List<Byte> nextReply;

    @Test
    void repliesReachTheInstrument() throws Exception {
        NexusInstrument nexus = new NexusInstrument();
        // connect returns 0 on success.
        assertEquals(0, nexus.connect(new ScriptedConnection()));

        // Reply code 0x8101 with response code 0 makes therapyOn return 0.
        nextReply = reply(ResponseCodes.SUCCESS, 0x8101, 0);
        assertEquals(0, nexus.therapyOn());

        nextReply = reply(ResponseCodes.SUCCESS, 0x8101, 0);
        // The last byte is the CRC's low byte. Changing it must give -1 and PAYLOAD_CRC_ERROR.
        nextReply.set(nextReply.size() - 1, (byte) (nextReply.get(nextReply.size() - 1) + 1));
        assertEquals(-1, nexus.therapyOn());
        assertEquals(ResponseCodes.PAYLOAD_CRC_ERROR, nexus.getLastNexusResponseCode());

        // A header-only NAK: the header's own code becomes the last Nexus response code.
        nextReply = reply(ResponseCodes.PREV_CMD_BUSY, 0, -1);
        assertEquals(-1, nexus.therapyOn());
        assertEquals(ResponseCodes.PREV_CMD_BUSY, nexus.getLastNexusResponseCode());

        // a real-time reply cut short gives no packet
        nextReply = reply(ResponseCodes.SUCCESS, 0x800C, 0, 7);
        assertNull(nexus.getDataPacket());

        // a sensing mode that the library does not name still gives the rest of the status
        nextReply = reply(ResponseCodes.SUCCESS, 0x8007, 0, 3, 0, 0, 0, 0, 2, 0, 1);
        assertNull(nexus.getSenseStatus().getSenseMode());
        assertEquals(200, nexus.getSenseStatus().getSampleRate());
        nexus.dispose();
    }

    @Test
    void framesThatComeJoinedEmptyOrLate() throws Exception {
        NexusInstrument nexus = new NexusInstrument();
        ScriptedConnection connection = new ScriptedConnection();
        assertEquals(0, nexus.connect(connection));

        // two frames back to back: the first is the reply, the second is not part of it
        nextReply = reply(ResponseCodes.SUCCESS, 0x8101, 0);
        // The second frame is appended straight after the first, in the same read.
        nextReply.addAll(reply(ResponseCodes.SUCCESS, 0x8101, 0));
        assertEquals(0, nexus.therapyOn());

        // a reply cut short after the engine gave up does not spoil the next one
        nextReply = reply(ResponseCodes.SUCCESS, 0x8002, 0).subList(0, 12);
        // With a 50 ms timeout the instrument gives up and returns an empty list. The 12 bytes are
        // ten of header and two of payload.
        assertEquals(0, nexus.arbitraryCommand(Arrays.asList((byte) 0x00, (byte) 0x02), 50).size());
        nextReply = reply(ResponseCodes.SUCCESS, 0x8101, 0);
        assertEquals(0, nexus.therapyOn());
        nexus.dispose();

        // a header that declares no payload is a whole frame, told at once
        BlockingQueue<ResponseCodes> told = new ArrayBlockingQueue<>(4);
        connection = new ScriptedConnection();
        connection.connect();
        // The observer is told once for each whole frame, given as a Command.
        connection.addObserver((o, frame) -> told.add(((Command) frame).getHeader().getResponseCode()));
        // A negative response code gives a header declaring a payload length of 0.
        nextReply = reply(ResponseCodes.SUCCESS, 0, -1);
        // Any write makes the scripted device answer with nextReply.
        connection.writeBytes(new byte[] {1}, 1);
        assertEquals(ResponseCodes.SUCCESS, told.poll(1, TimeUnit.SECONDS));
        connection.dispose();
    }

    /** A reply frame; a negative response code makes a header without payload. */
    private static List<Byte> reply(ResponseCodes frameCode, int commandCode, int responseCode, int... data) {
        List<Byte> payload = new ArrayList<>();
        // A negative response code leaves the payload empty, so the frame is the header alone.
        if (responseCode >= 0) {
            payload.addAll(Arrays.asList((byte) (commandCode >> 8), (byte) commandCode, (byte) responseCode));
            for (int b : data) {
                payload.add((byte) b);
            }
            Crc crc = new Crc(payload);
            payload.add(crc.getMsb());
            payload.add(crc.getLsb());
        }
        // Sent as from the instrument, with frame id 0.
        List<Byte> frame = new DataFrameHeader(DataFrameSource.INSTRUMENT, frameCode, (short) 0,
                (short) payload.size()).getBytes();
        frame.addAll(payload);
        return frame;
    }

    /** A connection whose device side answers each frame with nextReply. */
    private class ScriptedConnection extends ObservableConnection {
        /**
         * Volatile because write and receive run on different threads.
         */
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
            // The device ignores what was sent, and nextReply is read at the moment of writing.
            byte[] bytes = new byte[nextReply.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = nextReply.get(i);
            }
            input = bytes;
            // The reply is received on its own thread, apart from the thread that wrote.
            new Thread(this::receive).start();
            return count;
        }

        @Override
        protected byte[] read() {
            byte[] bytes = input;
            // Emptied on read so each reply is delivered only once.
            input = new byte[0];
            return bytes;
        }

        @Override
        protected int getInputBufferBytesCount() {
            return input.length;
        }
    }
}
