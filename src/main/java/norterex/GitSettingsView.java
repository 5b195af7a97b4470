package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The git settings the application keeps: the store of their nodes, how its executor is set up and what its
 * windows show.
 */
public interface GitSettingsView {
	@NotNull
	NodeStore getNodeStore();

	@NotNull
	ExecutorConfig getExecutorConfig();

	@NotNull
	DisplayState getDisplayState();
}
