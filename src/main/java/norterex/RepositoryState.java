package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the Branches view needs to know of a repository besides its refs: the branch checked out and
 * the Git-Flow configuration. Read when created and on {@link #reload()}.
 */
public final class RepositoryState {
	private static final String FLOW_SECTION = "gitflow";

	@NotNull
	private final GitRepository repository;
	@Nullable
	private RefName currentBranch;
	@Nullable
	private GitFlowConfig flowConfig;

	public RepositoryState(@NotNull GitRepository repository) {
		this.repository = repository;
		reload();
	}

	public void reload() {
		currentBranch = (RefName)RefFilter.readHead(repository).first;
		flowConfig = readFlowConfig(repository.getConfig());
	}

	@NotNull
	public GitRepository getRepository() {
		return repository;
	}

	/**
	 * The branch checked out, or null where HEAD is detached.
	 */
	@Nullable
	public RefName getCurrentBranch() {
		return currentBranch;
	}

	/**
	 * The Git-Flow configuration ("git flow init" writes it), or null where the repository has none.
	 */
	@Nullable
	public GitFlowConfig getFlowConfig() {
		return flowConfig;
	}

	@Nullable
	private static GitFlowConfig readFlowConfig(@NotNull ConfigSource config) {
		final String master = config.getString(FLOW_SECTION, "branch", "master");
		final String develop = config.getString(FLOW_SECTION, "branch", "develop");
		if (master == null || develop == null) {
			return null;
		}
		return new GitFlowConfig(master, develop,
			prefix(config, "feature"), prefix(config, "release"), prefix(config, "hotfix"), prefix(config, "support"));
	}

	@NotNull
	private static String prefix(@NotNull ConfigSource config, @NotNull String kind) {
		final String prefix = config.getString(FLOW_SECTION, "prefix", kind);
		return prefix != null ? prefix : "";
	}
}
