package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The entry below the tags that shows what the tag markers mean; choosing it performs its action.
 */
public final class LegendNode implements EntryNode {
	@NotNull
	private final CheckableAction action;

	public LegendNode(@NotNull CheckableAction action) {
		this.action = action;
	}

	@NotNull
	public CheckableAction getAction() {
		return action;
	}

	@NotNull
	@Override
	public String getSortName() {
		return action.getTitle() != null ? action.getTitle() : "";
	}
}
