package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * An SVN server of a git-svn repository (svn-remote.&lt;name&gt;), keyed by the commit its tracking ref is at.
 */
public final class RemoteRecord {
  @NotNull
  private final String name;
  @NotNull
  private final String url;
  @NotNull
  private final ObjectId objectId;

  public RemoteRecord(@NotNull String name, @NotNull String url, @NotNull ObjectId objectId) {
    this.name = name;
    this.url = url;
    this.objectId = objectId;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @NotNull
  public String getUrlValue() {
    return url;
  }

  @NotNull
  public ObjectId getObjectId() {
    return objectId;
  }
}
