package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One ref of a commit net.
 */
public class RefEntry {
  @Nullable
  private final RefName refName;
  @Nullable
  private final CommitId commitId;
  private final boolean current;
  @Nullable
  private final String label;
  private final boolean head;
  @Nullable
  private final RefSignStatus signStatus;
  @Nullable
  private final RefName target;
  @Nullable
  private final Integer rangeStart;
  @Nullable
  private final Integer rangeEnd;

  public RefEntry() {
    this(null);
  }

  public RefEntry(@Nullable RefName refName) {
    this(refName, null, false, null, false, null, null, null, null);
  }

  /**
   * @param current whether the ref is the one checked out
   * @param head    whether the ref points at the commit
   */
  public RefEntry(@Nullable RefName refName, @Nullable CommitId commitId, boolean current, @Nullable String label, boolean head,
                  @Nullable RefSignStatus signStatus, @Nullable RefName target, @Nullable Integer rangeStart, @Nullable Integer rangeEnd) {
    this.refName = refName;
    this.commitId = commitId;
    this.current = current;
    this.label = label;
    this.head = head;
    this.signStatus = signStatus;
    this.target = target;
    this.rangeStart = rangeStart;
    this.rangeEnd = rangeEnd;
  }

  /**
   * @param branch whether the ref is a local branch, whose entry has no label of its own
   */
  public RefEntry(@NotNull RefName refName, @NotNull CommitId commitId, boolean current, boolean branch, boolean head,
                  @Nullable RefSignStatus signStatus, @Nullable RefName target, @Nullable Integer rangeStart, @Nullable Integer rangeEnd) {
    this(refName, commitId, current, branch ? null : RefName.getSimpleName(refName), head, signStatus, target, rangeStart, rangeEnd);
  }

  public RefName ref() {
    return getRefName();
  }

  @Nullable
  public RefName getRefName() {
    return refName;
  }

  @Nullable
  public RefName getName() {
    return refName;
  }

  @Nullable
  public CommitId getCommitId() {
    return commitId;
  }

  /**
   * The ref, under the name the Log's filter reads.
   */
  public RefName getRef() {
    return getRefName();
  }

  @NotNull
  public String getLabel() {
    if (label != null) {
      return label;
    }
    return refName != null ? refName.getShortName() : "";
  }

  public boolean isCurrent() {
    return current;
  }

  public boolean isHead() {
    return head;
  }

  @Nullable
  public RefSignStatus getSignStatus() {
    return signStatus;
  }

  private static final String PULL_PREFIX = "refs/pull/";

  /**
   * The local ref a pull request is fetched to.
   */
  @NotNull
  public static RefName toRefName(@NotNull PullRequestTarget target) {
    return RefName.of(PULL_PREFIX + target.getPullRequestId() + "/head");
  }

  @NotNull
  public static String toKey(@NotNull PullRequestKey key) {
    return PULL_PREFIX + key.getNumber() + "/head";
  }

  /**
   * The key of a pull request's local ref, null for other refs.
   */
  @Nullable
  public static String toKey(@Nullable RefName refName) {
    return refName != null && refName.getFullName().startsWith(PULL_PREFIX) ? refName.getFullName() : null;
  }

  public static boolean matchesKey(@NotNull PullRequestKey key, @NotNull String threadKey) {
    return toKey(key).equals(threadKey);
  }

  /**
   * Why the pull request's comments cannot be edited with the local ref, null if they can.
   */
  @Nullable
  public static PullRequestStatus getStatus(@NotNull PullRequestTarget target, @NotNull RefEntry localEntry) {
    if (target.isConflicting()) {
      return PullRequestStatus.conflicting;
    }
    final CommitId head = target.getHeadCommit();
    if (head != null && !head.equals(localEntry.getCommitId())) {
      return PullRequestStatus.outdated;
    }
    return null;
  }

  /**
   * Whether a click on the entry may select its ref: entries without a ref name only label a
   * commit.
   */
  public boolean isSelectable() {
    return refName != null;
  }

  /**
   * The number of commits of the ref's range, null when not known.
   */
  @Nullable
  public Integer getCommitCount() {
    return rangeStart;
  }

  @NotNull
  public String getDisplayName() {
    return getLabel();
  }

  /**
   * The kind of the ref by the namespace it lives in, null for a ref outside the known ones.
   */
  @Nullable
  public RefKind getKind() {
    if (refName == null) {
      return null;
    }
    for (RefKind kind : RefKind.values()) {
      if (refName.getFullName().startsWith(kind.getPrefix())) {
        return kind;
      }
    }
    return null;
  }

  /**
   * The commits the entry stands for.
   */
  @NotNull
  public Info getInfo() {
    return new Info(commitId != null ? Collections.singleton(commitId) : Collections.emptySet());
  }

  public static final class Info {
    @NotNull
    private final Set<CommitId> ids;

    Info(@NotNull Set<CommitId> ids) {
      this.ids = ids;
    }

    @NotNull
    public Set<CommitId> getIds() {
      return ids;
    }
  }

  /**
   * The key of the ref's node in the repository tree: its full name.
   */
  @NotNull
  public String getKey() {
    return refName != null ? refName.getFullName() : "";
  }
}
