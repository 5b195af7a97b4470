/*
 * Checks LocatedDiffSource, which wraps a RecordedSource together with a repository path. Writing
 * through it copies the source's bytes, and only a successful write marks the path modified in the
 * static FileStatusCache and notifies its listeners once. The source helper either writes "text"
 * or throws an IOException.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class B15LocatedSourceTest {
  private static RecordedSource source(boolean fail) {
    return new RecordedSource() {
      @Override
      public SourceInfo getInfo() {
        return new SourceInfo("a.txt", StandardCharsets.UTF_8);
      }

      @Override
      public void writeRecorded(RecordingOutput outputStream, DocumentResolver documentResolver) throws IOException {
        if (fail) {
          throw new IOException("disk full");
        }
        outputStream.write("text".getBytes(StandardCharsets.UTF_8));
      }
    };
  }

  @Test
  void writingMarksFileModifiedAndNotifiesOnlyOnSuccess() throws IOException {
    final AtomicInteger fired = new AtomicInteger();
    // Counts notifications through a listener registered on the static cache.
    FileStatusCache.addListener(fired::incrementAndGet);
    final RepoRef failing = new RepoRef(Path.of("b15", "failing"));
    assertThrows(IOException.class, () -> new LocatedDiffSource(source(true), failing).writeRecorded(new RecordingOutput(new ByteArrayOutputStream()), info -> null));
    // A failed write records no status and sends no notification.
    assertNull(FileStatusCache.getStatus(RepoRef.toKey(failing)));
    assertEquals(0, fired.get());

    // A path with ".." is stored under the normalized key b15/written, as the lookup below shows.
    final RepoRef written = new RepoRef(Path.of("b15", "..", "b15", "written"));
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final LocatedDiffSource located = new LocatedDiffSource(source(false), written);
    located.writeRecorded(new RecordingOutput(out), info -> null);
    assertEquals("text", out.toString(StandardCharsets.UTF_8));
    assertEquals(FileStatus.MODIFIED, FileStatusCache.getStatus(RepoRef.toKey(new RepoRef(Path.of("b15", "written")))));
    assertEquals(1, fired.get());
    // getInfo passes the wrapped source's info through.
    assertEquals("a.txt", located.getInfo().getName());
  }
}
