package norterex;

import java.util.regex.Matcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tags under one ref grouping pattern (such as "refs/tags/release/"), shown together in the Branches view.
 */
public final class TagGroup {
	@NotNull
	private final String pattern;
	@NotNull
	private final RefPattern format;

	public TagGroup(@NotNull String pattern, @NotNull RefPattern format) {
		this.pattern = pattern;
		this.format = format;
	}

	/**
	 * The group's name: the pattern without "refs/tags/"; null for an empty one.
	 */
	@Nullable
	public String getName() {
		final String name = RefName.of(pattern).getShortName();
		return name.isEmpty() ? null : name;
	}

	/**
	 * The tag's name within the group, the part after the pattern; null where nothing is left.
	 */
	@Nullable
	public String getDisplayName(@NotNull RefName ref) {
		final Matcher matcher = format.matcher(ref.getFullName());
		if (!matcher.matches()) {
			return null;
		}
		final String name = matcher.group("name");
		return name.isEmpty() ? null : name;
	}
}
