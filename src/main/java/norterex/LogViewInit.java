package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The working copy helper of a Log window opened for one file or directory: the window stays on the working
 * copy it was opened for.
 */
enum LogViewInit implements WorkingCopyHelper {
  DEFAULT;

  @Override
  public void switchTo(@NotNull Path workingTree) {
  }
}
