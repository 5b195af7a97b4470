package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Deletes the latest stash, after asking unless the stash settings say not to.
 */
public final class StashDropCommand extends RepositoryJobCommand {
	static final String LATEST_STASH = "stash@{0}";
	static final String CONFIRM_KEY = "stash.drop.confirm";

	@NotNull
	private final PreferenceStore stashSettings;

	public StashDropCommand(@NotNull ServiceContext context, @NotNull PreferenceStore stashSettings) {
		super("Drop Stash", context);
		this.stashSettings = stashSettings;
	}

	@Override
	protected void perform(@NotNull RepoState state) {
		if (stashSettings.getBoolean(CONFIRM_KEY, true)
				&& !confirm("sgStashDrop", "Drop the latest stash?", "Its changes are lost.", "Drop")) {
			return;
		}
		runJob(state, (git, reporter, clientFlags) -> git.stashDrop(LATEST_STASH, reporter));
	}
}
