/*
 * Supplies the serial-port transport beneath ObservableConnection using jSSC. connect opens the
 * port at 38400 baud, 8 data bits, 1 stop bit and no parity. It registers this object as the
 * port's event listener, toggles DTR and RTS, then marks the link Connected and creates the timer
 * that receive schedules its response timeouts on. Each RXCHAR event calls receive, which pulls
 * bytes through read and getInputBufferBytesCount. Port errors are logged and turned into 0,
 * false, an empty array or a SerialPortErrors code instead of propagating.
 */
package mdt.neuro.nexus;

import java.util.concurrent.Executors;
import java.util.logging.Level;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;

import mdt.neuro.nexus.support.NexusLogger;

/**
 * The Class SerialConnection.
 */
public class SerialConnection extends ObservableConnection implements SerialPortEventListener {



	/** The port. */
	private SerialPort port;

	/**
	 * Sets the port name.
	 *
	 * @param portName
	 *            the new port name
	 * @return true, if successful
	 * @throws SerialPortException
	 *             the serial port exception
	 */
	public boolean setPortName(final String portName) throws SerialPortException {
		// An open port must close before it is replaced. If closePort returns false, the old port
		// stays in place and false is returned; a SerialPortException from closePort propagates to
		// the caller.
		if (port != null) {
			if (!port.isOpened()) {
				initialize(portName);
				return true;
			} else {
				if (port.closePort()) {
					this.initialize(portName);
					return true;
				} else {
					return false;
				}
			}
		} else {
			this.initialize(portName);
			return true;
		}
	}

	/**
	 * Instantiates a new serial connection.
	 */
	public SerialConnection(final String portName) {
		// Only the SerialPort object is built here; the port opens later, when writeBytes finds
		// the status is not Connected and calls connect.
		this.initialize(portName);
	}

