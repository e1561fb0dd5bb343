/*
 * Command that sends one payload byte, 1 when pause is true and 0 when false.
 */
package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.ApplicationCommand;

public class PauseRealTime extends ApplicationCommand {
    private final static int TIMEOUT = 250;   // Cmd Code 10, unit ms

    PauseRealTime(boolean pause) {
        super(CommandCodes.PAUSE_REALTIME_TELEM, TIMEOUT);
        commandBytes.add((byte) (pause ? 1 : 0));
    }
}
