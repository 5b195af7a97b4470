package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The loaded state of one working tree: its location, the prefixes of its submodules and its snapshot.
 */
public class WorkingTreeModel {
	private final ModelLocation location;
	private final Collection childPaths;
	@Nullable
	private final ModelSnapshot snapshot;

	public WorkingTreeModel(@NotNull ModelLocation location, @NotNull Collection childPaths, @Nullable ModelSnapshot snapshot) {
		this.location = location;
		this.childPaths = new ArrayList(childPaths);
		this.snapshot = snapshot;
	}

	/**
	 * The model's identity and snapshot, for debug messages.
	 */
	@NotNull
	public static String describe(@Nullable WorkingTreeModel model) {
		return model == null ? "null" : DebugFlags.describe(model) + "[" + DebugFlags.describe(model.snapshot) + "]";
	}

	@NotNull
	public ModelLocation getLocation() {
		return location;
	}

	/**
	 * The working tree directory, as the user sees it.
	 */
	@NotNull
	public String getDisplayName() {
		return location.toString();
	}

	/**
	 * The prefixes of the submodules, relative to this working tree.
	 */
	@NotNull
	public Collection getChildPaths() {
		return Collections.unmodifiableCollection(childPaths);
	}

	@Nullable
	public ModelSnapshot getSnapshot() {
		return snapshot;
	}
}
