package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Handles what the program was launched with: a repository path or an external URL, or nothing.
 */
public interface LaunchHandler {
	void handleLaunchArgument(@Nullable String launchArgument);
}
