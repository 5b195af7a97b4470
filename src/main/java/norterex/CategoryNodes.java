package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Branches view's entries collected by category; entries without a category show at the top level.
 */
public final class CategoryNodes {
	private final Map<CategoryNode, List<EntryNode>> nodes = new LinkedHashMap<>();

	public void addCategory(@NotNull CategoryNode category) {
		nodes.computeIfAbsent(category, key -> new ArrayList<>());
	}

	public void add(@Nullable CategoryNode category, @NotNull EntryNode node) {
		nodes.computeIfAbsent(category, key -> new ArrayList<>()).add(node);
	}

	public void addAll(@Nullable CategoryNode category, @NotNull List entries) {
		for (Object entry : entries) {
			add(category, (EntryNode)entry);
		}
	}

	public void removeNodes(@Nullable CategoryNode category) {
		nodes.remove(category);
	}

	/**
	 * The categories in the order they were added; null stands for the top level.
	 */
	@NotNull
	public Set getCategories() {
		return nodes.keySet();
	}

	/**
	 * The category's entries, in the category's own sorting or else the given one.
	 */
	@NotNull
	public List getNodes(@Nullable CategoryNode category, @NotNull BranchSorting sorting) {
		final List<EntryNode> entries = new ArrayList<>(nodes.getOrDefault(category, List.of()));
		final BranchSorting effective = category != null && category.getSorting() != null ? category.getSorting() : sorting;
		final Comparator<EntryNode> comparator = effective == BranchSorting.BY_DATE
			? new DateComparator(Map.of())
			: new NameComparator(effective == BranchSorting.BY_NAME_NUMBERS_REVERSED);
		entries.sort(comparator);
		return entries;
	}
}
