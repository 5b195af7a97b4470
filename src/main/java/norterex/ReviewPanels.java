package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log window's pull-request review panels, one per hosting provider, following the repository shown.
 */
final class ReviewPanels {
	@NotNull
	private final List providers;
	@NotNull
	private final UserIdentity identity;
	@NotNull
	private final GraphHolder graphHolder;
	@NotNull
	private final RepositoryRouter router;
	@NotNull
	private final ClientFactory clientFactory;
	private final boolean showInline;
	@NotNull
	private final ProgressMonitor monitor;
	@Nullable
	private Path selectedPath;

	ReviewPanels(@NotNull List providers, @NotNull UserIdentity identity, @NotNull GraphHolder graphHolder, @NotNull RepositoryRouter router,
	             @NotNull ClientFactory clientFactory, boolean showInline, @NotNull ProgressMonitor monitor) {
		this.providers = new ArrayList<>(providers);
		this.identity = identity;
		this.graphHolder = graphHolder;
		this.router = router;
		this.clientFactory = clientFactory;
		this.showInline = showInline;
		this.monitor = monitor;
	}

	/**
	 * Makes the panels show the reviews of the repository at the path.
	 */
	void select(@NotNull Path path) {
		this.selectedPath = path;
	}

	/**
	 * The repository the Log shows, where one is loaded.
	 */
	@Nullable
	Repository3 getShownRepository() {
		final LogLoader state = this.graphHolder.getLogState();
		return state != null ? state.getRepository() : null;
	}

	void dispose() {
		this.providers.clear();
		this.selectedPath = null;
	}
}
