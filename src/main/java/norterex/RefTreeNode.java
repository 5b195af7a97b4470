package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A comment of a comment thread, with its replies as children in the order they were added.
 */
public class RefTreeNode extends BranchItem {
	private final List<RefTreeNode> children = new ArrayList<>();

	public RefTreeNode(@NotNull Object comment, @NotNull String label, @NotNull Platform platform) {
		super(comment, label, platform);
	}

	public void addChild(@NotNull RefTreeNode child) {
		children.add(child);
	}

	@NotNull
	public List<RefTreeNode> getChildren() {
		return Collections.unmodifiableList(children);
	}
}
