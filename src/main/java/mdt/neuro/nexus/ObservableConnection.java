package mdt.neuro.nexus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import mdt.neuro.nexus.support.NexusLogger;

/**
 * The Class ObservableConnection.
 */
public abstract class ObservableConnection extends Observable implements IDisposable {
	
	/** The status. */
	protected ConnectionStatus status;

	/** The buffer lock. */
	private final Object lock = new Object();

	/** The number of payload bytes still expected. */
	private int needMorePayload = 0;

	/** The received bytes. */
	private final List<Byte> dataBuffer = new ArrayList<Byte>();

	/** The response command. */
	private Command response = new Command(null, null);

	/** The timer. */
	protected ScheduledExecutorService timer;

	/**
	 * Gets the status.
	 *
	 * @return the status
	 */
	public ConnectionStatus getStatus() {
		return status;
	}

	/**
	 * Connect.
	 *
	 * @return the int
	 */
	protected abstract int connect();

	/**
	 * Disconnect.
	 *
	 * @return true, if successful
	 */
	protected abstract boolean disconnect();

	/** The timeout handler. */
	private volatile ScheduledFuture<?> timeoutHandler;

	/**
	 * Write bytes.
	 *
	 * @param bufferedData
	 *            the buffered data
	 * @param count
	 *            the count
	 * @return the int
	 */
	protected int writeBytes(byte[] bufferedData, int count) {
		// A write on a disconnected link first tries to connect; any nonzero code from connect()
		// means nothing is sent and 0 is returned.
		if (status != ConnectionStatus.Connected) {
			if (this.connect() != 0) {
				return 0;
			}
		}
		// Stale bytes from an earlier exchange are dropped, both here and in the port, and its
		// pending timeout is cancelled, so the next frame parsed belongs to this request.
		if (timeoutHandler != null) {
			timeoutHandler.cancel(false);
		}
		needMorePayload = 0;
		dataBuffer.clear();
		this.read();
		response = new Command(null, null);
		byte[] data = new byte[count];
		NexusLogger.getLogger().fine("Sending data " + Util.toHex(bufferedData));
		// The frame is padded with zeros or cut to exactly count bytes, e.g. 4 source bytes with
		// count 6 sends 4 bytes plus two zeros.
		for (int i = 0; i < count; i++) {
			if (i < bufferedData.length) {
				data[i] = bufferedData[i];
			}
		}
		return this.write(data, data.length);
	}


	/**
	 * Write.
	 *
	 * @param toSend  the bytes to send
	 * @param count  the number of bytes
	 * @return the int
	 */
	protected abstract int write(byte[] toSend, int count);

