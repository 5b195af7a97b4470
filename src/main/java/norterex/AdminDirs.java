package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * The administrative (.git) directory of a repository and its working tree; the working tree is null for a bare repository.
 */
final class AdminDirs {
  @Nullable
  final Path adminDir;
  @Nullable
  final Path workTree;

  AdminDirs(@Nullable Path adminDir, @Nullable Path workTree) {
    this.adminDir = adminDir;
    this.workTree = workTree;
  }
}
