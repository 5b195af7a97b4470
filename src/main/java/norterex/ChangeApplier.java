/*
 * Replaces the chosen side of one file with a merge of its index text and its working-tree text,
 * using JGit instead of the git executable. The line ranges decide the merged text. For the
 * working tree that text is written to disk; for the index it becomes a new blob that the file's
 * entry then points to.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEditor;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Saves or reverts hunks of a file without the git executable: reads and writes the index with JGit.
 */
public final class ChangeApplier {
	private ChangeApplier() {
	}

	public static void apply(@NotNull Path root, @NotNull LineRanges changes, @NotNull TargetSide side, @NotNull ApplyTarget entries) throws IOException {
		final Path file = root.resolve(entries.getPath());
		try (Repository repository = new FileRepositoryBuilder().setWorkTree(root.toFile()).setMustExist(true).build()) {
			// The index stays locked until the finally block, so no writer that honours the lock
			// can change it between reading the entry and committing the edit.
			final DirCache index = repository.lockDirCache();
			try {
				final DirCacheEntry entry = index.getEntry(entries.getPath());
				if (entry == null) {
					throw new IOException("'" + entries.getPath() + "' is not in the index.");
				}
				final String indexText = new String(repository.open(entry.getObjectId()).getBytes(), StandardCharsets.UTF_8);
				final String text = changes.apply(indexText, Files.readString(file, StandardCharsets.UTF_8), side);
				if (side == TargetSide.WORKING_TREE) {
					Files.writeString(file, text, StandardCharsets.UTF_8);
					// Returning here still runs the finally block, so the lock is released without
					// the index being touched.
					return;
				}
				final ObjectId blob;
				try (ObjectInserter inserter = repository.newObjectInserter()) {
					blob = inserter.insert(Constants.OBJ_BLOB, text.getBytes(StandardCharsets.UTF_8));
					inserter.flush();
				}
				final DirCacheEditor editor = index.editor();
				editor.add(new DirCacheEditor.PathEdit(entries.getPath()) {
					@Override
					public void apply(DirCacheEntry changed) {
						// The entry keeps its old file mode; its length becomes the UTF-8 byte
						// count of the new text.
						changed.setFileMode(entry.getFileMode());
						changed.setObjectId(blob);
						changed.setLength(text.getBytes(StandardCharsets.UTF_8).length);
					}
				});
				editor.commit();
			}
			finally {
				index.unlock();
			}
		}
	}
}
