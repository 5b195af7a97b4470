package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A category of the Branches view with a fixed name.
 */
public final class SimpleCategoryNode extends CategoryNode {
	@Nullable
	private final BranchSorting sorting;

	public SimpleCategoryNode(@NotNull String name, int order, @Nullable BranchSorting sorting) {
		super(name, order);
		this.sorting = sorting;
	}

	@Nullable
	@Override
	public BranchSorting getSorting() {
		return sorting;
	}

	/**
	 * The entries the category shows besides its members; a fixed category has none.
	 */
	@NotNull
	public List getPseudoNodes() {
		return Collections.emptyList();
	}
}
