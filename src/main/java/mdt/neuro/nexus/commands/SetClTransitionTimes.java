package mdt.neuro.nexus.commands;

import mdt.neuro.nexus.ApplicationCommand;

public class SetClTransitionTimes extends ApplicationCommand {
    private final static int TIMEOUT = 350;   // Cmd Code 23, default 350 ms

    SetClTransitionTimes(boolean groupB, double riseTime, double fallTime) {
        super(CommandCodes.SET_GP_B_TRANSITION, TIMEOUT);
        // Group B keeps code 23; otherwise code 24 is sent.
        if (!groupB) { commandCode = CommandCodes.SET_GP_C_TRANSITION;  }
        // Rounded to tenths, e.g. 1.25 s gives 13.
        commandBytes.add((byte) Math.round(riseTime * 10)); //this converts a supplied rise time in seconds to tenths of a second
        commandBytes.add((byte) Math.round(fallTime * 10)); //this converts a supplied fall time in seconds to tenths of a second
    }
}
