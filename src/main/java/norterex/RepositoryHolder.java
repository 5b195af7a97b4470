package norterex;

/**
 * What holds the repositories a viewer shows: a newly opened repository joins it.
 */
public interface RepositoryHolder {
	/**
	 * Whether the holder is the one the user works in, so that an opened repository is shown in it.
	 */
	boolean isActive();
}
