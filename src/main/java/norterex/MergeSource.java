package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a merge merges, as git names it in the merge message, such as "branch 'topic'".
 */
public final class MergeSource {
	private final String description;

	MergeSource(@NotNull String description) {
		this.description = description;
	}

	@NotNull
	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return description;
	}
}
