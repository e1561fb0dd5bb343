package mdt.neuro.nexus;

import java.util.ArrayList;
import java.util.List;

/**
 * A command to the instrument. Its request data is the two-byte command code followed by
 * commandBytes; its reply holds the command code with bit 0x8000 set, one response-code byte, the
 * response data, then the CRC. Codes and bytes go most significant byte first.
 */
public class ApplicationCommand extends DataFramePayload
{
    /** The command code; after a reply, the reply's code */
    protected short commandCode;

    /** The parameter bytes that follow the command code */
    protected final List<Byte> commandBytes = new ArrayList<>();

    /** The response code of the reply, read unsigned; the CommandResponseCodesEnum ordinal */
    protected short responseCode;

    /** The data of the reply, without code, response code and CRC */
    protected List<Byte> responseData = new ArrayList<>();

    /**
     * Creates a command with no parameter bytes yet.
     *
     * @param commandCode the command code
     * @param timeoutMs the timeout of the exchange
     */
    protected ApplicationCommand(short commandCode, int timeoutMs)
    {
        this.commandCode = commandCode;
        this.timeout = timeoutMs;
    }

    /**
     * Creates a command from raw request data.
     *
     * @param bytes the command code, most significant byte first, then its parameter bytes
     * @param timeoutMs the timeout of the exchange
     */
    ApplicationCommand(List<Byte> bytes, int timeoutMs)
    {
        // The first two bytes form the code, most significant first: 0x01, 0xBD gives 0x01BD. All
        // later bytes are parameters. A list shorter than two bytes throws.
        this((short) (((bytes.get(0) & 0xFF) << 8) | (bytes.get(1) & 0xFF)), timeoutMs);
        this.commandBytes.addAll(bytes.subList(2, bytes.size()));
    }

    /**
     * Creates an empty command, for reading a reply.
     */
    ApplicationCommand()
    {
        this((short) 0, 0);
    }

    /**
     * Returns the command code, or after a reply the reply's code.
     *
     * @return the command code
     */
    public short getCommandCode()
    {
        return commandCode;
    }

    /**
     * Returns the response code of the reply.
     *
     * @return the code, 0 to 255, or 0 before a reply
     */
    public short getResponseCode()
    {
        return responseCode;
    }

    @Override
    protected List<Byte> getRequestData()
    {
        List<Byte> bytes = new ArrayList<>();
        // The cast keeps only the low eight bits, so this is the high byte of the code.
        bytes.add((byte) (commandCode >> 8));
        bytes.add((byte) commandCode);
        bytes.addAll(commandBytes);
        return bytes;
    }

    /**
     * Returns the data of the reply.
     *
     * @return the bytes after the response code, without the CRC
     */
    @Override
    protected List<Byte> getResponseData()
    {
        return responseData;
    }

    /**
     * Reads the reply into the command code, the response code and the response data.
     *
     * @param bytes the reply payload with its CRC
     */
    @Override
    protected void consumeBytes(List<Byte> bytes)
    {
        // The base class gathers the reply and its CRC first. Its data is read through super,
        // because the override below returns only what follows the response code.
        super.consumeBytes(bytes);
        List<Byte> data = super.getResponseData();
        // A reply under three bytes changes nothing. The request code stays, the response code
        // stays 0 and the response data stays empty.
        if (data.size() >= 3)
        {
            // For example 0x81, 0x01 gives 0x8101, a code with the reply bit 0x8000 set.
            commandCode = (short) (((data.get(0) & 0xFF) << 8) | (data.get(1) & 0xFF));
            responseCode = (short) (data.get(2) & 0xFF);
            // Copied, so later changes to the base list do not reach the response data.
            responseData = new ArrayList<>(data.subList(3, data.size()));
        }
    }
}
