package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository's Git-Flow configuration (git config section "gitflow"): its master and develop branches, the prefixes of
 * its feature, release, hotfix and support branches and of its version tags, and the remote its branches are shared on.
 */
public final class BranchPrefixes {
	private static final String SECTION = "gitflow";
	/**
	 * Subsection, name and default value of each key, as "git flow init -d" sets them.
	 */
	private static final String[][] KEYS = {
			{"branch", "master", "master"},
			{"branch", "develop", "develop"},
			{"prefix", "feature", "feature/"},
			{"prefix", "release", "release/"},
			{"prefix", "hotfix", "hotfix/"},
			{"prefix", "support", "support/"},
			{"prefix", "versiontag", ""},
			{null, "origin", "origin"}};

	private final String[] values;

	private BranchPrefixes(@NotNull String[] values) {
		this.values = values;
	}

	/**
	 * The configuration's Git-Flow settings, each one it lacks at its default.
	 */
	@NotNull
	public static BranchPrefixes read(@NotNull ConfigSource config) {
		final String[] values = new String[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			final String value = config.getString(SECTION, KEYS[i][0], KEYS[i][1]);
			values[i] = value != null ? value : KEYS[i][2];
		}
		return new BranchPrefixes(values);
	}

	/**
	 * Writes each Git-Flow setting that neither the repository's nor the user's or system's configuration (as the scope
	 * reads them) has into the repository's configuration, at its default.
	 */
	public static void update(@NotNull GitRepository2 repository, @NotNull OpenOptions scope) throws GitException {
		final ConfigStore config = GitRepository2.getRepositoryConfig(repository.getDirectory(), scope.toFlags());
		for (String[] key : KEYS) {
			if (config.getString(SECTION, key[0], key[1]) == null) {
				config.setString(SECTION, key[0], key[1], key[2]);
			}
		}
		config.save();
		repository.getConfig().open();
	}

	/**
	 * Whether the ref, other than a tag, is named with the prefix of feature, release, hotfix or support branches.
	 */
	public static boolean hasPrefix(@NotNull RefName ref, @NotNull BranchPrefixes prefixes) {
		if (ref.isTag()) {
			return false;
		}
		for (String prefix : new String[]{prefixes.getLocalPrefix(), prefixes.getSharedPrefix(), prefixes.getRemotePrefix(), prefixes.getSupportPrefix()}) {
			if (!prefix.isEmpty() && ref.getShortName().startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	@NotNull
	public RefName getMasterBranch() {
		return RefName.fromName(values[0]);
	}

	@NotNull
	public RefName getDevelopBranch() {
		return RefName.fromName(values[1]);
	}

	/**
	 * The prefix of feature branches.
	 */
	@NotNull
	public String getLocalPrefix() {
		return values[2];
	}

	/**
	 * The prefix of release branches.
	 */
	@NotNull
	public String getSharedPrefix() {
		return values[3];
	}

	/**
	 * The prefix of hotfix branches.
	 */
	@NotNull
	public String getRemotePrefix() {
		return values[4];
	}

	@NotNull
	public String getSupportPrefix() {
		return values[5];
	}

	/**
	 * The prefix of version tags.
	 */
	@NotNull
	public String getRefPrefix() {
		return values[6];
	}

	/**
	 * The remote the Git-Flow branches are shared on.
	 */
	@NotNull
	public RefPattern getRemote() {
		return new RefPattern(values[7]);
	}
}