	/**
	 * Receive.
	 */
	protected void receive() {
		// Sampled before taking the lock, so the count may be lower than what read() later
		// returns.
		int bytesReady = getInputBufferBytesCount();
		synchronized (lock) {
			// Zero means a new frame is expected; nonzero means a header was accepted and only its
			// payload remainder is outstanding.
			if (needMorePayload == 0) {
				// A frame header is 10 bytes, so fewer ready bytes are left in the port for a
				// later event.
				if (bytesReady >= DataFrameHeader.SIZE) {
					byte[] tempBuffer = this.read();
					NexusLogger.getLogger().fine("Read data " + Util.toHex(tempBuffer));

					if (tempBuffer != null && tempBuffer.length > 0) {
						Collections.addAll(dataBuffer, Util.toObject(tempBuffer));

						//thrown away data till we find a start condition
						while (dataBuffer.size() > 0) {
							if (dataBuffer.get(0) == DataFrameHeader.START) {
								break;
							}
							else {
								dataBuffer.remove(0);
							}
						}
						if(dataBuffer.size()>0) {
							if (dataBuffer.size() >= DataFrameHeader.SIZE) {
								//we are good to try and create a header in case we already have the payload
								response.setHeader(new DataFrameHeader(
										new ArrayList<Byte>(dataBuffer.subList(0, DataFrameHeader.SIZE))));

								// The header must pass its own check before its response code is
								// trusted.
								if (response.getHeader().getValid() == ResponseCodes.SUCCESS) {
									if (response.getHeader().getResponseCode() != ResponseCodes.SUCCESS) {
										gotNak();
										return;
									}
									//we got what we expected

									//reset the timer


									if (timeoutHandler != null) {
										timeoutHandler.cancel(false);
									}

									// After a good header, the rest of the message must arrive
									// within 150 ms or observers get MESSAGE_INCOMPLETE.
									timeoutHandler = timer.schedule(new Runnable() {
										@Override
										public void run() {
											gotIncompleteMessage();
										}
									}, 150, TimeUnit.MILLISECONDS);
									if (response.getHeader().getPayloadLength() != 0) {
										//we expect a payload so remove the header and sift through
										dataBuffer.subList(0, DataFrameHeader.SIZE).clear();
										if (response.getHeader().getPayloadLength() <= dataBuffer.size()) {
											// Bytes beyond the payload belong to no reply and are
											// dropped, as in the branch below.
											dataBuffer.subList(response.getHeader().getPayloadLength(), dataBuffer.size()).clear();
											gotValidPayload();
										} else {
											// E.g. payload length 20 with 12 bytes already
											// buffered leaves 8 still needed.
											needMorePayload = response.getHeader().getPayloadLength() - dataBuffer.size();
											return;
										}
									}
									else {
										//we are done: the header is the whole frame
										gotNak();
										return;
									}


								} else {
									//the header is invalid so we are done
									response.getHeader().setResponseCode(response.getHeader().getValid());
									gotNak();
									return;
								}
							}
						}
					}
				}
			}
			else {
				/*If we were waiting for more data then wait for the whole thing and drop the
				existing timer.
				 */

				if (bytesReady >= needMorePayload) {
					//we got our payload so remove any other data from the buffer

					byte[] tempBuffer = this.read();
					NexusLogger.getLogger().fine("Read data " + Util.toHex(tempBuffer));
					if (tempBuffer != null) {
						//get the needed bytes
						if (tempBuffer.length >= needMorePayload) {
							// Only the missing count is appended; any bytes beyond it in this read
							// are discarded.
							for (int i = 0; i < needMorePayload; i++) {
								//put the part we need into the buffer
								dataBuffer.add(tempBuffer[i]);
							}

							gotValidPayload();
						} else {
							//we didn't get enough yet so do nothing
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Got incomplete message.
	 */
	private void gotIncompleteMessage() {
		// Runs on the timer thread, under the receive lock, and resets parsing state so the next
		// frame starts fresh. With no payload outstanding, the frame was ended or a new write
		// began, so the timeout is stale and does nothing.
		synchronized (lock) {
			if (needMorePayload == 0) {
				return;
			}
			read(); //clear the input buffer
			timeoutHandler.cancel(true);
			needMorePayload = 0;
			dataBuffer.clear();
			setChanged();
			response.getHeader().setResponseCode(ResponseCodes.MESSAGE_INCOMPLETE);
			notifyObservers(response);
		}
	}

	/**
	 * Reads all the data in the buffer.
	 *
	 * @return the byte[]
	 */
	protected abstract byte[] read();

	/**
	 * Gets the input buffer bytes count.
	 *
	 * @return the input buffer bytes count
	 */
	protected abstract int getInputBufferBytesCount();

	/* (non-Javadoc)
	 * @see mdt.neuro.nexus.IDisposable#dispose()
	 */
	@Override 
	public void dispose() {
		// Disconnects before the timer is shut down; observers are removed so no notification
		// follows disposal.
		disconnect();
		dataBuffer.clear();
		deleteObservers();
		if (timer != null) timer.shutdownNow();
	}

	/**
	 * Got nack.
	 */
	private void gotNak() {
		// Called for a failed header check, a non-success response code or a header without
		// payload; the port is drained so leftover bytes of the frame are not parsed as a new one.
		read(); //clear the input buffer
		if (timeoutHandler != null) {
			timeoutHandler.cancel(true);
		}
		needMorePayload = 0;
		dataBuffer.clear();
		setChanged();
		notifyObservers(response);
	}

	/**
	 * Got valid payload.
	 */
	private void gotValidPayload() {
		// Callers only reach here after the timer was scheduled, so timeoutHandler is set.
		timeoutHandler.cancel(true);
		setChanged();
		response.setPayload(new DataFramePayload());
		// The payload takes its bytes from the buffer before it is cleared.
		response.getPayload().consumeBytes(dataBuffer);
		needMorePayload = 0;
		dataBuffer.clear();
		notifyObservers(response);
	}
}
