/*
 * Nodes of a repository tree, whose keys join the ids of all ancestors with slashes. Children are
 * replaced as one list under the object's lock, and readers get a read-only view of that list.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A group of the repository tree, placed by its order, whose children are replaced as a whole.
 */
public class GroupNode implements Node {
	private final String id;
	private final int order;
	@Nullable
	private final GroupNode parent;
	private List<Object> children = Collections.emptyList();

	public GroupNode(@NotNull String id, int order, @Nullable GroupNode parent) {
		this.id = id;
		this.order = order;
		this.parent = parent;
	}

	@NotNull
	@Override
	public String getKey() {
		// The key is built by recursion up the parents: "b" under a root "a" gives "a/b".
		return parent != null ? parent.getKey() + "/" + id : id;
	}

	public int getOrder() {
		return order;
	}

	public synchronized void setChildren(@NotNull List<?> children) {
		// The list is copied, so later changes to the caller's list do not show here.
		this.children = new ArrayList<>(children);
	}

	@NotNull
	public synchronized List<Object> getChildren() {
		// The view wraps the list held now. A later setChildren replaces the field, so a view
		// handed out earlier keeps showing the old children.
		return Collections.unmodifiableList(children);
	}
}
