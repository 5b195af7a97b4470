/*
 * Classifies a ref as one of the Git-Flow branches by comparing its short branch name with the six
 * names and prefixes set at construction, which never change afterwards. Each is* method first
 * reduces the full ref name through branchName, then matches it exactly (master, develop) or by
 * prefix (feature, release, hotfix, support).
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Git-Flow branch names and prefixes of a repository (git config section "gitflow"), used to
 * tell which category a branch belongs to.
 */
public final class GitFlowConfig {
  private static final String LOCAL_PREFIX = "refs/heads/";
  private static final String REMOTE_PREFIX = "refs/remotes/";

  @NotNull
  private final String masterBranch;
  @NotNull
  private final String developBranch;
  @NotNull
  private final String featurePrefix;
  @NotNull
  private final String releasePrefix;
  @NotNull
  private final String hotfixPrefix;
  @NotNull
  private final String supportPrefix;

  public GitFlowConfig(@NotNull String masterBranch, @NotNull String developBranch, @NotNull String featurePrefix,
                       @NotNull String releasePrefix, @NotNull String hotfixPrefix, @NotNull String supportPrefix) {
    this.masterBranch = masterBranch;
    this.developBranch = developBranch;
    this.featurePrefix = featurePrefix;
    this.releasePrefix = releasePrefix;
    this.hotfixPrefix = hotfixPrefix;
    this.supportPrefix = supportPrefix;
  }

  @NotNull
  public String getFeaturePrefix() {
    return featurePrefix;
  }

  @NotNull
  public String getReleasePrefix() {
    return releasePrefix;
  }

  @NotNull
  public String getHotfixPrefix() {
    return hotfixPrefix;
  }

  @NotNull
  public String getSupportPrefix() {
    return supportPrefix;
  }

  /**
   * includeRemote decides whether a remote-tracking ref such as refs/remotes/origin/develop also
   * counts; a tag or any other ref never does.
   */
  public boolean isDevelopBranch(@NotNull RefName refName, boolean includeRemote) {
    return developBranch.equals(branchName(refName, includeRemote));
  }

  public boolean isMasterBranch(@NotNull RefName refName, boolean includeRemote) {
    return masterBranch.equals(branchName(refName, includeRemote));
  }

  public boolean isFeatureBranch(@NotNull RefName refName) {
    return hasPrefix(refName, featurePrefix);
  }

  public boolean isReleaseBranch(@NotNull RefName refName) {
    return hasPrefix(refName, releasePrefix);
  }

  public boolean isHotfixBranch(@NotNull RefName refName) {
    return hasPrefix(refName, hotfixPrefix);
  }

  public boolean isSupportBranch(@NotNull RefName refName) {
    return hasPrefix(refName, supportPrefix);
  }

  /**
   * Remote-tracking refs always count here. An empty prefix matches nothing, and the bare prefix
   * is no branch: with prefix "feature/", "feature/login" matches but "feature/" does not.
   */
  private static boolean hasPrefix(@NotNull RefName refName, @NotNull String prefix) {
    final String name = branchName(refName, true);
    return name != null && !prefix.isEmpty() && name.startsWith(prefix) && name.length() > prefix.length();
  }

  @Nullable
  private static String branchName(@NotNull RefName refName, boolean includeRemote) {
    final String fullName = refName.getFullName();
    if (fullName.startsWith(LOCAL_PREFIX)) {
      return fullName.substring(LOCAL_PREFIX.length());
    }
    if (includeRemote && fullName.startsWith(REMOTE_PREFIX)) {
      // The remote name is dropped up to the first slash after refs/remotes/:
      // refs/remotes/origin/feature/x gives feature/x, while refs/remotes/origin, with no further
      // slash, gives null.
      final int slash = fullName.indexOf('/', REMOTE_PREFIX.length());
      return slash > 0 ? fullName.substring(slash + 1) : null;
    }
    return null;
  }
}
