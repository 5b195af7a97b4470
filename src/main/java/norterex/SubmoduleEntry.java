package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A submodule as the submodule list shows it: its name, kind and state.
 */
public class SubmoduleEntry {
	private final SubmoduleRef submodule;
	private final SubmoduleType type;
	@Nullable
	private final SubmoduleState state;

	public SubmoduleEntry(@NotNull SubmoduleRef submodule, @NotNull SubmoduleType type, @Nullable SubmoduleState state) {
		this.submodule = submodule;
		this.type = type;
		this.state = state;
	}

	@NotNull
	public String getName() {
		return submodule.getPath().getPath();
	}

	@NotNull
	public SubmoduleType getType() {
		return type;
	}

	/**
	 * Null while the submodule is not initialized.
	 */
	@Nullable
	public SubmoduleState getState() {
		return state;
	}

	@NotNull
	public SubmoduleRef getSubmodule() {
		return submodule;
	}
}
