/*
 * Command that raises the rate of one group, sending the group number and turning the two-byte
 * period in the reply into a frequency in Hz.
 */
package mdt.neuro.nexus.commands;

import java.nio.ByteBuffer;
import java.util.List;

import mdt.neuro.nexus.ApplicationCommand;

public class IncFrequency extends ApplicationCommand {
    public final static int RESPONSE_SIZE = 2; // Unsigned 16 data type: New Rate Value
    public final static int TIMEOUT = 300;   // Cmd Code 451, unit ms
    private int newFrequency;

    public int getNewFrequency() {
        return newFrequency;
    }

    IncFrequency(byte groupNumber) {
        super(CommandCodes.INC_FREQ, TIMEOUT);
        commandBytes.add(groupNumber);
    }

    protected void consumeBytes(List<Byte> bytes) {
        int index = 0;
        super.consumeBytes(bytes);
        if (responseCode == CommandResponseCodes.SUCCESS && responseData.size() == RESPONSE_SIZE) {
            // Two zero bytes in front of the reply bytes make getInt(0), which reads big-endian by
            // default, return them as an unsigned 16-bit value; 0x01, 0xF4 gives 500.
            ByteBuffer bb = ByteBuffer.allocate(4);

            bb.put((byte) 0);
            bb.put((byte) 0);
            bb.put(responseData.get(index++));
            bb.put(responseData.get(index++));

            // period is given in units of 10 us
            int period = bb.getInt(0);
            // The period times 10^-5 is seconds, so 500 gives 0.005 s and a frequency of 200.
            newFrequency = (int) Math.round(1.0 / (period * Math.pow(10, -5)));
        }
    }
}
