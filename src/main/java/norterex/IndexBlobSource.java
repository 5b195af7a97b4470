/*
 * Lets a reader consume one repository blob, found by id through the scanner's repository, and
 * returns what the reader produces.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A blob of the repository that an {@link IndexStatusScanner} scans.
 */
final class IndexBlobSource implements ContentReader {
  @NotNull
  private final IndexStatusScanner scanner;
  @NotNull
  private final CommitId blobId;

  IndexBlobSource(@NotNull IndexStatusScanner scanner, @NotNull CommitId blobId) {
    this.scanner = scanner;
    this.blobId = blobId;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T read(@NotNull StreamHolder.TypedReader<T> reader) {
    // The cast to T is unchecked; the result is taken to be of the reader's type.
    return (T) GitRepository.readBlobRequired(scanner.repository, blobId, reader);
  }
}
