/*
 * Command that sends the trigger code with no payload and a 400 ms timeout.
 */
package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.ApplicationCommand;

public class SendTrigger extends ApplicationCommand {
    public final static int TIMEOUT = 400;   // Cmd Code 472, unit ms

    SendTrigger() {
        super(CommandCodes.SEND_TRIGGER, TIMEOUT);
    }
}
