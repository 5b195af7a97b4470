/*
 * Builds a reverse (parent to child) index of a commit graph and walks it downward. `build` walks
 * the graph from the given start set and, for every parent a node lists, files the node under that
 * parent in a `NodeMap`. It records the node matching `target` as the root instead of expanding
 * it. `forEachChild` reads one entry, and `forEachDescendant` repeatedly expands children in
 * `ORDER` until nothing is pending.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChildIndex
{
	/**
	 * Sorts by level, then timestamp, then hash; two distinct nodes with equal level, timestamp
	 * and hash fail the assertion rather than being silently treated as one.
	 */
	private static final Comparator<CommitNode> ORDER = (n1, n2) ->
	{
		int nc = Integer.compare(n1.getLevel(), n2.getLevel());
		if (nc != 0)
		{
			return nc;
		}
		int dc = Long.compare(n1.getTimestamp(), n2.getTimestamp());
		if (dc != 0)
		{
			return dc;
		}
		int cc = n1.getCommitId().getHash().compareTo(n2.getCommitId().getHash());
		Check.assertTrue(cc != 0 || n1 == n2);
		return cc;
	};

	private final CommitNode root;
	private final NodeMap children;

	@SuppressWarnings("unchecked")
	public static ChildIndex build(@NotNull Set s, @Nullable CommitId target, boolean mainlineOnly, @NotNull CommitGraph graph)
		throws GitException
	{
		// Each value is either a single `CommitNode` (one child) or a `List` of them (two or
		// more), so parents with one child need no list allocation.
		NodeMap children = new NodeMap();
		children.ensureCapacity(graph.getNodeCount());
		// A one-element array lets the lambda publish the target node it finds during the walk.
		CommitNode[] targetNode = new CommitNode[1];
		graph.walk(s, (node, walker) ->
		{
			// The target node returns before visiting its parents, so it is never filed as a child
			// of anything.
			if (Objects.equals(node.getCommitId(), target))
			{
				targetNode[0] = node;
				return false;
			}
			walker.visitParents(node, (parent, idx, isHighlighted) ->
			{
				Check.assertTrue(!parent.isPlaceholder());
				// With `mainlineOnly`, only the first parent (index 0) gets this node as a child,
				// so merges contribute just their first-parent link.
				if (mainlineOnly && idx >= 1)
				{
					return true;
				}
				Object current = children.get(parent);
				if (current == null)
				{
					children.put(parent, node);
				}
				else if (current instanceof CommitNode)
				{
					// The second child for a parent turns the single stored node into a list
					// holding both, in arrival order.
					List nodes = new ArrayList();
					nodes.add((CommitNode)current);
					nodes.add(node);
					children.put(parent, nodes);
				}
				else if (current instanceof List)
				{
					((Collection)current).add(node);
				}
				else
				{
					// Any other stored type means the map held something `build` never writes.
					throw new UncheckedException();
				}
				return true;
			});
			return true;
		});

		return new ChildIndex(targetNode[0], children);
	}

	public static ChildIndex build(@NotNull Set s, @Nullable CommitId target, boolean mainlineOnly, @NotNull LogSource source)
		throws GitException
	{
		// The graph handed to the callback is captured here and used after `withGraph` returns.
		CommitGraph[] graph = new CommitGraph[1];
		source.withGraph(g -> graph[0] = g);
		return build(s, target, mainlineOnly, graph[0]);
	}

	private ChildIndex(@Nullable CommitNode root, @NotNull NodeMap children)
	{
		this.root = root;
		this.children = children;
	}

	@Nullable
	public CommitNode getRoot()
	{
		return root;
	}

	public void forEachChild(@NotNull CommitNode node, @NotNull Consumer<CommitNode> consumer)
	{
		Object stored = children.get(node);
		if (stored == null)
		{
			return;
		}
		if (stored instanceof CommitNode)
		{
			consumer.accept((CommitNode)stored);
		}
		else if (stored instanceof List)
		{
			List children = (List)stored;
			for (int i = 0; i < children.size(); i++)
			{
				consumer.accept((CommitNode)children.get(i));
			}
		}
		else
		{
			throw new UncheckedException();
		}
	}
	
	public void forEachDescendant(@NotNull CommitNode node, @NotNull Consumer<CommitNode> consumer)
	{
		// A `TreeSet` keyed by `ORDER` always yields the smallest pending node next and merges a
		// child reached through several parents while it is still pending.
		TreeSet<CommitNode> unprocessed = new TreeSet<>(ORDER);
		unprocessed.add(node);
		while (!unprocessed.isEmpty())
		{
			CommitNode next = (CommitNode)Check.notNull(unprocessed.pollFirst());
			unprocessed.remove(next);
			consumer.accept(next);
			forEachChild(next, child -> unprocessed.add(child));
		}
	}
}
