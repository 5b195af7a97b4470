package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CollectionUtil {
	private CollectionUtil() {
	}

	/**
	 * A sorted copy of the collection.
	 */
	@NotNull
	public static List sorted(@NotNull Collection collection, @NotNull Comparator comparator) {
		final List result = new ArrayList(collection);
		result.sort(comparator);
		return result;
	}

	/**
	 * Adds all elements of the source to the target.
	 */
	public static void addAllTo(@NotNull Collection target, @NotNull Collection source) {
		target.addAll(source);
	}
}
