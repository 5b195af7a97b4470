package norterex;

import com.miratra.norterex.ClientRegistry;
import org.jetbrains.annotations.NotNull;

/**
 * What the graph's context menu needs to switch workspaces: the dispatcher, the client sessions, the runner of
 * history rewrites and the switcher.
 */
final class WorkspaceEvent {
	@NotNull
	private final LogDispatcher dispatcher;
	@NotNull
	private final ClientRegistry clientRegistry;
	@NotNull
	private final SortModel sortModel;
	@NotNull
	private final WorkspaceSwitcher switcher;
	@NotNull
	private final ProgressMonitor monitor;

	WorkspaceEvent(@NotNull LogDispatcher dispatcher, @NotNull ClientRegistry clientRegistry, @NotNull SortModel sortModel,
	               @NotNull WorkspaceSwitcher switcher, @NotNull ProgressMonitor monitor) {
		this.dispatcher = dispatcher;
		this.clientRegistry = clientRegistry;
		this.sortModel = sortModel;
		this.switcher = switcher;
		this.monitor = monitor;
	}
}
