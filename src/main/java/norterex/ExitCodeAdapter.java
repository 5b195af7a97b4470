package norterex;

import org.jetbrains.annotations.NotNull;

public final class ExitCodeAdapter {
	private ExitCodeAdapter() {
	}

	/**
	 * Returns a reporter that hands the command's messages to the checker.
	 */
	@NotNull
	public static Reporter adapt(@NotNull ExitCodeChecker checker) {
		return new Reporter() {
			@Override
			public void report(@NotNull String message) {
				checker.addLine(message);
			}
		};
	}
}
