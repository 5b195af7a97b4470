/*
 * Drops the request's stash, or stash@{0} when the request names none, as a repository job. The
 * confirmation appears unless the stash settings turn it off. stashOf is also used by the pop
 * command.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Deletes the stash chosen where the command was chosen, else the latest, after asking unless the stash settings say not to.
 */
public final class StashDropCommand extends RepositoryJobCommand {
	/**
	 * The ref of the most recent stash, the fallback when no stash is named.
	 */
	static final String LATEST_STASH = "stash@{0}";
	static final String CONFIRM_KEY = "stash.drop.confirm";

	@NotNull
	private final PreferenceStore stashSettings;

	public StashDropCommand(@NotNull ServiceContext context, @NotNull PreferenceStore stashSettings) {
		super("Drop Stash", context);
		this.stashSettings = stashSettings;
	}

	@NotNull
	static String stashOf(@NotNull ActionRequest request) {
		return request.getStash() != null ? request.getStash().getRef() : LATEST_STASH;
	}

	@Override
	protected void perform(@NotNull RepoState state) {
		// Builds a request from the state alone and takes the same path as a request that names a
		// stash.
		perform(state, new ActionRequest(state));
	}

	@Override
	protected void perform(@NotNull RepoState state, @NotNull ActionRequest request) {
		final String stash = stashOf(request);
		// Confirmation is on when the setting is absent; declining returns before any job runs.
		if (stashSettings.getBoolean(CONFIRM_KEY, true)
				&& !confirm("sgStashDrop", "Drop the stash '" + stash + "'?", "Its changes are lost.", "Drop")) {
			return;
		}
		runJob(state, (git, reporter, clientFlags) -> git.stashDrop(stash, reporter));
	}
}
