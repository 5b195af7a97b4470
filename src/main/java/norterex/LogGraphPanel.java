package norterex;

import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit graph a Log panel shows: its selected commits, the refs drawn on them and the listeners on its table.
 */
public interface LogGraphPanel {
	void addTableListener(Listener listener, UiAction table);

	Set<GraphNode> getSelectedCommitSet();

	@Nullable
	RefAtPoint findRefAt(Point pt, GraphNode node);

	void addSelectionListener(RowSelectionListener listener);

	void addContentListener(@NotNull ContentChangeListener contentListener);

	void dispose();
}
