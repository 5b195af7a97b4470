package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What a git session authenticates with, as it was made for the monitor of its commands.
 */
@FunctionalInterface
public interface AuthInfo {
	/**
	 * The monitor through which the user is asked for credentials; null where no one can be asked.
	 */
	@Nullable
	ProgressMonitor getMonitor();
}
