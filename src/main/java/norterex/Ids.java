/*
 * Shortens a commit id's hash for display to its first seven characters; a hash of seven
 * characters or fewer is returned unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Commit ids as the program shows them.
 */
public final class Ids {
  private static final int SHORT_LENGTH = 7;

  private Ids() {
  }

  @NotNull
  public static String toShortString(@NotNull CommitId id) {
    final String hash = id.getHash();
    return hash.length() > SHORT_LENGTH ? hash.substring(0, SHORT_LENGTH) : hash;
  }
}
