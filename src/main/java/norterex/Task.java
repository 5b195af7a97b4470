package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An operation of a hosting service on a branch and the branch it targets.
 */
public interface Task {
	/**
	 * @return whether the operation ran
	 */
	boolean execute(@NotNull RemoteConfig remoteConfig, @NotNull RefName source, @NotNull RefName target);
}
