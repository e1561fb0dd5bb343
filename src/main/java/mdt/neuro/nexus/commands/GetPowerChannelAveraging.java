/*
 * Command with no payload that reads the averaging setup: one flag byte, then one bitmask byte per
 * channel, decoded into the shared public inputs array.
 */
package mdt.neuro.nexus.commands;

import java.util.List;

import mdt.neuro.nexus.ApplicationCommand;

public class GetPowerChannelAveraging extends ApplicationCommand {
    public final static int RESPONSE_SIZE = 5; // 5x Unsigned8 = Averaging enabled(1), Ch1 Ch2 Ch3 Ch4 desired inputs (4)
    public final static int TIMEOUT = 300;  // Cmd Code 17, default 300 ms
    public boolean averagingEnabled;
    public boolean[][] inputs = new boolean[4][4];

    public boolean isAveragingEnabled() {
        return averagingEnabled;
    }

    public boolean[][] getInputs() {
        return inputs;
    }

    GetPowerChannelAveraging() {
        super(CommandCodes.GET_PWR_CH_AVGING, TIMEOUT);
    }

    protected void consumeBytes(List<Byte> bytes) {
        super.consumeBytes(bytes);
        if (responseCode == CommandResponseCodes.SUCCESS && responseData.size() == RESPONSE_SIZE) {
            int index = 0;
            // Averaging counts as enabled only when the byte is exactly 1; 2 or 0xFF read as
            // false.
            averagingEnabled = responseData.get(index++) == 1;
            for (int i = 0; i < inputs.length; i++) {
                // The mask doubles 1, 2, 4, 8, so bit j of channel byte i sets inputs[i][j]; for
                // example 0x05 gives {true, false, true, false}.
                byte mask = 0x01;
                byte inputByte = responseData.get(index++);
                for (int j = 0; j < inputs[i].length; j++) {
                    inputs[i][j] = (inputByte & mask) == mask;
                    mask *= 2;
                }
                // Each channel byte read is also appended to commandBytes.
                commandBytes.add(inputByte);
            }
        }
    }
}
