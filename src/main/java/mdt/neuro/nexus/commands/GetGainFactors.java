package mdt.neuro.nexus.commands;

import java.util.List;

import mdt.neuro.nexus.ApplicationCommand;
import mdt.neuro.nexus.data.GainFactors;

/**
 * Leaves gainFactors null, or at its earlier value, unless the response code is 0 and exactly
 * RESPONSE_SIZE (20) data bytes arrive.
 */
public class GetGainFactors extends ApplicationCommand {
    public final static int RESPONSE_SIZE = 20;  // 20x Unsigned 8 data type: Gain Factor Values A, B, C, D for inputs 1 and 3
    public final static int TIMEOUT = 500;   // Cmd Code 16, unit ms


    public GainFactors gainFactors; // Class GainFactors represents data read from Response_Data Message_Buffer[ ] as list of gain factor values (to be used for power band calculations)

    public GainFactors getGainFactors() {
        return gainFactors;
    }

    /**
     * Takes no request parameter bytes.
     */
    GetGainFactors() {
        super(CommandCodes.GET_GAIN_FACTORS, TIMEOUT);
    }

    protected void consumeBytes(List<Byte> bytes) {
        super.consumeBytes(bytes);
        if (responseCode == CommandResponseCodes.SUCCESS && responseData.size() == RESPONSE_SIZE) {
            gainFactors = DataStructureAccessor.getProvider().newGainFactors(responseData);
        }
    }
}
