package norterex;

/**
 * The progress shown while the Log of a repository is reloaded; its text is the progress text, closing it
 * ends the progress.
 */
interface ProgressScope extends AutoCloseable, ClientFlags {
	@Override
	void close();
}
