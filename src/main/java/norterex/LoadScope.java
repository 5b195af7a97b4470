package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How much of a repository a model reads when it is opened.
 */
enum LoadScope {
	FULL(LogMode.FULL);

	@NotNull
	private final LogMode mode;

	LoadScope(@NotNull LogMode mode) {
		this.mode = mode;
	}

	@NotNull
	LogMode getMode() {
		return mode;
	}
}
