package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Groups the tags of the Branches view by the repository's ref grouping patterns for tags.
 */
public final class TagGrouping {
	@NotNull
	private final RefSet2 refSet;

	public TagGrouping(@NotNull RefSet2 refSet) {
		this.refSet = refSet;
	}

	public boolean isGroupingEnabled() {
		return !refSet.getRight().isEmpty();
	}

	/**
	 * The group of the tag paired with the pattern that groups it, or null for a tag no pattern groups.
	 */
	@Nullable
	public DiffResultPair<TagGroup, String> getGroup(@NotNull RefName ref) {
		final EnvPair found = refSet.findRight(ref);
		if (found == null) {
			return null;
		}
		final String pattern = (String)found.value;
		return new DiffResultPair<>(new TagGroup(pattern, refSet.forKey(pattern)), pattern);
	}
}
