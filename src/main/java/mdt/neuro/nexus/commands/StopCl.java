/*
 * Command that sends the stop code with no payload and a 350 ms timeout.
 */
package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.ApplicationCommand;

public class StopCl extends ApplicationCommand {
    private final static int TIMEOUT = 350;   // Cmd Code 22, default 350 ms

    StopCl() {
        super(CommandCodes.STOP_CL, TIMEOUT);
    }
}
