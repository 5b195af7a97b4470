package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the Branches view's tree, holding the entry it shows. Setting the children again keeps
 * the nodes of entries that stay, so their expansion and selection survive a refresh.
 */
public final class BranchTreeNode {
	@Nullable
	private final Object userObject;
	private final List<BranchTreeNode> children = new ArrayList<>();

	public BranchTreeNode(@Nullable Object userObject) {
		this.userObject = userObject;
	}

	@Nullable
	public Object getUserObject() {
		return userObject;
	}

	@NotNull
	public List<BranchTreeNode> getChildren() {
		return Collections.unmodifiableList(children);
	}

	public void setChildren(@NotNull List userObjects) {
		final List<BranchTreeNode> previous = new ArrayList<>(children);
		children.clear();
		for (Object object : userObjects) {
			BranchTreeNode node = null;
			for (BranchTreeNode candidate : previous) {
				if (Objects.equals(candidate.userObject, object)) {
					node = candidate;
					break;
				}
			}
			if (node != null) {
				previous.remove(node);
			}
			else {
				node = new BranchTreeNode(object);
			}
			children.add(node);
		}
	}

	/**
	 * Replaces the child whose entry is of the type with one for the entry, or removes it where the entry is null.
	 */
	public void setChild(@Nullable EntryNode child, @NotNull Class type) {
		for (int i = 0; i < children.size(); i++) {
			final BranchTreeNode node = children.get(i);
			if (type.isInstance(node.userObject)) {
				if (child == null) {
					children.remove(i);
				}
				else if (!Objects.equals(node.userObject, child)) {
					children.set(i, new BranchTreeNode(child));
				}
				return;
			}
		}
		if (child != null) {
			children.add(new BranchTreeNode(child));
		}
	}

	/**
	 * The children of the parent whose entries are of the type.
	 */
	@NotNull
	public static List getChildNodes(@NotNull BranchTreeNode parent, @NotNull Class type) {
		final List<BranchTreeNode> result = new ArrayList<>();
		for (BranchTreeNode child : parent.children) {
			if (type.isInstance(child.userObject)) {
				result.add(child);
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return String.valueOf(userObject);
	}
}
