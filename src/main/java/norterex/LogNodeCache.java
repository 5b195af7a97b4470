package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of a path's Log: made for a commit when first met, loaded with the commit when the path's history reaches it.
 */
public class LogNodeCache extends ListNode {
  @NotNull
  private EdgeInfo[] childEdges = new EdgeInfo[0];
  @NotNull
  private List tags = Collections.emptyList();
  private boolean loaded;

  protected LogNodeCache(@Nullable CommitId id) {
    super(id);
  }

  @NotNull
  public static LogNodeCache forFilter(@NotNull LogNodeCache node, boolean meaningful) {
    final LogNodeCache copy = copyForFilter(node, new LogNodeCache(node.commit), meaningful);
    copy.childEdges = node.childEdges;
    copy.tags = node.tags;
    copy.loaded = node.loaded;
    copy.path = node.path;
    return copy;
  }

  /**
   * @param path the path the history follows at this commit
   * @param marker the commit's bisect mark
   */
  public void setCommitInfo(@NotNull CommitInfoView commit, @NotNull EdgeInfo[] childEdges, @Nullable String path, @Nullable String marker,
                            @NotNull RefLimits limits, boolean stripRefs) {
    this.ref = commit.getCommitInfo();
    this.childEdges = childEdges;
    this.path = path;
    this.marker = marker;
    this.stripRefs = stripRefs;
    refs.removeIf(entry -> entry.getRefName() != null && !limits.isShown(entry.getRefName()));
  }

  public void markLoaded() {
    loaded = true;
  }

  public void addParent(@NotNull GraphNode parent) {
    linkParent(parent);
  }

  /**
   * The refs that take in the commit.
   */
  public void setTags(@NotNull List tags) {
    this.tags = new ArrayList(tags);
  }

  @Nullable
  public CommitId getTagKey() {
    return commit;
  }
}
