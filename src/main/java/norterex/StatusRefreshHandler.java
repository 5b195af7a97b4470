/*
 * Repository operation that prepares its owner with the repository, session and flags, invalidates
 * the owner's registry for the file's repository and refreshes that repository's status cache. The
 * file's own repository context is used for both refreshes, not the repo argument.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class StatusRefreshHandler extends RepoOperation {
  final RepoRef fileRef;
  final FileStatusOwner outer;

  StatusRefreshHandler(FileStatusOwner outer, RepoRef fileRef) {
    this.outer = outer;
    this.fileRef = fileRef;
  }

  @Override
  public boolean handle(@NotNull RepoContext repo, @NotNull Session session, @NotNull Request request, @NotNull ClientFlags flags, @NotNull ProtocolFlags protocolFlags) throws GitException {
    // Every argument must be non-null; the first null one throws IllegalArgumentException naming
    // its position.
    if (repo == null) {
      $$$reportNull$$$0(0);
    }
    if (session == null) {
      $$$reportNull$$$0(1);
    }
    if (request == null) {
      $$$reportNull$$$0(2);
    }
    if (flags == null) {
      $$$reportNull$$$0(3);
    }
    if (protocolFlags == null) {
      $$$reportNull$$$0(4);
    }
    this.outer.prepare(repo, session, flags);
    this.outer.registry.invalidate(this.fileRef.getRepoContext());
    StatusCaches.get(this.fileRef.getRepoContext()).refresh();
    // Returns true whenever both refresh steps complete without throwing.
    return true;
  }

  private static void $$$reportNull$$$0(int index) {
    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", index == 0 ? "0" : index == 1 ? "1" : index == 2 ? "2" : index == 3 ? "3" : "4"));
  }
}
