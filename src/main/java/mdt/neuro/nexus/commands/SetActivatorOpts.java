/*
 * Command that packs two options into one payload byte.
 */
package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.ApplicationCommand;

public class SetActivatorOpts extends ApplicationCommand {
    private final static int TIMEOUT = 350;   // Cmd Code 25, default 350 ms

    SetActivatorOpts(boolean setStimOffInSafeMode, boolean allowStimControlInSafeMode) {
        super(CommandCodes.SET_ACTIVATOR_OPTS, TIMEOUT);
        // The first flag sets bit 0x10 and the second sets bit 0x20, so both true give 0x30.
        byte param = 0;
        param += setStimOffInSafeMode ? 0b00010000 : 0;
        param += allowStimControlInSafeMode ? 0b00100000 : 0;
        commandBytes.add(param);
    }
}
