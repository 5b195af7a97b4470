/*
 * Action that opens file compares for the changes in a selected repo view. Enablement goes through
 * canShowChanges and execution through showChanges. A file-level filter gets the first chance to
 * handle the selection, and only when it declines are diff entries collected. After a bulk
 * confirmation, compareEntries picks a strategy: one HEAD file against the working copy, two files
 * against each other, or each file against its own previous state. Every strategy builds
 * ConfigCacheEntry pairs and submits them through one CompareQueue.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the changes of the selected files.
 */

final class ShowChangesHandler extends SelectAction {
    private final ChangeLookup lookup;
    final Progress listener;
    final ClientProvider logFacade;
    private final CompareSelection filter;
    final CommitCache listView;
    private final ProgressMonitor sink;
    final Listener2 tracker;
    final ContentResolver entries;
    final CompareQueue diffLauncher;

    public ShowChangesHandler(ChangeLookup lookup, Repo repoIndex, Progress listener, ClientProvider logFacade,
                              ContentResolver entries, CompareSelection filter, CommitCache listView,
                              ProgressMonitor sink, @NotNull Listener2 tracker) {

        super(repoIndex);
        this.lookup = lookup;
        this.listener = listener;
        this.logFacade = logFacade;
        this.entries = entries;
        this.filter = filter;
        this.listView = listView;
        this.sink = sink;
        this.tracker = tracker;

        // Built from the same progress listener passed in, so all compares from this handler share
        // one queue.
        diffLauncher = new CompareQueue(listener);

        // Runs after every field is set, so anything it reads from this handler is already
        // assigned.
        updateEnabled();
    }

    protected boolean canShowChanges(@NotNull final Repo selection) {

        // When the filter accepts the selected files the action is enabled, whether or not any
        // diff entries qualify.
        if (filter.compareSelection(getFiles(selection))){
            return true;
        }

        return collectEntries(selection).size() > 0;
    }

    protected void showChanges(@NotNull final Repo selection) {

        // A true result means the filter fully handled the files, so no entry compare follows.
        if (filter.handleSelectedFiles(getFiles(selection))){
            return;
        }

        final List list = collectEntries(selection);
        if (list.isEmpty()){
            return;
        }

        final RepoState repoState = selection.getRepoState(false);
        final boolean headSelected = isHeadSelected(selection);

        // The count of entries is shown in the confirmation, and compares start only if the user
        // confirms.
        BulkOperation.confirmAndRun(list.size(),"Show Changes", "show changes for",
                "Show Changes", () -> compareEntries(list, repoState, headSelected),
                sink);
    }

    private Collection getFiles(@NotNull Repo selection){

        FileChanges changes = selection.getPrimaryFiles();
        // The secondary files are used whenever the primary set's type is not 1.
        if (changes.getType() != 1) {
            changes = selection.getSecondaryFiles();
        }
        return changes.getFiles();
    }

    /**
     * Starts a compare for the list of entries passed.
     */

    private void compareEntries(@NotNull List entries, @NotNull Repository3 repo, boolean headSelected) {

        // One entry with HEAD selected is compared old side against the working copy, but only
        // when the change index lists it as a modified file.
        if (entries.size() == 1 && headSelected) {
            DiffEntry entry = (DiffEntry)entries.get(0);
            ChangeIndex changeIndex = lookup.getChangeIndex();
            if (changeIndex != null && hasCompareInfo(changeIndex, entry)) {
                CompareItem left = toSide(entry, true);
                CompareItem right = CompareItem.workingCopyOf(entry.getUrl());
                List compares = Collections.singletonList(new ConfigCacheEntry(left, right));
                diffLauncher.submit(compares, this.entries, repo, true, logFacade, listView, tracker);
                return;
            }
        }

        // Pairs are ordered by side so the RIGHT entry becomes the theirs argument; for example a
        // LEFT and b RIGHT gives comparePair(a, b).
        if (entries.size() == 2){

            DiffEntry a = (DiffEntry)entries.get(0);
            DiffEntry b = (DiffEntry)entries.get(1);

            SideKind r1 = a.getSide();
            SideKind r2 = b.getSide();

            if (r1 == SideKind.RIGHT && r2 != SideKind.RIGHT) {
                comparePair(b, a, repo, tracker);
            } else if (r1 != SideKind.RIGHT && r2 == SideKind.RIGHT) {
                comparePair(a, b, repo, tracker);
            } else if (((r1 == SideKind.RIGHT) == (r2 != SideKind.RIGHT))
                    && ((r1 == SideKind.LEFT) == (r2 != SideKind.LEFT))) {
                comparePair(r1 != SideKind.RIGHT ? a : b,
                        r1 != SideKind.LEFT ? a : b, repo, tracker);
            } else {
                // Both RIGHT, both LEFT, or neither side marked leaves the order unclear, so the
                // user picks a pair compare or separate compares.
                ChoiceDialog choiceDialog =
                        new ChoiceDialog("sgLogCompareSelectedFilesAgainstEachOther",
                                "Compare",
                                "Do you want to compare the selected files against each other?",
                                "You may compare the selected files against each other or open up two separate " +
                                        "compares for each file against its previous state.",
                                "Compare With Each Other", "Compare Separately",
                                true, false, sink);

                choiceDialog.open(new CompareChoiceListener(this, repo, a, b, entries));
            }
        } else {
            // Any count other than two, including one entry that failed the HEAD check, compares
            // each entry with its own previous state.
            compareAll(entries, repo, tracker);
        }
    }

