package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the help page of a topic.
 */
@FunctionalInterface
public interface HelpProvider {
	void showHelp(@NotNull String topic);
}
