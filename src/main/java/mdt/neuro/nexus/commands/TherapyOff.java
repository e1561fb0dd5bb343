/*
 * Command that sends the therapy off code with no payload and a 300 ms timeout.
 */
package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.ApplicationCommand;

public class TherapyOff extends ApplicationCommand {
    public final static int TIMEOUT = 300;   // Cmd Code 258, unit ms

    TherapyOff() {
        super(CommandCodes.THERAPY_OFF, TIMEOUT);
    }
}