    /**
     * Returns true if the change index has info for the entry with the expected kind and status.
     *
     * @param changeIndex to retrieve change info from.
     * @param entry being compared.
     * @return true if matching change info found for the entry passed.
     */

    private boolean hasCompareInfo(ChangeIndex changeIndex, DiffEntry entry) {
        UrlFactory path = entry.getPath();
        ChangeInfo info = changeIndex.getInfo(path);
        // Only a MODIFIED FILE counts; a null info, a directory or another status gives false.
        return info != null
                && info.getEntryKind() == EntryKind.FILE
                && info.getStatus() == ChangeKind.MODIFIED;
    }

    void compareAll(@NotNull List entries, @NotNull Repository3 repo, @NotNull Listener2 tracker) {
        final List compares = new ArrayList();
        for (Iterator i = entries.iterator(); i.hasNext();){
            DiffEntry entry = (DiffEntry)i.next();
            CompareItem left = toSide(entry, true);
            CompareItem right = toSide(entry, false);
            compares.add(new ConfigCacheEntry(left, right));
        }
        // The single-compare flag is true only for a list of exactly one entry.
        diffLauncher.submit(compares, this.entries, repo, entries.size() == 1, logFacade, listView, tracker);
    }

    void comparePair(DiffEntry mine, DiffEntry theirs, @NotNull Repository3 repo,
                             @NotNull Listener2 tracker) {
        // Mine uses its old side when it is marked LEFT and its new side otherwise, while theirs
        // always uses its new side.
        final CompareItem left = toSide(mine, mine.getSide() == SideKind.LEFT);
        final CompareItem right = toSide(theirs, false);
        final List list = Collections.singletonList(new ConfigCacheEntry(left, right));
        diffLauncher.submit(list, entries, repo, true, logFacade, listView, tracker);
    }

    private List collectEntries(@NotNull Repo selection) {
        List items = selection.getSelectedChanges();
        // An empty selection falls back to every change in the view.
        if (items.size() == 0) {
            items = selection.getAllChanges();
        }
        // The change index is only consulted for one item with HEAD selected, matching the
        // working-copy case in compareEntries.
        ChangeIndex index =
                items.size() == 1 && isHeadSelected(selection)
                        ? lookup.getChangeIndex() : null;

        ArrayList result = new ArrayList();
        // Iterates over a copy, so the result does not depend on later changes to the selection's
        // list.
        for (Iterator i = new ArrayList(items).iterator(); i.hasNext();) {
            DiffEntry entry = (DiffEntry)i.next();
            if (entry == null){
                continue;
            }
            ChangeKind side = entry.getChangeKind();
            // Keeps MODIFIED or RENAMED entries that either have an old source or, in the single
            // HEAD case, compare info in the index.
            if ((side == ChangeKind.MODIFIED || side == ChangeKind.RENAMED)
                    && (DiffEntry.getOldSource(entry) != null || index != null && hasCompareInfo(index, entry))) {
                result.add(entry);
            }
        }
        return result;
    }

    private static boolean isHeadSelected(@NotNull Repo selection) {
        // Compares by reference against RefName.HEAD.
        return selection.getRefName(false) == RefName.HEAD;
    }

    @Nullable
    private static CompareItem toSide(DiffEntry entry, boolean left) {
        SideType side;
        RepoRef path;
        if (left) {
            side = entry.getOldSide();
            path = entry.getOldUrl();
        } else {
            side = entry.getNewSide();
            path = entry.getUrl();
        }
        // Returns null when the chosen side or its URL is missing.
        if (side != null && path != null) {
            return new CompareItem(toType(side, entry), path, false);
        }
        return null;
    }

    @Nullable
    private static Date getDate(DiffEntry entry, RepoContext repo) {
        CommitSide revision = entry.getRevisionRef();
        // Entries without a revision ref have no date; otherwise the date comes from that commit
        // in the repo's commit log.
        if (revision == null) {
            return null;
        }
        return repo.getCommitLog().getCommit(revision.getCommit()).getDate();
    }

    @NotNull
    private static SideType toType(SideType side, DiffEntry entry) {
        // A working-tree side becomes the index side when the entry's index mode is index.
        if (side == SideType.WORKING_TREE) {
            return entry.getIndexMode() == IndexMode.index ? SideType.INDEX : SideType.WORKING_TREE;
        }
        if (side instanceof CommitSide) {
            return SideType.ofCommit(((CommitSide)side).getCommit());
        }
        // Sides that are neither the working tree nor a commit have no compare type.
        throw new UnexpectedTypeException();
    }

    @Override
    protected boolean isEnabledFor(@NotNull Selectable object) {
        return canShowChanges((Repo)object);
    }

    @Override
    protected void runOnObject(@NotNull Object object) {
        showChanges((Repo)object);
    }

}
