package mdt.neuro.nexus;

/**
 * The state of the link that an {@link ObservableConnection} holds.
 */
public enum ConnectionStatus {
	/**
	 * Nothing shown depends on the ordinals, only on the names.
	 */
	Connected,
	Disconnected,
	Connecting
}
