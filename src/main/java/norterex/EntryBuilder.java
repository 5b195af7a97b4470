package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The menu items of a commit's listed refs: the current ref first, then the others in their order.
 */
public final class EntryBuilder {
	private EntryBuilder() {
	}

	@NotNull
	public static List<LabelledItem> build(@NotNull List<RefEntry> entries, @NotNull CurrentRef currentRef) {
		final List<LabelledItem> items = new ArrayList<>();
		for (RefEntry entry : entries) {
			final LabelledItem item = new LabelledItem(entry, entry.getLabel(), false);
			if (currentRef.getRef().equals(entry.getRefName())) {
				items.add(0, item);
			} else {
				items.add(item);
			}
		}
		return items;
	}
}
