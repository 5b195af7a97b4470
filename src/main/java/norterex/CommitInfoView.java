/*
 * Wraps a CommitInfo and exposes a subset of its values, with each getter forwarding straight to
 * the wrapped commit.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommitInfoView
{
  private final CommitInfo commit;

  public CommitInfoView( @NotNull CommitInfo commit )
  {
    this.commit = commit;
  }

  /**
   * Package-private, unlike the public getters, so only code in this package can reach the wrapped
   * commit itself.
   */
  @NotNull
  CommitInfo getCommitInfo()
  {
    return commit;
  }

  @Nullable
  public String getEmail()
  {
    return commit.getEmail();
  }

  @Nullable
  public AuthorIdent getAuthorIdent()
  {
    return commit.getAuthorIdent();
  }

  @NotNull
  public String getHash()
  {
    return commit.getHash();
  }

  @Nullable
  public UserRef getAuthorRef()
  {
    return commit.getAuthorRef();
  }

  @Nullable
  public UserRef getCommitterRef()
  {
    return commit.getCommitterRef();
  }

  @NotNull
  public String getSubject()
  {
    return commit.getSubject();
  }

  @NotNull
  public List getParentIds()
  {
    return commit.getParentIds();
  }
}
