package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * A source of file contents that can be written out, for example when an edited side of a
 * comparison is saved.
 */
public interface RecordedSource {
  SourceInfo getInfo();

  void writeRecorded(@NotNull RecordingOutput outputStream, @NotNull DocumentResolver documentResolver) throws IOException;
}
