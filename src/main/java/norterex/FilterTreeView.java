package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A view that shows the refs of a history state as a group of its tree, filtered by the filter host; its
 * elements can be dragged and dropped on as the view sets up.
 */
public abstract class FilterTreeView {
	@NotNull
	private final GroupNode root = new GroupNode("refs", 0, null);
	@Nullable
	private final FilterHost selector;
	@NotNull
	private final ProgressDisplay progress;
	@Nullable
	private HistoryState state;
	@Nullable
	private DragSource dragSource;
	@Nullable
	private DropHandler dropHandler;

	protected FilterTreeView(@NotNull TreeBuilder treeBuilder, @NotNull HistoryContext context, @Nullable FilterHost selector, @NotNull ProgressDisplay progress) {
		this.selector = selector;
		this.progress = progress;
		treeBuilder.addRoot(root);
	}

	/**
	 * Whether the state can be shown now.
	 */
	public abstract boolean isReady(@Nullable HistoryState state);

	@Nullable
	public HistoryState getState() {
		return state;
	}

	public void setState(@Nullable HistoryState state) {
		this.state = state;
		refresh();
	}

	/**
	 * Shows the state's refs anew and runs the filter over them.
	 */
	public void refresh() {
		final HistoryState current = state;
		final List<RefNode> refs = current != null && isReady(current) ? current.getRefNodes() : List.of();
		root.setChildren(refs);
		progress.setText(current != null ? refs.size() + " refs" : null);
		if (selector != null) {
			selector.refilter();
		}
	}

	protected void setDragSource(@NotNull DragSource dragSource) {
		this.dragSource = dragSource;
	}

	protected void setDropHandler(@NotNull DropHandler dropHandler) {
		this.dropHandler = dropHandler;
	}

	/**
	 * What dragging the element of the view drags; null where it can't be dragged.
	 */
	@Nullable
	public List getDragged(@NotNull Object element) {
		return dragSource != null ? dragSource.getDragged(element) : null;
	}

	/**
	 * What handles drops on the view's elements, if anything.
	 */
	@Nullable
	public DropHandler getDropHandler() {
		return dropHandler;
	}
}
