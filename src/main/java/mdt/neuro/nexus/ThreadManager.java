package mdt.neuro.nexus;

import java.util.Observable;
import java.util.Observer;

import mdt.neuro.nexus.support.NexusLogger;

/**
 * The Class ThreadManager.
 */
public class ThreadManager implements Observer {

	/** The instance. */
	private static ThreadManager instance = null;

	/** The sync root. */
	private static Object syncRoot = new Object();

	/** The worker thread. */
	private Thread workerThread;

	/**
	 * Checks if an operation is executing.
	 *
	 * @return the isExecuting
	 */
	public boolean isExecuting() {
		return isExecuting;
	}

	/** The is executing. */
	private boolean isExecuting = false;

	/** The lock object */
	private final Object lock = new Object();

	/** Default constructor */
	private ThreadManager() {
	}

	/**
	 * Gets the single instance of ThreadManager.
	 *
	 * @return single instance of ThreadManager
	 */
	public static ThreadManager getInstance() {
		if (instance == null) {
			synchronized (syncRoot) {
				if (instance == null)
					instance = new ThreadManager();
			}
		}
		return instance;
	}

	/**
	 * Do operation.
	 *
	 * @param toExecute
	 *            the to execute
	 * @return true, if successful
	 */
	public boolean doOperation(Runnable toExecute) {
		synchronized (lock) {
			this.isExecuting = true;
			// The task must be an Observable, or this cast throws; this manager is released when
			// it notifies.
			if(toExecute!=null)
				((Observable) toExecute).addObserver(this);
			boolean started = false;
			// Only one operation runs at a time; while a worker is set, new requests are refused
			// and false is returned.
			if (workerThread == null) {
				workerThread = new Thread(toExecute);
				started = true;
				workerThread.start();
			} else {
				NexusLogger.getLogger().warning("cannot start thread");
			}
			return started;
		}

	}

	public void abortOperation() {
		synchronized (lock) {
			if(workerThread!=null) {
				// An interrupted operation does not notify, so its worker slot is freed here.
				workerThread.interrupt();
				workerThread = null;
				isExecuting = false;
			}
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public synchronized void update(Observable o, Object arg) {
		synchronized (lock) {
			// The first notification from the task ends the operation and frees the worker slot.
			o.deleteObserver(this);//we don't want to listen anymore
			workerThread = null;
			isExecuting = false;
		}


	}

}
