package norterex;

import java.util.Collection;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of a model at one time: its location, its repository state, and the paths it holds.
 */
public class ModelSnapshot {
	private final ModelLocation location;
	private final Supplier state;
	private final Collection paths;
	private final Collection childPaths;

	public ModelSnapshot(@NotNull ModelLocation location, @NotNull Supplier state, @NotNull Collection paths, @NotNull Collection childPaths) {
		this.location = location;
		this.state = state;
		this.paths = paths;
		this.childPaths = childPaths;
	}

	@NotNull
	public ModelLocation getLocation() {
		return location;
	}

	@Nullable
	public RepoState getState() {
		return (RepoState) state.get();
	}

	@NotNull
	public Collection getPaths() {
		return paths;
	}
}
