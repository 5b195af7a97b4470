/*
 * Opens the file behind a tree node in a background task and notifies an optional listener once it
 * opens. shouldProcess and process both rely on findRef to pick an openable TreeEntry. That entry
 * is either the node's own entry or, for a Repo node on the default ref with primary or secondary
 * tracking, the repository found by its tracking URL.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RefFileRunner extends EntryHandler {
  private final RangeOptions acceptRanges;
  private final FileOpenListener openListener;
  private final RepositoriesProvider repo;

  public RefFileRunner(
      RangeOptions acceptRanges, @Nullable RepositoriesProvider repo, @Nullable FileOpenListener openListener, @NotNull ServiceContext parentServiceContext) {
    super(parentServiceContext);
    this.acceptRanges = acceptRanges;
    this.repo = repo;
    this.openListener = openListener;
  }

  @Override
  public boolean shouldProcess(@NotNull TreeNode entry) {
    // True only when the node has a repository and findRef yields an openable entry.
    return entry.getRepository() != null && this.findRef(entry) != null;
  }

  @Override
  public void process(@NotNull TreeNode entry) {
    // The repository check is repeated so process is harmless even if it is called without
    // shouldProcess.
    if (entry.getRepository() == null) {
      return;
    }
    final TreeEntry ref;
    if ((ref = this.findRef(entry)) != null) {
      final Path fileName;
      // If the location cannot be turned into a path, the node is skipped silently and nothing is
      // opened.
      try {
        fileName = (ref.getLocation()).toPath();
      } catch (LocationException e) {
        return;
      }

      // The open runs as a task on the service context's task runner. The lambda captures
      // fileName, which is final so the deferred task can use it.
      serviceContext.getTaskRunner().execute((owner, daemon, progressSetter, monitor) ->
          new OpenFileTask(fileName, this.acceptRanges, () -> {
            // The listener is optional and is called only from the completion callback passed to
            // OpenFileTask.
            if (this.openListener != null) {
              this.openListener.fileOpened(fileName);
            }
          }).run(owner, daemon, progressSetter, serviceContext.getDialogOwner()));
    }
  }

  @Nullable
  private TreeEntry findRef(TreeNode entry) {
    // The node's own entry wins. The repository lookup below runs only when that entry is null,
    // the node is a Repo, and a provider was given.
    TreeEntry ref = entry.getData().getEntry();
    if (ref == null && entry instanceof Repo && this.repo != null) {
      Repo r = (Repo)entry;
      // Only a Repo on RefName.DEFAULT is looked up. This is a reference comparison against that
      // constant.
      if (r.getRefName(false) != RefName.DEFAULT) {
        return null;
      }

      TrackingInfo trackingInfo = r.getTrackingInfo();
      if (trackingInfo == null) {
        return null;
      }

      TrackingKind trackingInfoKind = trackingInfo.getKind();
      // Any tracking kind other than PRIMARY or SECONDARY yields null.
      if (trackingInfoKind != TrackingKind.PRIMARY && trackingInfoKind != TrackingKind.SECONDARY) {
        return null;
      }

      UrlFactory url = trackingInfo.getUrl();
      Repositories repos = this.repo.getRepositories();
      if (repos == null) {
        return null;
      }

      ref = repos.findByUrl(url);
    }

    // The entry is returned only if it is openable, whichever path produced it; otherwise the
    // result is null.
    return ref != null && ref.isOpenable() ? ref : null;
  }
}
