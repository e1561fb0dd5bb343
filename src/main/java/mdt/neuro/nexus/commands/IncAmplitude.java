/*
 * Command that steps the amplitude of one program; it sends the program, step count and repeat
 * count, and reads back the new amplitude and how many steps were executed.
 */
package mdt.neuro.nexus.commands;

import java.util.List;

import mdt.neuro.nexus.ApplicationCommand;

public class IncAmplitude extends ApplicationCommand {
    public final static int RESPONSE_SIZE = 2; // New amplitude and number of executed steps in response data
    public final static int TIMEOUT = 300;   // Cmd Code 445, base time out unit ms
    private double newAmplitude;
    private byte numExecuted;

    public double getNewAmplitude() {
        return newAmplitude;
    }

    public byte getNumExecuted() {
        return numExecuted;
    }

    IncAmplitude(byte progNumber, byte numSteps, byte numRepeats) {
        // Each repeat adds 70 ms to the 300 ms base, so 3 repeats give a 510 ms timeout.
        super(CommandCodes.INC_AMP, TIMEOUT + 70 * numRepeats);
        commandBytes.add(progNumber);
        commandBytes.add(numSteps);
        commandBytes.add(numRepeats);
    }

    protected void consumeBytes(List<Byte> bytes) {
        super.consumeBytes(bytes);
        // A reply saying not all commands ran is accepted too, so numExecuted can show a partial
        // result.
        if ((responseCode == CommandResponseCodes.SUCCESS || responseCode == CommandResponseCodes.NOT_ALL_CMDS_EXECUTED) && responseData.size() == RESPONSE_SIZE) {
            int index = 0;
            // Masking with 0xff reads the byte as unsigned, so 0xC8 becomes 200 and not -56; the
            // raw count is stored without scaling.
            short amp = (short) (responseData.get(index++) & 0xff);
            byte num = responseData.get(index++);

            numExecuted = num;
            newAmplitude = amp;
        }
    }
}
