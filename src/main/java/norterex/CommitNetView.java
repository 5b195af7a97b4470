package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit net as a task sees it: the net, the walk over its graph and the ref state it was built for.
 */
public class CommitNetView {
	@NotNull
	final CommitNet net;
	@NotNull
	final GraphWalker walk;
	@NotNull
	final CommitGraph graph;
	@NotNull
	final RefStatus refStatus;

	CommitNetView(@NotNull CommitNet net, @NotNull GraphWalker walk, @NotNull CommitGraph graph, @NotNull RefStatus refStatus) {
		this.net = net;
		this.walk = walk;
		this.graph = graph;
		this.refStatus = refStatus;
	}
}
