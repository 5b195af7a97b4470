package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A top-level category of the Branches view, such as "Local Branches" or a remote, shown in its order.
 */
public abstract class CategoryNode implements EntryNode {
	@NotNull
	private String name;
	private final int order;
	private int count;

	protected CategoryNode(@NotNull String name, int order) {
		this.name = name;
		this.order = order;
	}

	@NotNull
	public String getName() {
		return name;
	}

	protected void setName(@NotNull String name) {
		this.name = name;
	}

	public int getOrder() {
		return order;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * The sorting the category's entries always use, or null for the view's sorting.
	 */
	@Nullable
	public BranchSorting getSorting() {
		return null;
	}

	@NotNull
	@Override
	public String getSortName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
