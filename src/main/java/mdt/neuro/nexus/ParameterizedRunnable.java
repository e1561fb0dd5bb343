/*
 * Holds one object fixed at construction and passes it to the subclass's runWithParameter whenever
 * run is invoked.
 */
package mdt.neuro.nexus;

public abstract class ParameterizedRunnable implements Runnable {
	private final Object parameter;
	public ParameterizedRunnable(Object parameter) {
		this.parameter=parameter;
	}

	public abstract void runWithParameter(Object parameter);

	@Override
	public void run() {
		this.runWithParameter(this.parameter);
	}
}
