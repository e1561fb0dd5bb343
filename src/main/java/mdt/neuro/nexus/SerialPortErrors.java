/*
 * Nonzero failure codes from connect; writeBytes treats any nonzero result as a failed connection.
 */
package mdt.neuro.nexus;

public class SerialPortErrors {

	public static final int PORT_NOT_FOUND=1;
	public static final int PORT_BUSY=2;
	public static final int PORT_NULL=3;
	public static final int PORT_ALREADY_OPEN=4;
	public static final int UNKNOWN=100;
	private SerialPortErrors() {}
}
