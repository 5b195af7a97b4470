/*
 * Acts as a one-step entry provider: the first advance call, made with no tagged key, marks every
 * hunk of the side's item and saves them through the model in a single call. A later call with the
 * returned key ends the run with null.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Saves all hunks of a side's item in one step: into the index, or with swapSides, reverting them.
 */
public final class ChangeSaver implements EntryProvider {
	@NotNull
	private final ChangesModel model;
	@NotNull
	private final DiffSideImpl side;
	private final boolean swapSides;

	public ChangeSaver(@NotNull ChangesModel model, @NotNull DiffSideImpl side, boolean swapSides) {
		this.model = model;
		this.side = side;
		this.swapSides = swapSides;
	}

	@Override
	public RepoRef getSource() {
		return ((ChangeItemState) side.getItem()).key;
	}

	@Override
	@Nullable
	public TaggedKey advance(@NotNull RepoContext context, @Nullable TaggedKey taggedKey) throws IOException, TaskException {
		if (taggedKey != null) {
			return null;
		}
		final ChangeItemState item = (ChangeItemState) side.getItem();
		final MarkersBuilder marks = new MarkersBuilder();
		for (LineRange hunk : item.hunks) {
			marks.add(hunk.getRightFrom(), hunk, false);
		}
		final boolean saved = model.save(item.source, marks.build(), null, context, ProtocolFlags.NONE, swapSides, false);
		// A successful save yields the item's key with its hunk count, so three hunks give
		// TaggedKey(key, 3); an unsuccessful one yields null.
		return saved ? new TaggedKey(item.key, item.hunks.size()) : null;
	}
}
