package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A Git-Flow category of the Branches view (features, hotfixes, releases, supports) with its branch prefix.
 */
public final class FlowCategoryNode extends CategoryNode {
	private final boolean unique;
	@NotNull
	private final String prefix;

	public FlowCategoryNode(@NotNull String name, int order, boolean unique, @NotNull String prefix) {
		super(name, order);
		this.unique = unique;
		this.prefix = prefix;
	}

	/**
	 * Whether the category holds at most one branch at a time.
	 */
	public boolean isUnique() {
		return unique;
	}

	@NotNull
	public String getPrefix() {
		return prefix;
	}
}
