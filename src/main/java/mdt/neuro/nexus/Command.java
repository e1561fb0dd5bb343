package mdt.neuro.nexus;

import java.util.List;

/**
 * One frame: its header and its payload.
 */
class Command
{
    private DataFrameHeader header;
    private DataFramePayload payload;

    Command(DataFrameHeader header, DataFramePayload payload)
    {
        this.header = header;
        this.payload = payload;
    }

    DataFrameHeader getHeader()
    {
        return header;
    }

    void setHeader(DataFrameHeader header)
    {
        this.header = header;
    }

    DataFramePayload getPayload()
    {
        return payload;
    }

    void setPayload(DataFramePayload payload)
    {
        this.payload = payload;
    }

    /**
     * Gets the whole frame for transmission.
     *
     * @return the header bytes followed by the payload's request bytes and their CRC
     */
    List<Byte> getBytes()
    {
        // The header builds a new list on each call, so appending here leaves the header
        // untouched. The header's payload length must equal the size of getRequestBytes.
        List<Byte> bytes = header.getBytes();
        bytes.addAll(payload.getRequestBytes());
        return bytes;
    }
}
