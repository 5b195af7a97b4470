package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Offers an action for the repository of a window: it is enabled while the action accepts the
 * repository's state, and performs the action on it.
 */
public class BaseSelectAction extends SelectAction<Repo> {
	@NotNull
	private final ConfirmAction action;

	public BaseSelectAction(@NotNull ConfirmAction action, @NotNull Repo repo) {
		this(action, repo, true);
	}

	/**
	 * Unless 'initNow', the subclass calls {@link #init()} once its own fields are set.
	 */
	protected BaseSelectAction(@NotNull ConfirmAction action, @NotNull Repo repo, boolean initNow) {
		super(repo);
		this.action = action;
		if (initNow) {
			init();
		}
	}

	protected final void init() {
		updateState();
	}

	protected boolean acceptsTarget(@NotNull Repo repo) {
		return action.accepts(new ActionRequest(repo.getState(true), () -> repo.getCommits(true), repo::getSelectedFileChanges));
	}

	protected void applyTo(@NotNull Repo repo) {
		action.perform(new ActionRequest(repo.getState(true), () -> repo.getCommits(true), repo::getSelectedFileChanges, repo.getSelectedStash()));
	}

	@Override
	protected final boolean isEnabledFor(@NotNull Repo repo) {
		return acceptsTarget(repo);
	}

	@Override
	protected final void runOnObject(@NotNull Repo repo) {
		applyTo(repo);
	}
}
