package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The file a changes view shows: the model that saves its hunks and the diff of its item.
 */
final class ChangesEntry {
	@NotNull
	private final ChangesModel model;
	@NotNull
	private final ChangeItemSide side;

	ChangesEntry(@NotNull ChangesModel model, @NotNull ChangeItemSide side) {
		this.model = model;
		this.side = side;
	}

	@NotNull
	ChangesModel getModel() {
		return model;
	}

	@NotNull
	ChangeItemSide getSide() {
		return side;
	}
}
