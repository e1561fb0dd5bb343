package mdt.neuro.nexus.commands;

import java.nio.ByteBuffer;
import java.util.List;

import mdt.neuro.nexus.ApplicationCommand;

/**
 * Application command object which decreases frequency.
 */
public class DecFrequency extends ApplicationCommand
{
    /** Response size */
    final static public int RESPONSE_SIZE = 2;
    /** Timeout for this command */
    final static public int TIMEOUT = 300;
    
    private int newFrequency;

    /**
     * Get the new frequency that was set due to this command
     * @return frequency as Hz integer
     */
    public int getNewFrequency() {
        return newFrequency;
    }
    
    DecFrequency(byte groupNumber) {
        super(CommandCodes.DEC_FREQ, TIMEOUT);
        commandBytes.add(groupNumber);
    }

    @Override
    protected void consumeBytes(List<Byte> bytes) {
        super.consumeBytes(bytes);
        int index = 0;
        if (responseCode == CommandResponseCodes.SUCCESS
                && responseData.size() == RESPONSE_SIZE) {
            
            // Two zero bytes pad the big-endian 16-bit period into an int, which keeps it unsigned
            // (0..65535).
            ByteBuffer bb = ByteBuffer.allocate(4);
            bb.put((byte)0);
            bb.put((byte)0);
            bb.put(responseData.get(index++));
            bb.put(responseData.get(index++));
            int period = bb.getInt(0);
            // The period counts 10 µs units, so 2000 gives 1/0.02 = 50 Hz. A period of 0 gives
            // infinity, which the round and int cast turn into -1.
            newFrequency = (int)Math.round(1.0/(period*Math.pow(10, -5)));
        }
    }
    
}
