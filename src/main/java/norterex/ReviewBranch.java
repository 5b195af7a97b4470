package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A branch a pull request names, and whether the log shows it.
 */
public final class ReviewBranch {
	private final String name;
	private final boolean displayed;

	public ReviewBranch(@NotNull String name, boolean displayed) {
		this.name = name;
		this.displayed = displayed;
	}

	@NotNull
	public String getName() {
		return name;
	}

	public boolean isDisplayed() {
		return displayed;
	}

	@Override
	public String toString() {
		return name;
	}
}
