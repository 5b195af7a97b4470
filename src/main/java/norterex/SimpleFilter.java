/*
 * Matches every node of the view against the active filter, then passes the kept nodes to the
 * output in node order.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A run of the Log's commit filter that keeps the commits matching the active filter, or all without one.
 */
public class SimpleFilter extends FilterResult {
	@NotNull
	final FilterOutput output;
	@NotNull
	final FilterView view;

	public SimpleFilter(@Nullable FilterContext context, @NotNull FilterOutput output, @NotNull FilterView view) {
		super(List.of());
		this.output = output;
		this.view = view;
	}

	public void run(@NotNull ProtocolFlags flags) throws GitException {
		final List<GraphNode> nodes = view.getNodes();
		final boolean[] matched = match(nodes, flags);
		// The keep hook sees all match results at once before anything is output. By default it
		// keeps exactly the matched nodes.
		final boolean[] kept = keep(nodes, matched);
		for (int i = 0; i < nodes.size(); i++) {
			if (kept[i]) {
				output.accept(nodes.get(i));
			}
		}
	}

	@NotNull
	boolean[] keep(@NotNull List<GraphNode> nodes, @NotNull boolean[] matched) {
		return matched;
	}

	@NotNull
	private boolean[] match(@NotNull List<GraphNode> nodes, @NotNull ProtocolFlags flags) throws GitException {
		final RevisionFilterSource filter = view.getFilterSource().getActiveFilter();
		final boolean[] matched = new boolean[nodes.size()];
		for (int i = 0; i < nodes.size(); i++) {
			// The check runs before each node, so a cancel ends the run with an AuthException
			// before any node reaches the output.
			if (flags.isCancelled()) {
				throw new AuthException();
			}
			// A null active filter matches every node.
			matched[i] = filter == null || filter.matches(nodes.get(i), view.getRepository(), flags);
		}
		return matched;
	}

}
