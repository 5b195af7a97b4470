/*
 * Works out which remote, and which Bitbucket account, an operation should use. resolveRemotes
 * visits each repository, collects its candidates with servers included and lets pickRemote choose
 * one. When no remote is found and a title and monitor are given, it shows a message. The URL form
 * of resolve maps a two-part path to a repository and account, and the account form gives the API
 * address from its setting.
 */
package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteResolver {
  /**
   * The Bitbucket repository ("workspace/slug") the URL names, paired with the first of the accounts whose host is
   * the URL's; null where none is.
   */
  @Nullable
  public static EnvPair resolve(@NotNull final GitUrl url, @NotNull final Set accounts, final boolean subdomains) {
    final PathPrefix path = url.getPath();
    if (path == null) {
      return null;
    }
    // Leading and trailing slashes are stripped first, then one .git suffix: /ws/repo.git/ becomes
    // ws/repo.git and then ws/repo.
    String name = path.toString().replaceAll("^/+|/+$", "");
    if (name.endsWith(".git")) {
      name = name.substring(0, name.length() - ".git".length());
    }
    final String[] parts = name.split("/");
    // Exactly two parts are required, so ws/repo/extra, with three parts, and a bare ws, with one,
    // both give null.
    if (parts.length != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
      return null;
    }
    for (final BitbucketAccount account : (Set<BitbucketAccount>)accounts) {
      if (RemoteRef.isSameHost(account.getUrl(), url, subdomains)) {
        // The repository is built from only the two path parts; its other two fields are null.
        return new EnvPair(new BitbucketRepository(parts[0], parts[1], null, null), account);
      }
    }
    return null;
  }

  /**
   * Where the requests for the account go: the address of Bitbucket's API the setting names.
   */
  @NotNull
  public static RemoteContext resolve(@NotNull final BitbucketAccount account) {
    return new RemoteContext(GitUrl.parse(new BitbucketApiUrlProperty().getValue()), null);
  }

  @Nullable
  public static Map resolveRemotes(@NotNull final Set repositories, @Nullable final String accountKey, final boolean includePushRemotes, @Nullable final ProgressMonitor monitor) {
    final Map repoToRemote = new HashMap<>();

    for (final RepoState repoState : (Set<RepoState>)repositories) {
      final RefName currentRef = repoState.getCurrentRef();
      final RemoteCandidate remote = resolveRemote(repoState, currentRef, accountKey, includePushRemotes, monitor);

      // One repository without a remote ends the loop and drops the map built so far, so the
      // caller gets null, never a partial map.
      if (remote == null) {
        return null;
      }

      repoToRemote.put(repoState, remote);
    }

    return repoToRemote;
  }

  @Nullable
  private static RemoteCandidate resolveRemote(@NotNull final RepoState repoState, @Nullable final RefName currentRef, @Nullable final String title, final boolean includePushRemotes, @Nullable final ProgressMonitor monitor) {
    final RemoteCandidate remote = resolveForRepo(currentRef, repoState.getRemoteConfig(), includePushRemotes);
    // The message is shown only when both a monitor and a title are given. The accountKey from
    // resolveRemotes arrives here as the title.
    if (remote == null && monitor != null && title != null) {
      final String message = "No remote detected.";
      final var detail = new StringBuilder();
      detail.append("To perform the operation the repository configuration for ");
      detail.append(PathUtils.displayPath(repoState.getDirectory()));
      detail.append(" must contain one uniquely determined remote.");
      Messages.show("sgRemotesNoRemoteDetected", title, message, detail.toString(), false, monitor);
    }
    return remote;
  }

  @Nullable
  private static RemoteCandidate resolveForRepo(@Nullable final RefName currentRef, @NotNull final RemoteConfig2 config, final boolean includePushRemotes) {
    // Candidates here always include server entries, whatever the caller passed.
    return pickRemote(currentRef, config, RemoteCandidates.collectCandidates(config, true), includePushRemotes);
  }

  @Nullable
  public static RemoteCandidate pickRemote(final RefName currentRef, final RemoteConfig2 config, final List candidates, final boolean includePushRemotes) {
    RemoteCandidate defaultCandidate = null;
    RemoteCandidate otherCandidate = null;
    boolean hasManyOtherCandidates = false;
    // A candidate whose remote has this name is returned at once, ahead of every rule below.
    final String preferredRemoteName = findRemoteName(currentRef, config, includePushRemotes);

    for (final RemoteCandidate candidate : (List<RemoteCandidate>)candidates) {
      final Remote remote = candidate.getUrlEntry();

      // Only entries for which isRemote holds take part in the name, default and other checks.
      // Entries for which isLocal holds are handled in the next loop.
      if (!remote.isRemote()) {
        continue;
      }

      final RemoteEntry remoteEntry = remote.asRemoteEntry();
      if (Objects.equals(remoteEntry.getName(), preferredRemoteName)) {
        return candidate;
      }

      if (remoteEntry.isDefault()) {
        if (defaultCandidate != null) {
          // A second default remote is not settled by order; it throws UncheckedException.
          throw new UncheckedException();
        }

        defaultCandidate = candidate;
      } else if (!hasManyOtherCandidates) {
        if (otherCandidate == null) {
          otherCandidate = candidate;
        } else {
          otherCandidate = null;
          hasManyOtherCandidates = true;
        }
      }
    }

    // A single local entry wins over any default or other remote. Two local entries make the
    // result null at once, even when a default exists.
    RemoteCandidate localCandidate = null;
    for (final RemoteCandidate candidate : (List<RemoteCandidate>)candidates) {
      if (!candidate.getUrlEntry().isLocal()) {
        continue;
      }

      if (localCandidate == null) {
        localCandidate = candidate;
      } else {
        return null;
      }
    }

    if (localCandidate != null) {
      return localCandidate;
    }

    // After the local rule comes the default remote, then the only non-default one, e.g. origin as
    // default plus fork gives origin.
    if (defaultCandidate != null) {
      return defaultCandidate;
    }

    if (otherCandidate != null) {
      return otherCandidate;
    }

    return null;
  }

  @Nullable
  private static String findRemoteName(@Nullable final RefName currentRef, @NotNull final RemoteConfig2 config, final boolean includePushRemotes) {
    // Only a BranchEntry has remotes to read; any other result, null included, gives no preferred
    // name.
    final TrackingTarget target = config.findEntry(currentRef);
    if (!(target instanceof BranchEntry)) {
      return null;
    }

    final BranchEntry branch = (BranchEntry)target;
    RemoteEntry remote = null;

    // With push remotes on, the order is the branch's push remote, then the configured push
    // default. The branch's own remote is the last fallback, and the only source when push remotes
    // are off.
    if (includePushRemotes) {
      remote = branch.getPushRemote();
      if (remote == null) {
        remote = config.getPushDefaultRemote();
      }
    }

    if (remote == null) {
      remote = branch.getRemote();
    }

    return remote != null ? remote.getName() : null;
  }
}
