/*
 * Wraps one configured entry as a choice for the user, together with the set of refs that track
 * it. For a ServerEntry it also keeps the server's RemoteRef, and that ref becomes the candidate's
 * key. Otherwise the key, like the name, is the entry's URL text.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemoteCandidate implements RemoteLocator {
  private final Remote urlEntry;
  private final RemoteRef remoteRef;
  private final Set remotes;

  public RemoteCandidate(@NotNull final Remote urlEntry1, @NotNull final Set remotes1) {
    super();
    RemoteRef remoteRef1 = null;

    // Only server entries get a RemoteRef. For any other entry, remoteRef stays null.
    if (urlEntry1 instanceof ServerEntry) {
      remoteRef1 = urlEntry1.getServer().getRemoteRef();
    }

    this.remoteRef = remoteRef1;
    this.urlEntry = urlEntry1;
    this.remotes = remotes1;
  }

  @Override
  public String toString() {
    return "[urlEntry=" + this.urlEntry + "]";
  }

  @Override
  @NotNull
  public String getName() {
    final String name = Check.require(this.urlEntry).getUrl().toString();
    return name;
  }

  public RefPattern getKey() {
    // When there is no server ref, the URL text is the key, so two such entries with the same URL
    // get the same key text.
    final String key = this.remoteRef != null ? this.remoteRef.toString() : this.urlEntry.getUrl().toString();
    return new RefPattern(key);
  }

  public String getDisplayName() {
    // The chooser's label and sort key, e.g. URL u with description d gives u (d).
    return this.getUrl() + " (" + this.getDescription() + ")";
  }

  @NotNull
  public Remote getUrlEntry() {
    return this.urlEntry;
  }

  @NotNull
  public Set getRemotes() {
    // A read-only view, but the set behind it is the one passed to the constructor.
    final Set unmodifiableSet = Collections.unmodifiableSet(this.remotes);
    return unmodifiableSet;
  }

  @NotNull
  public String getUrl() {
    final String url = this.urlEntry.getUrl().toString();
    return url;
  }

  @NotNull
  public String getDescription() {
    final String describe = this.urlEntry.getDescriptor().describe(false);
    return describe;
  }

  @Nullable
  public RemoteRef getRemoteRef() {
    return this.remoteRef;
  }

  /**
   * isLocalEntry holds for RemoteEntry and isRemoteEntry for ServerEntry. An entry of neither type
   * makes both false.
   */
  public boolean isLocalEntry() {
    return this.urlEntry instanceof RemoteEntry;
  }

  public boolean isRemoteEntry() {
    return this.urlEntry instanceof ServerEntry;
  }
}
