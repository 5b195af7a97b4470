package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of a rebase in progress, as git keeps it in .git/rebase-merge or .git/rebase-apply:
 * the branch being rebased, the commit it goes onto and the commit it started from.
 */
public final class ItemInfo {
  @Nullable
  private final String headName;
  @Nullable
  private final String onto;
  @Nullable
  private final String origHead;

  private ItemInfo(@Nullable String headName, @Nullable String onto, @Nullable String origHead) {
    this.headName = headName;
    this.onto = onto;
    this.origHead = origHead;
  }

  /**
   * Null if no rebase is in progress.
   */
  @Nullable
  public static ItemInfo read(@NotNull Repository repository) throws IOException, ConfigInvalidException {
    for (String dirName : new String[]{"rebase-merge", "rebase-apply"}) {
      final File dir = new File(repository.getDirectory(), dirName);
      if (dir.isDirectory()) {
        return new ItemInfo(readLine(dir, "head-name"), readLine(dir, "onto"), readLine(dir, "orig-head"));
      }
    }
    return null;
  }

  @Nullable
  private static String readLine(@NotNull File dir, @NotNull String name) throws IOException {
    final File file = new File(dir, name);
    return file.isFile() ? Files.readString(file.toPath(), StandardCharsets.UTF_8).trim() : null;
  }

  @Nullable
  public String getHeadName() {
    return headName;
  }

  @Nullable
  public String getOnto() {
    return onto;
  }

  @Nullable
  public String getOrigHead() {
    return origHead;
  }
}