	/**
	 * Initialize.
	 *
	 * @param portName
	 *            the port name
	 */
	private void initialize(final String portName) {
		port = new SerialPort(portName);
		status = ConnectionStatus.Disconnected;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see mdt.neuro.nexus.ObservableConnection#connect()
	 */
	@Override
	protected int connect() {


		// Zero means connected; writeBytes treats any nonzero code as failure and returns 0
		// without sending.
		int result = 0;
		// we are trying to connect to the serial port
		status = ConnectionStatus.Connecting;
		if (port != null) {
			try {

				if (port.openPort()) {

					port.setParams(SerialPort.BAUDRATE_38400,
							SerialPort.DATABITS_8,
							SerialPort.STOPBITS_1,
							SerialPort.PARITY_NONE);
					port.setEventsMask(SerialPort.MASK_RXCHAR | SerialPort.MASK_ERR
							| SerialPort.MASK_TXEMPTY);// Prepare mask
					port.addEventListener(this, port.getEventsMask());// Add
					// SerialPortEventListener
					port.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
					// The toggle sequence sleeps eleven times, 20 ms in total, on the calling
					// thread, so a send that triggers connect blocks at least that long.
					try {
						// cycle the port to commence transfer

						port.setDTR(false);
						port.setRTS(false);

						Thread.sleep(1);

						port.setDTR(true);
						port.setRTS(true);

						Thread.sleep(10);

						port.setDTR(false);


						Thread.sleep(1);
						port.setDTR(true);
						Thread.sleep(1);

						port.setRTS(false);
						Thread.sleep(1);
						port.setRTS(true);
						Thread.sleep(1);
						port.setRTS(false);
						Thread.sleep(1);
						port.setRTS(true);
						Thread.sleep(1);
						port.setRTS(false);
						Thread.sleep(1);
						port.setRTS(true);
						Thread.sleep(1);
						port.setRTS(false);
						Thread.sleep(1);
						port.setRTS(true);
						status = ConnectionStatus.Connected;


						// The timer exists only after a fully successful connect; receive
						// schedules its 150 ms incomplete-message timeout on it and dispose shuts
						// it down.
						timer= Executors.newScheduledThreadPool(1); //single thread for the response timeout
					} catch (InterruptedException ex) {

						NexusLogger.getLogger().log(Level.WARNING, "InterruptedException", ex.fillInStackTrace());
						ex.printStackTrace();	
						result=SerialPortErrors.UNKNOWN;
						disconnect();
						status = ConnectionStatus.Disconnected;
					}
				} else {
					NexusLogger.getLogger().log(Level.INFO, "Serial port failed to open");
					result=SerialPortErrors.UNKNOWN;
					status = ConnectionStatus.Disconnected;
				}
			} catch (SerialPortException ex) {
				NexusLogger.getLogger().log(Level.WARNING, ex.getExceptionType(), ex.fillInStackTrace());
				// Maps the exception type text to a code, for example Port busy to 2; any other
				// text gives UNKNOWN, 100.
				switch (ex.getExceptionType()) {
					case "Port busy":
						result=SerialPortErrors.PORT_BUSY;
						break;
					case "Port not found":
						result=SerialPortErrors.PORT_NOT_FOUND;
						break;
					case "Port already opened":
						result=SerialPortErrors.PORT_ALREADY_OPEN;
						break;
					default:
						result=SerialPortErrors.UNKNOWN;
						break;
				}
				// A port that opened but could not be set up is closed again.
				disconnect();
				status = ConnectionStatus.Disconnected;
			}
		} else {
			NexusLogger.getLogger().log(Level.INFO, "Serial port null");
			result=SerialPortErrors.PORT_NULL;
			status = ConnectionStatus.Disconnected;
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see mdt.neuro.nexus.ObservableConnection#disconnect()
	 */
	@Override
	protected boolean disconnect() {
		try {
			// A port that closes, or was not open, leaves the link Disconnected.
			if (port.isOpened()) {
				boolean closed = port.closePort();
				if (closed)
					status = ConnectionStatus.Disconnected;
				// If closePort returns false, status keeps its previous value.
				return closed;
			} else {
				NexusLogger.getLogger().info("Serial port disconnected successfully");
				status = ConnectionStatus.Disconnected;
				return true;
			}
		} catch (SerialPortException ex) {
			NexusLogger.getLogger().log(Level.WARNING, ex.getExceptionType(), ex.fillInStackTrace());
			ex.printStackTrace();
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see mdt.neuro.nexus.ObservableConnection#write(byte[], int)
	 */
	@Override
	protected int write(byte[] toSend, int count) {
		try {
			// Returns the requested count once writeBytes reports success, although the whole
			// array is sent; the base class builds the array with exactly count bytes, so both
			// agree.
			if (!port.writeBytes(toSend))
				return 0;
			return count;
		} catch (SerialPortException ex) {
			NexusLogger.getLogger().log(Level.WARNING, ex.getExceptionType(), ex.fillInStackTrace());
			ex.printStackTrace();
		}
		return 0;
	}

	@Override
	public void serialEvent(SerialPortEvent event) {
		// Error and transmit-empty events enabled by the mask are ignored here; only received
		// characters start parsing.
		if (event.isRXCHAR())
			receive();//If data is available
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "SerialConnection [port=" + port + ", status=" + status + "]";
	}

	/* (non-Javadoc)
	 * @see mdt.neuro.nexus.ObservableConnection#read()
	 */
	@Override
	protected byte[] read() {
		try {
			// The base class also calls this just to discard pending input; on an exception an
			// empty array is returned, so callers see no data.
			return port.readBytes();
		} catch (SerialPortException ex) {
			NexusLogger.getLogger().log(Level.WARNING, ex.getExceptionType(), ex.fillInStackTrace());
		}
		return new byte[0];
	}

	/* (non-Javadoc)
	 * @see mdt.neuro.nexus.ObservableConnection#getInputBufferBytesCount()
	 */
	@Override
	protected int getInputBufferBytesCount() {
		try {
			// Returning 0 on an error reports no waiting bytes to receive.
			return port.getInputBufferBytesCount();
		} catch (SerialPortException ex) {
			NexusLogger.getLogger().log(Level.WARNING, ex.getExceptionType(), ex.fillInStackTrace());
		}
		return 0;
	}
}
