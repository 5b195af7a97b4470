package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the nodes a provider adds to the log's tree.
 */
public interface TreeBuilder2 {
	/**
	 * Adds the group the nodes added with it are shown in.
	 */
	void add(@NotNull NodeUri group);

	void add(@NotNull ReferenceNode node, @Nullable CommitId commitId, @NotNull NodeUri group, @NotNull RefName refName);
}
