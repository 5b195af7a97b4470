/*
 * Wraps a recorded source so that writing through it also updates the file status cache. Info and
 * writing are delegated, and once the delegate has finished writing, the associated file is set to
 * MODIFIED and listeners are notified.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class LocatedDiffSource implements RecordedSource {
  private final RecordedSource delegate;
  private final RepoRef file;

  public LocatedDiffSource(RecordedSource delegate, RepoRef file) {
    this.delegate = delegate;
    this.file = file;
  }

  @Override
  public SourceInfo getInfo() {
    return delegate.getInfo();
  }

  @Override
  public void writeRecorded(@NotNull RecordingOutput outputStream, @NotNull DocumentResolver documentResolver) throws IOException {
    // If the delegate throws, the status is left unchanged.
    delegate.writeRecorded(outputStream, documentResolver);
    // mark the written file as modified
    FileStatusCache.setStatus(RepoRef.toKey(file), FileStatus.MODIFIED);
    FileStatusCache.fireChanged();
  }
}
