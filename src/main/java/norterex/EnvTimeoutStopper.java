/*
 * Cancel check that reports stopped once the shell timeout, measured from when the stopper was
 * created, has passed.
 */
package norterex;

class EnvTimeoutStopper implements CancelCheck
{
	private final long deadline;
	final EnvironmentReader owner;

	EnvTimeoutStopper(final EnvironmentReader owner) {
		this.owner = owner;
		deadline = System.currentTimeMillis() + EnvironmentReader.shellTimeoutSeconds * 1000L;
	}

	@Override
	public boolean isStopped() {
		return System.currentTimeMillis() > deadline;
	}
}
