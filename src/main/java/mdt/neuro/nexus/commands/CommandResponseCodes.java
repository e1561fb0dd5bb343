package mdt.neuro.nexus.commands;

/**
 * This class contains byte codes definitions that can be returned from the Nexus device
 * in response to a command.
 */
public class CommandResponseCodes {

    /** Command was successfully executed */
    public static final short SUCCESS = (short) 0x00;
    /** Bad program number in command */
    public static final short PROG_OUT_OF_RANGE = (short) 0x0A;
    /** Bad group number in command */
    public static final short GROUP_OUT_OF_RANGE = (short) 0x0B;
    /** In Frequency Selected in GroupSettings command and is not part of the IPG program SetDescription. */
    public static final short INVALID_PROG_IN_SET = (short) 0x0C;
    /** Program not valid for Application Commands */
    public static final short PROGRAM_INVALID = (short) 0x0D;
    /** Group not valid for application commands */
    public static final short GROUP_INVALID = (short) 0x0E;
    /** Stimulation must be enabled for this command to succeed. */
    public static final short THERAPY_NOT_ON = (short) 0x0F;
    /** IPG device does not contain backup of application settings. */
    public static final short NO_APP_BACKUP = (short) 0x12;
    /** Program is not part of the stored therapy. Load a new Program */
    public static final short PROG_NOT_IN_GROUP = (short) 0x14;
    /** No Active set has been defined. A set must be defined before it can be activated. */
    public static final short NO_ACTIVE_SET_DEFINED = (short) 0x15;
    /** Amplitude is already at upper allowed limit for this program. */
    public static final short AMP_AT_UPPER_LIM = (short) 0x16;
    /** Amplitude is already at lower allowed limit for this program. */
    public static final short AMP_AT_LOWER_LIM = (short) 0x17;
    /** Pulse width is already at the maximum setting. */
    public static final short PW_AT_UPPER_LIM = (short) 0x18;
    /** Pulse width is already at the minimum setting. */
    public static final short PW_AT_LOWER_LIM = (short) 0x19;
    /** Frequency is already at the maximum setting. */
    public static final short FREQ_AT_UPPER_LIM = (short) 0x1A;
    /** Frequency is already at the minimum setting. */
    public static final short FREQ_AT_LOWER_LIM = (short) 0x1B;
    /** One of the set therapy parameters is out of valid range. The response provides the error location*/
    public static final short THERAPY_OOR = (short) 0x1D;
    /** The change was ignored. The parameter was already set at the point.*/
    public static final short CHANGE_NOT_DONE = (short) 0x1E;
    /** Device has experienced a reset from its previous state. */
    public static final short DEVICE_RESET = (short) 0x20;
    /** There is a set transition in progress. */
    public static final short SET_TRANSITION_IN_PROG = (short) 0x32;
    /** An amplitude of zero is invalid for this command. Don't use IncAmp to increase from zero, use TherapyOn instead. */
    public static final short INVALID_AMP = (short) 0x33;
    /** The selected group is not the active group. */
    public static final short NOT_ACTIVE_GROUP = (short) 0x36;
    /** This value is sent following a reset. A valid Set should be sent before therapy is enabled. */
    public static final short NULL_GROUP_ACTIVE = (short) 0x3B;
    /** The specified command is not applicable under current therapy settings. */
    public static final short ACTION_NOT_AVAILABLE = (short) 0x43;
    /** This command attempted to set active sense parameters while sensing is disabled. */
    public static final short SENSING_IS_DISABLED = (short) 0x47;
    /** The device is in post reset state and must be set up before this command is accepted. */
    public static final short NOT_READY = (short) 0x65;
    /** Invalid command ID passed in command parameters. */
    public static final short INVALID_CMD = (short) 0x66;
    /** Invalid data was passed to the command, such as a bad bitmap or a bad range. */
    public static final short INVALID_CMD_DATA = (short) 0x67;
    /** Realtime telemetry is not active. The command only works when realtime transfer is active. */
    public static final short REALTIME_NOT_ACTIVE = (short) 0x69;
    /** At least one of the sense settings in the selected set is invalid. */
    public static final short SENSE_CONFIG_ERROR = (short) 0x6A;
    /** Nexus did not respond to the telemetry cable power-up message */
    public static final short NO_TELEM_RESP = (short) 0x6B;
    /** Nexus failed to establish a proper connection during the telemetry-session request. */
    public static final short TELEM_ERROR = (short) 0x6C;
    /** A filter capacitors is present and enabled in this configuration with sensing on. The command is ignored */
    public static final short INS_FILTERING_ON = (short) 0x6D;
    /** INS has experienced a power on reset and is waiting for setup. */
    public static final short INS_POR = (short) 0x6E;
    /** INS returned an invalid real-time response */
    public static final short INVALID_REALTIME_RESPONSE = (short) 0x6F;
    /** INS returned empty real-time packets */
    public static final short NULL_PACKETS = (short) 0x70;
    /** This code will be returned if either of the optional commands thar are part of the sequence fail. The command sequence will not be rolled back. */
    public static final short NOT_ALL_CMDS_EXECUTED = (short) 0x72;
    /** This command is not applicable for this device */
    public static final short COMMAND_NOT_VALID_FOR_DEVICE = (short) 0x73;
    /** This code will be returned if critical changes in the therapy settings are made resulting in sensing settings being incompatible with them. */
    public static final short SENSE_CFG_ERROR = (short) 0x74;
    /** The LD configuration is not valid. */
    public static final short CL_CONFIG_ERROR = (short) 0x75;
    /** LD functionality not allowed while a LD cycle is in progress. */
    public static final short CL_ENABLED_REJECT = (short) 0x76;
    /** Power Channel Averaging Is Not Compatible with the Device Settings */
    public static final short PWR_AVG_NOT_COMPATIBLE = (short) 0x77;
    /** IF Command used by a previous client session has not completed processing. Pause or stop the previous test, then retry this command. */
    public static final short PIC_IF_BUSY = (short) 0xE8;
    /** Length specified for PIC command did not match the length that is registered for the selected command. */
    public static final short PIC_INVALID_LEN = (short) 0xE9;
    /** PIC did not respond to the command */
    public static final short PIC_NO_RESP = (short) 0xEA;
    /** PIC read back a register has been changed */
    public static final short PIC_READ_BACK_FAIL = (short) 0xEB;
    /** IF controller is busy. */
    public static final short PIC_BUSY = (short) 0xF1;
    /** IF command type is wrong. */
    public static final short PIC_INVALID_CMD_TYPE = (short) 0xF2;
    /** IF Command contained an invalid parameter. */
    public static final short PIC_INVALID_PARAM = (short) 0xF3;
    /** IF command is invalid. */
    public static final short PIC_INVALID_CMD = (short) 0xF4;
    /** IF command contained an invalid address reference. */
    public static final short PIC_INVALID_ADDR = (short) 0xF5;
    /** IF command test is concurrently being tested. */
    public static final short PIC_TEST_IN_PROG = (short) 0xF6;
    
    // Not allowed to instantiate
    private CommandResponseCodes()
    {
        
    }
}
