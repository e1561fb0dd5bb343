package mdt.neuro.nexus;

import java.util.ArrayList;
import java.util.List;

/**
 * The ten-byte header that starts every frame on the wire:
 * <pre>
 * 0     start of frame, 0x01
 * 1     frame source, the DataFrameSource ordinal (0 host, 1 instrument)
 * 2     response code, the ResponseCodes ordinal (SUCCESS, or the NAK reason)
 * 3     reserved, 0
 * 4-5   frame id, most significant byte first
 * 6-7   payload length: the payload bytes with their CRC, most significant byte first
 * 8-9   CRC of bytes 0 to 7, most significant byte first
 * </pre>
 */
class DataFrameHeader
{
    /**
     * The side that sent a frame.
     */
    enum DataFrameSource
    {
        HOST,
        INSTRUMENT
    }

    /** Number of header bytes on the wire */
    static final int SIZE = 10;

    /** First byte of every frame */
    static final byte START = 0x01;

    private final int source;
    private int responseCode;
    private final short frameId;
    private final short payloadLength;

    /**
     * The result of checking received bytes; SUCCESS for a header built here
     */
    private final ResponseCodes valid;

    /**
     * Creates a header to send.
     *
     * @param source the sending side
     * @param responseCode SUCCESS, or the NAK reason
     * @param frameId the frame number
     * @param payloadLength the payload bytes with their CRC
     */
    DataFrameHeader(DataFrameSource source, ResponseCodes responseCode, short frameId, short payloadLength)
    {
        // The ordinal is the wire byte, so reordering either enum changes the protocol.
        this.source = source.ordinal();
        this.responseCode = responseCode.ordinal();
        this.frameId = frameId;
        this.payloadLength = payloadLength;
        this.valid = ResponseCodes.SUCCESS;
    }

    /**
     * Reads a received header.
     *
     * @param bytes the ten header bytes
     */
    DataFrameHeader(List<Byte> bytes)
    {
        // These are read unsigned, so a byte of 0x80 or above fails the range check below rather
        // than going negative.
        this.source = bytes.get(1) & 0xFF;
        this.responseCode = bytes.get(2) & 0xFF;
        this.frameId = (short) (((bytes.get(4) & 0xFF) << 8) | (bytes.get(5) & 0xFF));
        // For example 0x00, 0x07 gives 7. At least ten bytes must be given, or get throws.
        this.payloadLength = (short) (((bytes.get(6) & 0xFF) << 8) | (bytes.get(7) & 0xFF));

        // The header CRC covers bytes 0 to 7 only, and the payload carries its own CRC.
        Crc crc = new Crc(bytes.subList(0, 8));
        // A wrong start byte is reported the same way as a CRC mismatch, HEADER_CRC_ERROR.
        if (bytes.get(0) != START || crc.getMsb() != bytes.get(8) || crc.getLsb() != bytes.get(9))
        {
            this.valid = ResponseCodes.HEADER_CRC_ERROR;
        }
        else if (source >= DataFrameSource.values().length || responseCode >= ResponseCodes.values().length)
        {
            this.valid = ResponseCodes.INVALID_FRAME_TYPE;
        }
        else
        {
            this.valid = ResponseCodes.SUCCESS;
        }
    }

    /**
     * Tells whether a received header is sound.
     *
     * @return SUCCESS, or what is wrong with the header
     */
    ResponseCodes getValid()
    {
        return valid;
    }

    /**
     * Returns the response code that the header carries.
     *
     * @return SUCCESS, or the NAK reason
     */
    ResponseCodes getResponseCode()
    {
        // An out-of-range code yields getValid() instead of an index error.
        return responseCode < ResponseCodes.values().length ? ResponseCodes.values()[responseCode] : valid;
    }

    /**
     * Sets the response code of the frame.
     *
     * @param responseCode the new code
     */
    void setResponseCode(ResponseCodes responseCode)
    {
        this.responseCode = responseCode.ordinal();
    }

    /**
     * Returns the number of payload bytes that follow the header, CRC included.
     *
     * @return the payload length, 0 to 65535
     */
    int getPayloadLength()
    {
        // Lengths above 32767 are stored negative in the short. The mask restores them, so 0x80,
        // 0x00 gives 32768.
        return payloadLength & 0xFFFF;
    }

    /**
     * Returns the header as it goes on the wire.
     *
     * @return the ten header bytes
     */
    List<Byte> getBytes()
    {
        List<Byte> bytes = new ArrayList<>();
        bytes.add(START);
        bytes.add((byte) source);
        bytes.add((byte) responseCode);
        // The reserved byte is always sent as 0.
        bytes.add((byte) 0);
        bytes.add((byte) (frameId >> 8));
        bytes.add((byte) frameId);
        bytes.add((byte) (payloadLength >> 8));
        bytes.add((byte) payloadLength);
        // The CRC covers the eight bytes added so far.
        Crc crc = new Crc(bytes);
        bytes.add(crc.getMsb());
        bytes.add(crc.getLsb());
        return bytes;
    }
}
