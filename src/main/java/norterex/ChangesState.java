package norterex;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a changes view shows: the current file's entry, the lines marked for staging and the file type.
 */
final class ChangesState {
	@NotNull
	private final Function<Boolean, String> editorModel;
	@NotNull
	private final ChangesSettings settings;
	@NotNull
	private final Supplier<Markers> selectionModel;
	@NotNull
	private final DefaultDiffPolicy diffPolicy;

	@Nullable
	private ChangesEntry current;
	@NotNull
	private Markers selection = Markers.EMPTY;
	@Nullable
	private DiffColors fileType;
	private boolean revert;

	ChangesState(@NotNull Function<Boolean, String> editorModel, @NotNull ChangesSettings settings, @NotNull BaseContext baseContext,
	             @NotNull Supplier<Markers> selectionModel, @NotNull DefaultDiffPolicy diffPolicy) {
		this.editorModel = editorModel;
		this.settings = settings;
		this.selectionModel = selectionModel;
		this.diffPolicy = diffPolicy;
	}

	/**
	 * Reads and compares both sides of the source; null where there is nothing to compare.
	 */
	@Nullable
	ChangesEntry open(@NotNull ChangesSource source, @NotNull RepoContext env, @NotNull ProtocolFlags flags) throws TaskException {
		final ViewLines lines = new ViewLines();
		final ChangesModel model = new ChangesModel(List.of(source), new RepoEnvironment(env), new ChangeBuilder(diffPolicy), lines,
		                                             new ChangesBaseContext(env, settings.getRevertSide()));
		final ChangeItemState item = model.prepare(source, flags, env);
		if (item == null) {
			return null;
		}
		final ChangeItemSide side = new ChangeItemSide(item);
		lines.show(side);
		return new ChangesEntry(model, side);
	}

	void show(@Nullable ChangesEntry entry, @NotNull DiffColors fileType) {
		this.current = entry;
		this.fileType = fileType;
		this.selection = Markers.EMPTY;
	}

	@Nullable
	ChangesEntry getCurrent() {
		return current;
	}

	void reset() {
		current = null;
		selection = Markers.EMPTY;
	}

	/**
	 * Marks the lines to stage; whether that changed the marks.
	 */
	boolean setSelection(@NotNull Markers selection) {
		final boolean changed = !Markers.sameAs(this.selection, selection);
		this.selection = selection;
		this.revert = false;
		return changed;
	}

	@NotNull
	Markers getSelection() {
		return selection;
	}

	/**
	 * Marks the lines selected in the view for staging, or with revert for taking the left side's lines into the
	 * right side.
	 */
	boolean selectFromView(boolean revert) {
		return select(selectionModel.get(), revert);
	}

	boolean select(@NotNull Markers selection, boolean revert) {
		final boolean changed = setSelection(selection);
		this.revert = revert;
		return changed;
	}

	@NotNull
	ChangesSource getSource(@NotNull DiffSide side) {
		return Objects.requireNonNull(current).getModel().getContents(side);
	}

	boolean updateFileType(@NotNull DiffColors fileType) {
		final boolean changed = !Objects.equals(this.fileType, fileType);
		this.fileType = fileType;
		return changed;
	}

	/**
	 * Takes the right text as edited in the view, if it differs from what the side shows, and the marked lines; the
	 * marks are used up unless keepMarks.
	 */
	@NotNull
	PendingSave prepareSave(@NotNull DiffSide side, boolean keepMarks) {
		final String edited = editorModel.apply(false);
		final DiffSource shown = side.getSide(false);
		final StringBuilder text = new StringBuilder();
		for (int i = 0; i < shown.getLineCount(); i++) {
			text.append(shown.getLine(i));
		}
		final PendingSave save = new PendingSave(Objects.requireNonNull(current).getModel(), side, selection,
		                                         edited.equals(text.toString()) ? null : edited, fileType, revert);
		if (!keepMarks) {
			selection = Markers.EMPTY;
			revert = false;
		}
		return save;
	}
}
