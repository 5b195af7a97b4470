package norterex;

/**
 * An {@link AutoCloseable} that is known to not throw checked {@link Exception}s.
 */
public interface ClosableStream extends AutoCloseable, ClientFlags, ProgressScope {

    @Override
	public abstract void close();
}
