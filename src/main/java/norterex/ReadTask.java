package norterex;

import java.io.IOException;
import java.util.function.Consumer;

import org.eclipse.jgit.diff.RawText;
import org.jetbrains.annotations.NotNull;

/**
 * Reads the lines of a file entry's blob as text; a read error goes to the error holder.
 */
final class ReadTask {
  @NotNull
  private final GitRepository repository;
  @NotNull
  private final FileEntry entry;
  @NotNull
  private final Holder<GitException> error;

  ReadTask(@NotNull GitRepository repository, @NotNull FileEntry entry, @NotNull Holder<GitException> error) {
    this.repository = repository;
    this.entry = entry;
    this.error = error;
  }

  void run(@NotNull Consumer<String> lines) {
    final RawText text;
    try {
      text = new RawText(repository.openObject(CacheIds.toObjectId(entry.path)).getBytes());
    } catch (IOException e) {
      error.value = new GitException(e);
      return;
    }
    for (int i = 0; i < text.size(); i++) {
      lines.accept(text.getString(i));
    }
  }
}
