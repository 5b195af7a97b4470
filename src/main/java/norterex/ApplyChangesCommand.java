/*
 * Reads the file's index blob and builds new text by applying the line ranges to a pair of
 * versions chosen by the target side. For the working tree, the result overwrites the file on
 * disk. For any other side, it replaces the file's content in the index.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * Saves hunks of a file to the index, or reverts them in the working tree, through the git executable.
 */
public final class ApplyChangesCommand {
	private final LineRanges changes;
	private final TargetSide side;
	private final ApplyTarget entries;

	public ApplyChangesCommand(@NotNull LineRanges changes, @NotNull TargetSide side, @NotNull ApplyTarget entries) {
		this.changes = changes;
		this.side = side;
		this.entries = entries;
	}

	public void run(@NotNull Repository3 repository, @NotNull RepoContext context) throws GitException, IOException {
		final RepositoryAccess access = new RepositoryAccess(repository);
		final UrlFactory path = UrlFactory.of(entries.getPath());
		// The ":path" revision names the file's entry in the index; its bytes are decoded as
		// UTF-8.
		final String index = new String(access.readBlob(":" + entries.getPath()), StandardCharsets.UTF_8);
		// STAGED applies the ranges between HEAD and the index. Any other side applies them
		// between the index and the working-tree file.
		final String text = side == TargetSide.STAGED
				? changes.apply(new String(access.readBlob("HEAD:" + entries.getPath()), StandardCharsets.UTF_8), index, side)
				: changes.apply(index, new String(access.readFile(path), StandardCharsets.UTF_8), side);
		// Only WORKING_TREE writes to disk; STAGED and any other side update the index.
		if (side == TargetSide.WORKING_TREE) {
			Files.writeString(repository.resolvePath(path), text, StandardCharsets.UTF_8);
		}
		else {
			context.getIndexUpdater().updateContent(entries.getPath(), text.getBytes(StandardCharsets.UTF_8));
		}
	}
}
