/*
 * Command that asks for the info of one group: the constructor appends the group number as the
 * only payload byte, and consumeBytes builds an InsInfo through the data provider.
 */
package mdt.neuro.nexus.commands;

import java.util.List;

import mdt.neuro.nexus.ApplicationCommand;
import mdt.neuro.nexus.data.InsInfo;

public class GetInsInfo extends ApplicationCommand {
    public final static int RESPONSE_SIZE = 44;
    public final static int TIMEOUT = 2000;  // Cmd Code 1, default 2 sec
    private InsInfo info;

    public InsInfo getInfo() {
        return info;
    }

    GetInsInfo(byte groupNum) {
        super(CommandCodes.GET_INS_INFO, TIMEOUT);
        commandBytes.add(groupNum);
    }

    protected void consumeBytes(List<Byte> bytes) {
        super.consumeBytes(bytes);
        // Only a success reply with exactly 44 data bytes sets info; anything else leaves it as
        // before, which is null until then.
        if (responseCode == CommandResponseCodes.SUCCESS && responseData.size() == RESPONSE_SIZE) {
            info = DataStructureAccessor.getProvider().newInsInfo(responseData);
        }
    }
}
