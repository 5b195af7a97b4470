/*
 * Action that opens a log for the single commit ref, revision ref or content path selected in a
 * log action context. It is supported only when exactly one of the three is set. Running it builds
 * a ref or path log scope, creates a target context from that scope and hands the result callback
 * a root-path query, the target, and the log options and window from the services. The title
 * switches to a content-specific text while a content ref is selected and the action is enabled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ShowInLogAction extends ResultAction {
  private final ResultCallback host;
  /**
   * Keeps the last title set so that contextChanged can restore it after showing the content
   * title.
   */
  private String title;

  public ShowInLogAction(@NotNull ResultCallback host, @NotNull final LogActionContext resultRef, @NotNull ServiceContext context) {
    super(resultRef, context);
    this.host = host;
    updateState();
  }

  @Override
  public void setTitle(String title) {
    this.title = title;
    super.setTitle(title);
  }

  @Override
  public void contextChanged() {
    super.contextChanged();
    if (isEnabled() && ((LogActionContext) getContext()).getSelection().getContentRef() != null) {
      super.setTitle("Show Content in Log");
    } else {
      super.setTitle(title);
    }
  }

  protected boolean hasExactlyOneTarget(@NotNull LogActionContext resultRef) {
    RefSelection k = resultRef.getSelection();
    // Counts the refs that are set. Example: a commit ref plus a content ref gives 2, so the
    // action is not supported.
    return (k.getCommitRef() != null ? 1 : 0) + (k.getRevisionRef() != null ? 1 : 0) + (k.getContentRef() != null ? 1 : 0) == 1;
  }

  protected boolean isSpecialRef(@NotNull LogActionContext resultRef) {
    RefSelection k = resultRef.getSelection();
    return k.isBranch() || k.isTag() || k.isStash();
  }

  protected void showContent(@NotNull LogActionContext resultRef) {
    RefSelection k = resultRef.getSelection();

    final RefNode commitRef = k.getCommitRef();
    final RefNode revisionRef = k.getRevisionRef();
    final ContentRef jRef = k.getContentRef();
    LogScope candidate;
    // A commit ref wins over a revision ref, which wins over a content path; when none is set,
    // nothing runs.
    if (commitRef != null) {
      candidate = RefLogScopes.forRef(commitRef.getRef());
    } else if (revisionRef != null) {
      candidate = RefLogScopes.forRef(revisionRef.getRef());
    } else if (jRef != null) {
      candidate = PathLogScopes.forPath(jRef.getPath());
    } else {
      return;
    }

    RepositoryContext revision = resultRef.createTarget(null, candidate);
    host.onResult(new CommitQuery(k.getRepository(), PathPrefix.ROOT), revision, services.getLogOptions(), services.getWindow());
  }

  @Override
  protected boolean isSupported(@NotNull Object resultRef) {
    return hasExactlyOneTarget((LogActionContext) resultRef);
  }

  @Override
  protected boolean matchesRef(@NotNull Object resultRef) {
    return isSpecialRef((LogActionContext) resultRef);
  }

  @Override
  protected void runAction(@NotNull Object resultRef) {
    showContent((LogActionContext) resultRef);
  }
}
