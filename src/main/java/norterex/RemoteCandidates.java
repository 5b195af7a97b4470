/*
 * Builds remote candidates from a remote configuration and picks the one a chooser shows first.
 * collectCandidates turns each configured remote, and the servers when asked, into a candidate
 * with the refs that track it. selectInitialRemote sorts the candidates by display name, fills the
 * chooser and then selects by a fixed order of preferences.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class RemoteCandidates {
  public static void selectInitialRemote(@NotNull final ChooserPanel chooser, @NotNull final RepoState repoState, @NotNull final List list) {
    // Sorting comes first, so when several candidates match, the one first by display name wins.
    final List sorted = Sorting.sort(list, (Comparator<RemoteCandidate>) (left, right) -> IntCompare.compare(left.getDisplayName(), right.getDisplayName()));
    chooser.setItems(sorted);
    boolean selected = false;
    final BranchHead head = repoState.getHead();

    for (final RemoteCandidate candidate : (List<RemoteCandidate>)sorted) {
      // Both tests run for each candidate before the next, so an earlier candidate that matches
      // the head beats a later one that tracks the active ref.
      if (candidate.getRemotes().contains(repoState.getActiveRef())) {
        chooser.select(candidate);
        selected = true;
        break;
      }

      // If head.getRemoteRef() is null, this matches the first candidate whose remoteRef is null,
      // that is, any non-server entry.
      if (head != null && Objects.equals(head.getRemoteRef(), candidate.getRemoteRef())) {
        chooser.select(candidate);
        selected = true;
        break;
      }
    }

    // This fallback runs only when nothing matched: it picks the first RemoteEntry marked default.
    // If there is none, nothing is selected.
    if (!selected) {
      for (final RemoteCandidate candidate : (List<RemoteCandidate>)sorted) {
        final Remote remote = candidate.getUrlEntry();

        if (remote instanceof RemoteEntry && ((RemoteEntry)remote).isDefault()) {
          chooser.select(candidate);
          break;
        }
      }
    }
  }

  @NotNull
  public static List collectCandidates(final RemoteConfig2 config, final boolean includeServers) {
    final List candidates = new ArrayList<>();
    candidates.addAll(toCandidates(config.getRemotes(), config));

    if (includeServers) {
      // Servers are appended after all remotes, so remotes lead the unsorted list.
      candidates.addAll(toCandidates(config.getServers(), config));
    }

    return candidates;
  }

  @NotNull
  public static ChooserPanel createChooser(final String title, @NotNull final Composite parent) {
    return new RemoteChooserPanel(title, parent);
  }

  private static List toCandidates(final List remotes, final RemoteConfig2 config) {
    final List candidates = new ArrayList<>();

    for (final Remote remote : (List<Remote>)remotes) {
      // Each remote gets a fresh set, so a candidate holds only the refs tracking its own entry.
      // Targets with a null ref are dropped.
      final Set trackingRefs = new RefSet();
      final List targets = new ArrayList<>();
      targets.addAll(config.refsFor(remote));


      for (final TrackingTarget target : (List<TrackingTarget>)targets) {
        final RefName ref = target.getRef();

        if (ref != null) {
          trackingRefs.add(ref);
        }
      }

      candidates.add(new RemoteCandidate(remote, trackingRefs));
    }

    return candidates;
  }
}
