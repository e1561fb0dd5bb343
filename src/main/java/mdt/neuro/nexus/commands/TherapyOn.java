/*
 * Command that sends the therapy on code with no payload and a 300 ms timeout.
 */
package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.ApplicationCommand;

public class TherapyOn extends ApplicationCommand {
    public final static int TIMEOUT = 300;   // Cmd Code 257, unit ms

    TherapyOn() {
        super(CommandCodes.THERAPY_ON, TIMEOUT);
    }
}
