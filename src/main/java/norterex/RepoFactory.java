package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the git environment that repository commands run with, from the git executable setting.
 */
public final class RepoFactory {
	@NotNull
	public ConfigFactory create() {
		return ConfigFactory.getDefault();
	}
}
