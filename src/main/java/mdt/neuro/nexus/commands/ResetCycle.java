/*
 * Command that sends the reset cycle code with no payload and a 500 ms timeout.
 */
package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.ApplicationCommand;

public class ResetCycle extends ApplicationCommand {
    public final static int TIMEOUT = 500;   // Cmd Code 14, unit ms

    ResetCycle() {
        super(CommandCodes.RESET_CYCLE, TIMEOUT);
    }
}
