/*
 * Called by a help topic to open help at an anchor and to report changes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface HelpCallback {
	void showHelp(@NotNull String fileName, @NotNull String anchor);

	void topicChanged(@NotNull HelpTopic topic);
}
