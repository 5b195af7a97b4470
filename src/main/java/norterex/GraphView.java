package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log graph of a tab: its commit rows, their selection and the listeners on them.
 */
public interface GraphView extends Scheduler, RefreshNotifier {
	/**
	 * The listener is given the view when it gains the focus.
	 */
	void addFocusListener(@NotNull Consumer listener);

	/**
	 * The listener is given the view when its rows change.
	 */
	void addChangeListener(@NotNull Consumer listener);

	/**
	 * The selected rows, as graph nodes.
	 */
	@NotNull
	Set getSelectedNodes();

	/**
	 * The commit nodes in the order of the graph's rows.
	 */
	@NotNull
	List<GraphNode> getCommits();

	/**
	 * What the graph shows, as it was set with its last graph.
	 */
	@Nullable
	GraphSelection getSelection();

	/**
	 * The listener is run when the selected rows change.
	 */
	void addSelectionListener(@NotNull Releasable listener);

	/**
	 * The table the graph's rows are shown in.
	 */
	@NotNull
	Table getTable();

	void restoreLayout();

	void refresh();

	void dispose();

	/**
	 * The renderer that draws the graph; none before the graph's table is built.
	 */
	@Nullable
	GraphRenderer getRenderer();

	/**
	 * Builds the graph's table in the parent; the target brings in commits the table is asked for but does not show.
	 */
	@NotNull
	Control createControl(@NotNull Composite parent, @NotNull RevealTarget handler, @NotNull RefFilter refs);
	/**
	 * The refs and commits of the graph shown; none before a graph is shown.
	 */
	@Nullable
	LogSnapshot getSnapshot();

	/**
	 * The root of the repository the graph shows; showing another one drops the graph of the one shown before.
	 */
	void setRoot(@NotNull Path root);

	/**
	 * The action a double-click on a row performs; none performs nothing.
	 */
	void setDefaultAction(@Nullable CheckableAction action);

	/**
	 * The menu a right-click on the rows shows.
	 */
	void setContextMenu(@NotNull GraphMenu contextMenu);

	/**
	 * What the actions of the rows need beyond the context menu; the Log tab's graph only has one.
	 */
	void setMenuContext(@NotNull GraphMenuContext menuContext);
}
