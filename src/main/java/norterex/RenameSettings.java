/*
 * Pairs the on/off rename mode with the detection options that hold the minimum score; both are
 * fixed at construction and returned unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Whether and how renames among the local changes are detected.
 */
public final class RenameSettings {
	private final RenameMode mode;
	private final RenameOptions detectionOptions;

	public RenameSettings(@NotNull RenameMode mode, @NotNull RenameOptions detectionOptions) {
		this.mode = mode;
		this.detectionOptions = detectionOptions;
	}

	@NotNull
	public RenameMode getMode() {
		return mode;
	}

	@NotNull
	public RenameOptions getDetectionOptions() {
		return detectionOptions;
	}
}
