package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

/**
 * Handles the dragging of refs in the Log: which refs may be dragged, and the actions offered when
 * one is dropped.
 */
class RefDragHandler {
	static final String CANCEL = "Cancel";

	final WindowContext windowContext;
	final ConfigFactory settings;

	RefDragHandler() {
		this(new WindowContext(new ProgressMonitor()), ConfigFactory.getDefault());
	}

	RefDragHandler(@NotNull WindowContext windowContext, @NotNull ConfigFactory settings) {
		this.windowContext = windowContext;
		this.settings = settings;
	}

	/**
	 * Local branches and tags may be dragged; other refs, such as remote branches, only with
	 * {@code log.dragAndDrop.allowAllRefsToBeDragged}.
	 */
	boolean canDrag(@NotNull String refName) {
		return refName.startsWith(Constants.R_HEADS) || refName.startsWith(Constants.R_TAGS) || new AllowAllRefsDragPref().getValue();
	}

	/**
	 * One action for each command the drop offers, then one that cancels the drop.
	 */
	@NotNull
	List<CheckableAction> createDropActions(@NotNull List<DragTask> tasks) {
		List<CheckableAction> actions = new ArrayList<>();
		for (DragTask task : tasks) {
			RunTaskAction action = new RunTaskAction(this, task);
			action.setTitle(task.getTitle());
			actions.add(action);
		}
		actions.add(new NoOpAction(this, CANCEL));
		return actions;
	}
}
