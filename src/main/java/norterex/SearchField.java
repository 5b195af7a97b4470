package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A part of a commit that the revision search can look in; its flag is its bit in the search's field mask.
 */
public final class SearchField {
	private final String label;
	private final int flag;

	public SearchField(@NotNull String label, int flag) {
		this.label = label;
		this.flag = flag;
	}

	@NotNull
	public String getLabel() {
		return label;
	}

	public int getFlag() {
		return flag;
	}
}
