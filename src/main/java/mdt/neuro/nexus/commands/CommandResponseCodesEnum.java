package mdt.neuro.nexus.commands;

/**
 * Each constant's ordinal equals the byte code the device sends. For example, PROG_OUT_OF_RANGE
 * sits at ordinal 10, which is 0x0A. The UNUSED entries only keep the gaps, so adding, removing or
 * moving any constant shifts every later code. Codes above 0x7F come in as negative bytes; 0xE8 is
 * -24, so a byte needs masking with 0xff before it can index values().
 */
public enum CommandResponseCodesEnum
{
    /** Command was successfully executed */
    SUCCESS,
    /** unused */
    UNUSED1,
    /**
     * UNUSED1 to UNUSED9 fill ordinals 1 to 9, so PROG_OUT_OF_RANGE lands on 0x0A.
     */
    UNUSED2,
    UNUSED3,
    UNUSED4,
    UNUSED5,
    UNUSED6,
    UNUSED7,
    UNUSED8,
    UNUSED9,
    /** Bad program number in command */
    PROG_OUT_OF_RANGE,
    /** Bad group number in command */
    GROUP_OUT_OF_RANGE,
    /** In Frequency Selected in GroupSettings command and is not part of the IPG program SetDescription.*/
    INVALID_PROG_IN_SET,
    /** Program not valid for Application Commands */
    PROGRAM_INVALID,
    /** Group not valid for application commands */
    GROUP_INVALID,
    /** Stimulation must be enabled for this command to succeed. */
    THERAPY_NOT_ON,
    /** unused */
    UNUSED16,
    /**
     * UNUSED16 and UNUSED17 push NO_APP_BACKUP to ordinal 18, which is 0x12.
     */
    UNUSED17,
    /** Device does not contain backup of application settings.
     */
    NO_APP_BACKUP,
    /** unused */
    UNUSED19,
    /** Program is not part of the stored therapy. Load a new Program */
    PROG_NOT_IN_GROUP,
    /** No Active set has been defined. A set must be defined before it can be activated. */
    NO_ACTIVE_SET_DEFINED,
    /** Amplitude is already at upper allowed limit for this program. */
    AMP_AT_UPPER_LIM,
    /** Amplitude is already at lower allowed limit for this program. */
    AMP_AT_LOWER_LIM,
    /** Pulse width is already at the maximum setting. */
    PW_AT_UPPER_LIM,
    /** Pulse width is already at the minimum setting. */
    PW_AT_LOWER_LIM,
    /** Frequency is already at the maximum setting. */
    FREQ_AT_UPPER_LIM,
    /** Frequency is already at the minimum setting. */
    FREQ_AT_LOWER_LIM,
    /** unused */
    UNUSED28,
    /** One of the set therapy parameters is out of valid range. The response provides the error location*/
    THERAPY_OOR,
    /** The change was ignored. The parameter was already set at the point.*/
    CHANGE_NOT_DONE,
    /** unused */
    UNUSED31,
    /** Device has experienced a reset from its previous state.  */
    DEVICE_RESET,
    /** unused */
    UNUSED33,
    /**
     * UNUSED33 to UNUSED49 push SET_TRANSITION_IN_PROG to ordinal 50, which is 0x32.
     */
    UNUSED34,
    UNUSED35,
    UNUSED36,
    UNUSED37,
    UNUSED38,
    UNUSED39,
    UNUSED40,
    UNUSED41,
    UNUSED42,
    UNUSED43,
    UNUSED44,
    UNUSED45,
    UNUSED46,
    UNUSED47,
    UNUSED48,
    UNUSED49,
    /** There is a set transition in progress. */
    SET_TRANSITION_IN_PROG,
    /** An amplitude of zero is invalid for this command. Don't use IncAmp to increase from zero, use TherapyOn instead. */
    INVALID_AMP,
    /** unused */
    UNUSED52,
    UNUSED53,
    /** The selected group is not the active group. */
    NOT_ACTIVE_GROUP,
    /** unused */
    UNUSED55,
    UNUSED56,
    UNUSED57,
    UNUSED58,
    /** This value is sent following a reset. A valid Set should be sent before therapy is enabled. */
    NULL_GROUP_ACTIVE,
    /** unused */
    UNUSED60,
    /**
     * These push ACTION_NOT_AVAILABLE to ordinal 67, which is 0x43.
     */
    UNUSED61,
    UNUSED62,
    UNUSED63,
    UNUSED64,
    UNUSED65,
    UNUSED66,
    /** The specified command is not applicable under current  therapy settings. */
    ACTION_NOT_AVAILABLE,
    /** unused */
    UNUSED68,
    UNUSED69,
    UNUSED70,
    /** This command attempted to set active sense parameters while sensing is disabled. */
    SENSING_IS_DISABLED,
    /** unused */
    UNUSED72,
    /**
     * UNUSED72 to UNUSED100 push NOT_READY to ordinal 101, which is 0x65.
     */
    UNUSED73,
    UNUSED74,
    UNUSED75,
    UNUSED76,
    UNUSED77,
    UNUSED78,
    UNUSED79,
    UNUSED80,
    UNUSED81,
    UNUSED82,
    UNUSED83,
    UNUSED84,
    UNUSED85,
    UNUSED86,
    UNUSED87,
    UNUSED88,
    UNUSED89,
    UNUSED90,
    UNUSED91,
    UNUSED92,
    UNUSED93,
    UNUSED94,
    UNUSED95,
    UNUSED96,
    UNUSED97,
    UNUSED98,
    UNUSED99,
    UNUSED100,
    /** The device is in post reset state. PSA command must be sent to the device before this command is accepted. */
    NOT_READY,
    /** Invalid command ID passed in command parameters. */
    INVALID_CMD,
    /** Invalid data was passed to the command, such as a bad bitmap or a bad range. */
    INVALID_CMD_DATA,
    /** unused */
    UNUSED104,
    /** Realtime telemetry is not active. The command only works when realtime transfer is active. */
    REALTIME_NOT_ACTIVE,
    /** At least one of the sense settings in the selected set is invalid. */
    SENSE_CONFIG_ERROR,
    /** Nexus did not respond to a telemetry-session request */
    NO_TELEM_RESP,
    /** Nexus failed to establish a proper connection during the telemetry-session request. */
    TELEM_ERROR,
    /** A filter capacitors is present and enabled in this configuration with sensing active. No changes are allowed to the endpoint sense nessages */
    INS_FILTERING_ON,
    /** INS has experienced a power on reset and is waiting for setup. */
    INS_POR,
    /** INS returned an invalid real-time response */
    INVALID_REALTIME_RESPONSE,
    /** INS returned empty packets */
    NULL_PACKETS,
    /** unused */
    UNUSED113,
    /**This code will be returned if either of the optional commands thar are part of the sequence fail. The command sequence will not be rolled back. */
    NOT_ALL_CMDS_EXECUTED,
    /** This command is not applicable for this device */
    COMMAND_NOT_VALID_FOR_DEVICE,
    /** The sensing settings are incompatible with the therapy settings. */
    NO_SENSING_WITH_THERAPY_SETTINGS,
    /** A closed loop configuration is not valid. */
    NOT_A_VALID_CLOSED__LOOP_CONFIGURATION,
    /** This function is not available while a closed loop config or cycle is running and or while sensing is active. */
    NOT_ALLOWED_WITH_CLOSED_LOOP_ACTIVE,
    /** Sensing tab and Closed Loop tab options are not consistent. */
    LD_CONFIG_NOT_CONSISTENT_WITH_SP_CONFIG,
    /** unused */
    UNUSED120,
    /**
     * UNUSED120 to UNUSED231 push PIC_IF_BUSY to ordinal 232, which is 0xE8. Ordinals 116 to 119
     * use names that differ from CommandResponseCodes for the same byte values.
     */
    UNUSED121,
    UNUSED122,
    UNUSED123,
    UNUSED124,
    UNUSED125,
    UNUSED126,
    UNUSED127,
    UNUSED128,
    UNUSED129,
    UNUSED130,
    UNUSED131,
    UNUSED132,
    UNUSED133,
    UNUSED134,
    UNUSED135,
    UNUSED136,
    UNUSED137,
    UNUSED138,
    UNUSED139,
    UNUSED140,
    UNUSED141,
    UNUSED142,
    UNUSED143,
    UNUSED144,
    UNUSED145,
    UNUSED146,
    UNUSED147,
    UNUSED148,
    UNUSED149,
    UNUSED150,
    UNUSED151,
    UNUSED152,
    UNUSED153,
    UNUSED154,
    UNUSED155,
    UNUSED156,
    UNUSED157,
    UNUSED158,
    UNUSED159,
    UNUSED160,
    UNUSED161,
    UNUSED162,
    UNUSED163,
    UNUSED164,
    UNUSED165,
    UNUSED166,
    UNUSED167,
    UNUSED168,
    UNUSED169,
    UNUSED170,
    UNUSED171,
    UNUSED172,
    UNUSED173,
    UNUSED174,
    UNUSED175,
    UNUSED176,
    UNUSED177,
    UNUSED178,
    UNUSED179,
    UNUSED180,
    UNUSED181,
    UNUSED182,
    UNUSED183,
    UNUSED184,
    UNUSED185,
    UNUSED186,
    UNUSED187,
    UNUSED188,
    UNUSED189,
    UNUSED190,
    UNUSED191,
    UNUSED192,
    UNUSED193,
    UNUSED194,
    UNUSED195,
    UNUSED196,
    UNUSED197,
    UNUSED198,
    UNUSED199,
    UNUSED200,
    UNUSED201,
    UNUSED202,
    UNUSED203,
    UNUSED204,
    UNUSED205,
    UNUSED206,
    UNUSED207,
    UNUSED208,
    UNUSED209,
    UNUSED210,
    UNUSED211,
    UNUSED212,
    UNUSED213,
    UNUSED214,
    UNUSED215,
    UNUSED216,
    UNUSED217,
    UNUSED218,
    UNUSED219,
    UNUSED220,
    UNUSED221,
    UNUSED222,
    UNUSED223,
    UNUSED224,
    UNUSED225,
    UNUSED226,
    UNUSED227,
    UNUSED228,
    UNUSED229,
    UNUSED230,
    UNUSED231,
    /** IF Command used by a previous client session has not completed processing. Pause or stop the previous test, then retry this command. */
    PIC_IF_BUSY,
    /** Length specified for PIC command did not match the length that is registered for the selected command. */
    PIC_INVALID_LEN,
    /** The pic device did not respond when it was sent a telemetry session request. */
    PIC_NO_RESP,
    /** The pic device did not read back register correctly for a write command. */
    PIC_READ_BACK_FAIL,
    /** unused */
    UNUSED236,
    /**
     * These push PIC_BUSY to ordinal 241, which is 0xF1. NO_INS_CODE_AVAILABLE follows at 247 and
     * has no matching constant in CommandResponseCodes.
     */
    UNUSED237,
    UNUSED238,
    UNUSED239,
    UNUSED240,
    /** The pic device is already in serious testing mode. Another session must end the session using finish the command. */
    PIC_BUSY,
    /** The pic device was sent invalid command type */
    PIC_INVALID_CMD_TYPE,
    /** The pic device was send invalid parameters with the command */
    PIC_INVALID_PARAM,
    /** The pic device was sent an invalid command.*/
    PIC_INVALID_CMD,
    /** The pic device was sent an invalid address for the command. */
    PIC_INVALID_ADDR,
    /** The pic device is already engaged is serious testing mode. Another session must exit the test first.*/
    PIC_TEST_IN_PROG,
    /** Internal error. This value indicates data was not received within specified timeout period. */
    NO_INS_CODE_AVAILABLE,
}
