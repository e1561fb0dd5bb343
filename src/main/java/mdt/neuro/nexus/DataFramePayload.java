package mdt.neuro.nexus;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic data frame payload class
 *
 */
class DataFramePayload 
{   
    /**
     * response CRC valid?
     */
    protected boolean crcValid = false;
    
    /**
     * Timeout for the frame exchange
     */
    protected int timeout;

    /**
     * response list
     */
    protected final List<Byte> response = new ArrayList<>();

    /**
     * request list
     */
    protected final List<Byte> request = new ArrayList<>();
    
    /**
     * Returns the timeout for request processing
     * @return timeout in ms
     */
    int getTimeout()
    {
        return this.timeout;
    }

    /**
     * Returns request data
     *
     * @return the request data
     */
    protected List<Byte> getRequestData()
    {
        return request;
    }

    /**
     * Returns response data
     *
     * @return the response data
     */
    protected List<Byte> getResponseData()
    {
        // Strips the trailing two CRC bytes from a copy, so the stored response keeps its CRC. A
        // response of one byte or none is returned as is.
        List<Byte> dataMinusCrc = new ArrayList<>(response);
        if (dataMinusCrc.size() > 1)
        {
            dataMinusCrc.remove(dataMinusCrc.size() - 1);
            dataMinusCrc.remove(dataMinusCrc.size() - 1);
        }
        return dataMinusCrc;
    }

    /**
     * Indicates if the previously consumed bytes resulted in valid CRC or not.
     *
     * @return <c>true</c> if CRC is valid, <c>false</c> otherwise.
     */
    boolean  isCrcValid()
    {
        return this.crcValid;
    }

    /**
     * Consumes the specified bytes to process as a frame payload.
     *
     * @param data to process
     */
    void consumeBytes(final List<Byte> data) 
    {
        // append the data to existing
        response.addAll(data);

        // The last two bytes of the accumulated response are taken as the CRC, most significant
        // byte first.
        if (response.size() > 1) // Assume first byte is MSB
        {
            // the data byte order is MSByte: LSByte
            byte crcLsb = response.get(response.size() - 1);
            byte crcMsb = response.get(response.size() - 2);

            // remove the CRC bytes
            List<Byte> dataMinusCrc = new ArrayList<>(response);
            dataMinusCrc.remove(dataMinusCrc.size() - 1);
            dataMinusCrc.remove(dataMinusCrc.size() - 1);

            Crc calcCrc = new Crc(dataMinusCrc);

            if (crcMsb == calcCrc.getMsb() && crcLsb == calcCrc.getLsb())
            {
                this.crcValid = true;
            }
            else
            {
                this.crcValid = false;
            }
        }
        else
        {
            // With fewer than two bytes there is no CRC to check, so the payload counts as
            // invalid.
            this.crcValid = false;
        }
    }

    /**
     * Gets the raw bytes that represents the entire frame for transmission.
     *
     * @return List of bytes for the frame including CRC;
     */
    List<Byte> getRequestBytes() 
    {
        List<Byte> bytes = new ArrayList<>();

        // add request bytes
        bytes.addAll(this.getRequestData());

        // calculate crc of payload
        Crc crc = new Crc(bytes);

        // The CRC is appended MSB then LSB, the same order consumeBytes reads it back.
        bytes.add(crc.getMsb());
        bytes.add(crc.getLsb());

        return bytes;
    }

    /**
     * Gets the raw bytes of the received response.
     *
     * @return List of response bytes including CRC;
     */
    protected List<Byte> getResponseBytes() 
    {
        // Returns the live list with its CRC. Callers that change it change this payload's
        // response.
        return response;
    }
}
