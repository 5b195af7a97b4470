package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the current model of one working tree until it is disposed.
 */
public class ModelManager {
	private final WorkingTreeModel model;
	private volatile boolean disposed;

	public ModelManager(@NotNull WorkingTreeModel model) {
		this.model = model;
	}

	@NotNull
	public WorkingTreeModel getModel() {
		return model;
	}

	@NotNull
	public ModelLocation getLocation() {
		return model.getLocation();
	}

	@NotNull
	public ModelLocation getPaths() {
		return model.getLocation();
	}

	public void dispose(@NotNull ModelOptions options) {
		disposed = true;
	}

	public boolean isDisposed() {
		return disposed;
	}
}
