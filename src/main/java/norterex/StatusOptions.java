package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Which changes of submodules a status scan leaves out, as git's --ignore-submodules names them.
 */
public enum StatusOptions {
	NONE("none");

	@NotNull
	private final String ignoreSubmodules;

	StatusOptions(@NotNull String ignoreSubmodules) {
		this.ignoreSubmodules = ignoreSubmodules;
	}

	@NotNull
	String getIgnoreSubmodules() {
		return ignoreSubmodules;
	}
}
