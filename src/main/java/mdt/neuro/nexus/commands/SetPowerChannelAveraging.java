/*
 * Command that writes the averaging inputs as one bitmask byte per row of the given array, sent in
 * row order.
 */
package mdt.neuro.nexus.commands;

import java.util.List;

import mdt.neuro.nexus.ApplicationCommand;

public class SetPowerChannelAveraging extends ApplicationCommand {
    public final static int RESPONSE_SIZE = 44;
    public final static int TIMEOUT = 1300;  // Cmd Code 18, default 1.3 sec unit ms, 1 byte per channel, b0 is Input1

    SetPowerChannelAveraging(boolean[][] inputs) {
        super(CommandCodes.SET_PWR_CH_AVGING, TIMEOUT);
        for (int i = 0; i < inputs.length; i++) {
            byte mask = 0x01;
            byte inputByte = 0;
            for (int j = 0; j < inputs[i].length; j++) {
                // Column j sets bit 2^j, so a row {true, true, false, false} becomes 0x03; the
                // mask is reset for each row.
                inputByte += inputs[i][j] ? mask : (byte) 0;
                mask *= 2;
            }
            commandBytes.add(inputByte);
        }
    }

    protected void consumeBytes(List<Byte> bytes) {
        super.consumeBytes(bytes);
    }
}
