package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A comment of a comment thread, with its replies as children in the order they were added.
 */
public class RefTreeNode extends BranchItem implements CommentItem {
	private final List<RefTreeNode> children = new ArrayList<>();
	@Nullable
	private RefTreeNode parent;

	public RefTreeNode(@NotNull Object comment, @NotNull String label, @NotNull Platform platform) {
		super(comment, label, platform);
	}

	public void addChild(@NotNull RefTreeNode child) {
		children.add(child);
		child.parent = this;
	}

	@NotNull
	public List<RefTreeNode> getChildren() {
		return Collections.unmodifiableList(children);
	}

	/**
	 * Whether the comment can be changed: only the last comment of a thread, so that no reply loses its context.
	 */
	@Override
	public boolean isEditable() {
		return children.isEmpty();
	}

	@Nullable
	@Override
	public RefTreeNode getParent() {
		return parent;
	}
}
