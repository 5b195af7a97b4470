package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The resolution the user chose for the selected conflicts, and whether the files are staged after it.
 */
public class ResolveRunner {
	private final ResolveOption option;
	private final boolean stageAfter;

	public ResolveRunner(@NotNull ResolveOption option, boolean stageAfter) {
		this.option = option;
		this.stageAfter = stageAfter;
	}

	@NotNull
	public ResolveOption getOption() {
		return option;
	}

	public boolean isStageAfter() {
		return stageAfter;
	}
}
