package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a save of a changes view writes: the edited text of the right side into its file, then the hunks holding a
 * marked line into the index, or reverted to the left side.
 */
final class PendingSave {
	@NotNull
	private final ChangesModel model;
	@NotNull
	private final DiffSide side;
	@NotNull
	private final Markers markers;
	@Nullable
	private final String editedText;
	@Nullable
	private final DiffColors fileType;
	private final boolean revert;

	PendingSave(@NotNull ChangesModel model, @NotNull DiffSide side, @NotNull Markers markers, @Nullable String editedText, @Nullable DiffColors fileType,
	            boolean revert) {
		this.model = model;
		this.side = side;
		this.markers = markers;
		this.editedText = editedText;
		this.fileType = fileType;
		this.revert = revert;
	}

	@NotNull
	RepoRef getRepo() {
		return ((ChangeItemState) ((DiffSideImpl) side).getItem()).key;
	}

	/**
	 * Writes what is pending; the file's index state afterwards, or null if nothing was written.
	 */
	@Nullable
	IndexState save(@NotNull RepoContext env, @Nullable IndexState indexState) throws IOException, TaskException {
		final ChangesSource source = model.getContents(side);
		boolean written = false;
		if (editedText != null) {
			final ChangeItem item = ((DiffSideImpl) side).getItem();
			try (OutputStream out = Files.newOutputStream(source.getFileSystem().resolve(source.getLocation()));
			     Writer writer = item.rightStreams.createWriter(out)) {
				writer.write(editedText);
			}
			written = true;
		}
		if (!markers.isEmpty() && model.save(source, markers, fileType, env, ProtocolFlags.NONE, revert, false)) {
			return IndexState.MODIFIED;
		}
		return written ? (indexState != null ? indexState : IndexState.UNCHANGED) : null;
	}
}
