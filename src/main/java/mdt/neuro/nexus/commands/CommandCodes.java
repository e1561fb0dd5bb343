package mdt.neuro.nexus.commands;

/**
 * Codes used to reference specific commands.
 */
public class CommandCodes {

    /** Device information request */
    public static final short GET_INS_INFO = 0x0001;
    /** Nexus configuration set */
    public static final short SET_NEXUS_CONFIGURATION = 0x0002;
    /** Start sensing */
    public static final short START_SENSING = 0x0003;
    /** Stop sensing */
    public static final short STOP_SENSING = 0x0004;
    /** Start transferring realtime data */
    public static final short START_REALTIME = 0x0005;
    /** Stop transferring realtime data */
    public static final short STOP_REALTIME = 0x0006;
    /** Get Sensing information */
    public static final short GET_SENSE_STATUS = 0x0007;
    /** Get device status */
    public static final short GET_STATUS = 0x08;
    /** Unused */
    public static final short UNUSED = 0x09;
    /** Pause realtime telemetry */
    public static final short PAUSE_REALTIME_TELEM = 0x0A;
    /** Get Sense configuration */
    public static final short GET_SENSE_CHANNEL_PARAMS = 0x0B;
    /** Get realtime data */
    public static final short GET_REALTIME_DATA = 0x0C;
    /** Start/Stop stimulation */
    public static final short CYCLE_STIM = 0x0D;
    /** Reset cycle */
    public static final short RESET_CYCLE = 0x0E;
    /** Pulse stimulation */
    public static final short PULSE_STIM = 0x0F;
    /** Get sense gain factor value */
    public static final short GET_GAIN_FACTORS = 0x10;
    /** Get the sense channel power channel selection */
    public static final short GET_PWR_CH_AVGING = 0x11;
    /** Set the sense channel power channel selection */
    public static final short SET_PWR_CH_AVGING = 0x12;
    /** Set power channel filter cap */
    public static final short SET_PWR_CH_FILTER_CAP = 0x13;
    /** Get power channel filter cap */
    public static final short GET_PWR_CH_FILTER_CAP = 0x14;
    /** Get closed loop status */
    public static final short GET_CL_STATUS = 0x15;
    /** Stop closed loop */
    public static final short STOP_CL = 0x16;
    /** Set closed loop transition times */
    public static final short SET_GP_B_TRANSITION = 0x17;
    /** Set closed loop transition times */
    public static final short SET_GP_C_TRANSITION = 0x18;
    /** Set Activator options */
    public static final short SET_ACTIVATOR_OPTS = 0x19;
    /** Therapy on application command */
    public static final short THERAPY_ON = 0x0101;
    /** Therapy off application command */
    public static final short THERAPY_OFF = 0x0102;
    /** Set active group application command */
    public static final short SET_ACTIVE_GROUP = 0x01B6;
    /** Increase amplitude */
    public static final short INC_AMP = 0x01BD;
    /** Decrease amplitude */
    public static final short DEC_AMP = 0x01BE;
    /** Increase pulse width */
    public static final short INC_PULSEWIDTH = 0x01BF;
    /** Decrease pulse with */
    public static final short DEC_PULSEWIDTH = 0x01c0;
    /** Increase frequency */
    public static final short INC_FREQ = 0x01C3;
    /** Decrease frequency */
    public static final short DEC_FREQ = 0x01C4;
    /** Restore clinician settings (group-specific) */
    public static final short RESTORE_CLINICIAN_SETTINGS = 0x01C6;
    /** Send realtime trigger */
    public static final short SEND_TRIGGER = 0x01D8;
    /** Mdt engineering command enable */
    public static final short MDT_ENABLE_CMD = 0x0201;
    /** Mdt engineering command power on reset */
    public static final short MDT_POR_CMD = 0x0202;
    /** Mdt engineering command clear power on reset */
    public static final short MDT_CLR_POR_CMD = 0x0203;
    /** Mdt engineering command enable closed loop */
    public static final short MDT_ENABLE_CL_CMD = 0x0204;
    /** Mdt engineering command test to maximum */
    public static final short MDT_TEST_TO_MAX = 0x0205;
    /** Mdt engineering command test to minimum */
    public static final short MDT_TEST_TO_MIN = 0x0206;
    
    // Not allowed to instantiate
    private CommandCodes()
    {
        
    }
}
