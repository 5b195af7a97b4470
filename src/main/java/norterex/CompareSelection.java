/*
 * Turns a selection of file changes into diff requests. handleSelectedFiles filters the selection
 * through isComparable. It then compares two files with each other, asks the user which comparison
 * to run, or shows each comparable change against the repository under a progress dialog;
 * compareSelection answers whether that action applies. A single change goes through
 * showSingleChange, which picks a DiffKind from a pending choice, from the change's flags or from
 * an unmerged-file dialog. Repository comparisons end in showDiffPair or showTwoFileDiff, which
 * submit ConfigCacheEntry pairs to the CompareQueue built in the constructor.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompareSelection {
  private final CompareQueue compareHelper;
  private final ContentResolver repository;
  private final Supplier pendingChoice;
  private final RepositoryCompareOption repositoryOption;
  private final CommitCache context;
  private final ProgressMonitor dialogs;
  private final Progress changeViewer;
  private final ClientProvider options;
  private final Listener2 progress;

  public CompareSelection(ContentResolver repository, Supplier pendingChoice, RepositoryCompareOption repositoryOption, CommitCache context, ProgressMonitor dialogs, Progress changeViewer, ClientProvider options, Listener2 progress) {
    this.repository = repository;
    this.pendingChoice = pendingChoice;
    this.repositoryOption = repositoryOption;
    this.context = context;
    this.dialogs = dialogs;
    this.changeViewer = changeViewer;
    this.options = options;
    this.progress = progress;

    // The queue wraps the same changeViewer that showTwoFileDiff uses directly for diffs across
    // repositories.
    this.compareHelper = new CompareQueue(changeViewer);
  }

  @Nullable
  public RepoRef getRevisionOf(FileChange change) {
    RevisionRef ref = change.getRevision();

    // Gives null both when the change has no revision and when that revision is deleted, so
    // callers treat a deleted revision like a missing one.
    return ref != null && !ref.isDeleted() ? ref.getUrl() : null;
  }

  public void showDiff(@NotNull RepoRef ref1, @Nullable RepoRef ref2, DiffKind diffKind) {
    if (ref1 == null) {
      // Throws IllegalArgumentException on a null first ref; ref2 may be null, in which case
      // showDiffPair compares ref1 with itself.
      $$$reportNull$$$0(0);
    }
    // Diffs opened through this public entry are persistent; showChangesForEach passes false
    // instead.
    showDiffPair(ref1, ref2, diffKind, true);
  }

  public boolean compareSelection(@NotNull Collection c) {
    if (c == null) {
      $$$reportNull$$$0(1);
    }
    // Returns true as soon as any change is comparable; otherwise true only for a selection of
    // exactly two, which handleSelectedFiles can still compare directly. An empty collection gives
    // false.
    Iterator iterator = c.iterator();

    FileChange f;
    do {
      if (!iterator.hasNext()) {
        return c.size() == 2;
      }

      f = (FileChange)iterator.next();
    } while(!this.isComparable(f));

    return true;
  }

  public boolean handleSelectedFiles(@NotNull Collection c) {
    if (c == null) {
      $$$reportNull$$$0(2);
    }
    List comparable = this.filterComparable(c);
    // Any size other than two, e.g. one or three changes: the comparable ones are shown, or false
    // is returned if none is comparable.
    if (c.size() != 2) {
      if (comparable.size() > 0) {
        this.showChangesDialog(comparable);
        return true;
      } else {
        return false;
      }
    } else if (comparable.size() != 2) {
      this.compareTwoFiles(c);
      return true;
    } else {
      (new ChoiceDialog("sgCompareTwoFiles", "Compare", "Should the selected two files be compared with each other?", "The files can be compared to their repository content or to each other.", "Compare with Each Other", "Compare with Repository", true, false, this.dialogs)).show(new ComparePromptListener(this, c, comparable));
      return true;
    }
  }

  private void showChangesForEach(List c) {
    // One change takes the single-change path, which can consult pendingChoice and open the
    // unmerged dialog; with several changes neither happens.
    if (c.size() == 1) {
      this.showSingleChange((FileChange)c.get(0));
    } else {
      // Keyed by FileChange, so equal changes collapse into one entry, and HashMap order means the
      // diffs open in no defined order.
      HashMap changesWithKind = new HashMap();
      Iterator iterator = c.iterator();

      while(iterator.hasNext()) {
        FileChange f = (FileChange)iterator.next();
        FileChangeFlags flags = new FileChangeFlags(f);
        DiffKind defaultDiffKind;
        // Unlike showSingleChange, an added and unmerged change here falls back to
        // HEAD_TO_WORKING_TREE without asking the user.
        if (flags.isAdded && flags.isUnmerged) {
          defaultDiffKind = DiffKind.HEAD_TO_WORKING_TREE;
        } else if (flags.isAdded && flags.isModified) {
          defaultDiffKind = DiffKind.INDEX_TO_WORKING_TREE;
        } else if (flags.isUnmerged && !this.repositoryOption.isCompareWithRepository()) {
          defaultDiffKind = DiffKind.HEAD_TO_INDEX;
        } else {
          defaultDiffKind = DiffKind.HEAD_TO_WORKING_TREE;
        }

        changesWithKind.put(f, defaultDiffKind);
      }

      iterator = changesWithKind.entrySet().iterator();

      while(iterator.hasNext()) {
        Map.Entry entry = (Map.Entry)iterator.next();
        // Opened as non-persistent, unlike the single-change and public paths.
        this.showDiffFor((FileChange)entry.getKey(), (DiffKind)entry.getValue(), false);
      }

    }
  }

  private void showDiffPair(@NotNull RepoRef ref1, @Nullable RepoRef ref2, DiffKind diffKind, boolean persistent) {
    if (ref1 == null) {
      $$$reportNull$$$0(3);
    }
    RepoRef url1 = ref1;
    // A missing second ref, or one from another repository, makes both sides come from ref1.
    if (ref2 == null || !Repos.sameRepository(ref1.getRepoContext(), ref2.getRepoContext())) {
      ref2 = ref1;
    }
    RepoRef url2 = (RepoRef)ref2;
    List cacheEntries;
    // The older side (index or HEAD) is taken from url2 and the newer side from url1.
    if (diffKind == DiffKind.INDEX_TO_WORKING_TREE) {
      cacheEntries = Collections.singletonList(new ConfigCacheEntry(CompareItem.indexOf(url2), CompareItem.workingCopyOf(url1)));
    } else if (diffKind == DiffKind.HEAD_TO_WORKING_TREE) {
      cacheEntries = Collections.singletonList(new ConfigCacheEntry(CompareItem.headOf(url2), CompareItem.workingCopyOf(url1)));
    } else {
      // Only these three diff kinds are handled; any other value throws UncheckedException before
      // anything is submitted.
      if (diffKind != DiffKind.HEAD_TO_INDEX) {
        throw new UncheckedException();
      }

      cacheEntries = Collections.singletonList(new ConfigCacheEntry(CompareItem.headOf(url2), CompareItem.indexOf(url1)));
    }

    // The repository context of ref1 is used even when ref2 was kept.
    this.compareHelper.submit(cacheEntries, this.repository, ref1.getRepoContext(), persistent, this.options, this.context, this.progress);
  }

  private void showTwoFileDiff(RepoRef ref1, boolean first, RepoRef ref2, boolean second) {
    boolean firstRevision = first;
    boolean secondRevision = second;
    RepoRef left = ref1;
    RepoRef right = ref2;
    // the side shown from HEAD always goes to the left
    if (!first && second) {
      left = ref2;
      right = ref1;
      firstRevision = true;
      secondRevision = false;
    }

    // Refs from different repositories can't share one queued entry, so they go straight to the
    // viewer as a FileDiffRequest.
    if (!Repos.sameRepository(left.getRepoContext(), right.getRepoContext())) {
      this.changeViewer.show(new FileDiffRequest(left, firstRevision, right, secondRevision, this.repository, this.options, this.dialogs));
    } else {
      // A true flag takes that side from HEAD, false from the working copy.
      CompareItem spec1 = firstRevision ? CompareItem.headOf(left) : CompareItem.workingCopyOf(left);
      CompareItem spec2 = secondRevision ? CompareItem.headOf(right) : CompareItem.workingCopyOf(right);
      List entries = Collections.singletonList(new ConfigCacheEntry(spec1, spec2));
      this.compareHelper.submit(entries, this.repository, left.getRepoContext(), true, this.options, this.context, this.progress);
    }

  }

  private void showSingleChange(FileChange change) {
    RepoRef rev = this.getRevisionOf(change);
    DiffKind diffKind;
    // A live revision means its HEAD is compared with the working copy at the change's repo ref,
    // under that ref's root context.
    if (rev != null) {
      LinkedRepoRef repoRef = change.getRepoRef();
      CompareItem left = CompareItem.headOf(rev);
      CompareItem right = CompareItem.workingCopyOf(repoRef);
      this.compareHelper.submit(Collections.singletonList(new ConfigCacheEntry(left, right)), this.repository, repoRef.getRootContext(), true, this.options, this.context, this.progress);
    } else {
      // A preset choice from pendingChoice overrides the flag-based defaults; null means none was
      // made.
      diffKind = (DiffKind)this.pendingChoice.get();
      if (diffKind == null) {
        FileChangeFlags flags = new FileChangeFlags(change);
        if (flags.isAdded && flags.isUnmerged) {
          // Added and unmerged: the user picks the diff kind, UnmergedChoiceListener takes over,
          // and this method returns without showing anything.
          UnmergedFileDialog dialog = new UnmergedFileDialog(change.getLocalRef().getPath(), this.dialogs);
          dialog.open(new UnmergedChoiceListener(this, change, dialog));
          return;
        }

        if (flags.isAdded && flags.isModified) {
          diffKind = DiffKind.INDEX_TO_WORKING_TREE;
        } else if (flags.isUnmerged && !this.repositoryOption.isCompareWithRepository()) {
          diffKind = DiffKind.HEAD_TO_INDEX;
        } else {
          diffKind = DiffKind.HEAD_TO_WORKING_TREE;
        }
      }

      this.showDiffFor(change, diffKind, true);
    }

  }

  private void showDiffFor(FileChange change, DiffKind diffKind, boolean rebuildNeeded) {
    this.showDiffPair(change.getRepoRef(), null, diffKind, rebuildNeeded);
  }

  void showChangesDialog(List c) {
    // Runs showChangesForEach behind a progress dialog sized by the number of changes.
    ProgressHelper.runWithProgress(c.size(), "Show Changes", "show changes for", "Show Changes", () -> this.showChangesForEach(c), this.dialogs);
  }

  final void compareTwoFiles(Collection c) {
    // Needs at least two elements and uses only the first two in iteration order; an added or
    // copied change is shown from HEAD.
    Iterator it = c.iterator();
    FileChange first = (FileChange)it.next();
    FileChange second = (FileChange)it.next();
    boolean firstAdd = this.isAddedOrCopied(first);
    boolean secondAdd = this.isAddedOrCopied(second);
    this.showTwoFileDiff(first.getRepoRef(), firstAdd, second.getRepoRef(), secondAdd);
  }

  private boolean isAddedOrCopied(FileChange change) {
    ChangeType changeType = change.getStatus();
    return changeType == ChangeType.ADDED || changeType == ChangeType.COPIED;
  }

  private List filterComparable(Collection c) {
    // Keeps the comparable changes in their original order.
    List result = new ArrayList(c.size());
    Iterator iterator = c.iterator();

    while(true) {
      FileChange f;
      do {
        if (!iterator.hasNext()) {
          return result;
        }

        f = (FileChange)iterator.next();
      } while(!this.isComparable(f));

      result.add(f);
    }
  }

  private boolean isComparable(FileChange f) {
    ChangeType changeType = f.getStatus();
    WorktreeState workStatus = f.getWorkStatus();
    EntryType submodule = f.getSubStatus();
    // A change is comparable outright when it is a gitlink or its status has an index entry,
    // unless it is untracked. Otherwise it is comparable only with no sub-status at all, or when
    // it is unmerged or renamed and its status has a working entry or it is a symlink.
    if (submodule != EntryType.GITLINK && !ChangeType.hasIndexEntry(changeType) || workStatus == WorktreeState.UNTRACKED) {
      if ((workStatus != WorktreeState.UNMERGED && workStatus != WorktreeState.RENAMED || !ChangeType.hasWorkingEntry(changeType) && submodule != EntryType.SYMLINK) && submodule != null) {
        return false;
      } else {
        return true;
      }
    } else {
      return true;
    }
  }

  private static void $$$reportNull$$$0(int index) {
    // Throws IllegalArgumentException for a null @NotNull argument.
    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
  }
}
