package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The selected submodules.
 */
public final class SubmoduleSelection {
	private final List<UrlFactory> submodules;

	public SubmoduleSelection(@NotNull List<UrlFactory> submodules) {
		this.submodules = List.copyOf(submodules);
	}

	public boolean isNotEmpty() {
		return !submodules.isEmpty();
	}
}
