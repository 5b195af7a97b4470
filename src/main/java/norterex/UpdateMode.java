package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How submodules are brought to the commit their superproject records.
 */
public enum UpdateMode {
	/**
	 * Always check out the recorded commit, whatever the submodule's configured update mode.
	 */
	always("--checkout");

	private final String option;

	UpdateMode(@NotNull String option) {
		this.option = option;
	}

	@NotNull
	public String getOption() {
		return option;
	}
}
