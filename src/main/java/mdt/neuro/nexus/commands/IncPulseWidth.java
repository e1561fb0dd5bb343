/*
 * Command that raises the pulse width of one program, sending the program number and reading one
 * unsigned byte back.
 */
package mdt.neuro.nexus.commands;

import java.util.List;

import mdt.neuro.nexus.ApplicationCommand;

public class IncPulseWidth extends ApplicationCommand {
    public final static int RESPONSE_SIZE = 1; // Unsigned 8 data type: New PulseWidth Value
    public final static int TIMEOUT = 300;   // Cmd Code 447, unit ms
    private final static int resolution = 10;
    private short newPulseWidth;

    public short getNewPulseWidth() {
        return newPulseWidth;
    }

    IncPulseWidth(byte progNumber) {
        super(CommandCodes.INC_PULSEWIDTH, TIMEOUT);
        commandBytes.add(progNumber);
    }

    protected void consumeBytes(List<Byte> bytes) {
        super.consumeBytes(bytes);
        if (responseCode == CommandResponseCodes.SUCCESS && responseData.size() == RESPONSE_SIZE) {
            // The unsigned byte is scaled by the resolution of 10, so 30 gives 300 and the largest
            // byte, 255, gives 2550, which fits in a short.
            newPulseWidth = (short) (resolution * (responseData.get(0) & 0xff));
        }
    }
}
