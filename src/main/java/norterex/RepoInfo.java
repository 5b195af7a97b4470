package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of a repository a clone goes into.
 */
public class RepoInfo extends RepoConfig {
	RepoInfo(@NotNull ConfigStore config) {
		super(config);
	}
}
