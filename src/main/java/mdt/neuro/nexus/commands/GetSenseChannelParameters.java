package mdt.neuro.nexus.commands;

import java.util.List;

import mdt.neuro.nexus.ApplicationCommand;
import mdt.neuro.nexus.data.SenseChannelConfiguration;

public class GetSenseChannelParameters extends ApplicationCommand {
    public final static int RESPONSE_SIZE = 22; // 22x Unsigned 8 data type: Channel 1 Param - Channel 4 params
    public final static int TIMEOUT = 500;   // Cmd Code 11, unit ms

    private SenseChannelConfiguration config; // Class SenseChannelConfiguration represents data read from Response_Data Message_Buffer[ ] as list of sense channel configurations

    public SenseChannelConfiguration getSenseChannelConfiguration() {
        return config;
    }

    GetSenseChannelParameters() {
        super(CommandCodes.GET_SENSE_CHANNEL_PARAMS, TIMEOUT);
    }

    /**
     * config is only replaced on response code 0 with exactly 22 data bytes; a shorter or failed
     * reply keeps the previous configuration, or null.
     */
    protected void consumeBytes(List<Byte> bytes) {
        super.consumeBytes(bytes);
        if (responseCode == CommandResponseCodes.SUCCESS && responseData.size() == RESPONSE_SIZE) {
            config = DataStructureAccessor.getProvider().newSenseChannelConfiguration(responseData);
        }
    }
}
