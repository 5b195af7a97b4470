/*
 * Wraps one commit-details view for a single ChangeNode, filling it through two writer callbacks
 * that the git runner runs. showItem clears the callbacks' target, then chooses one of three
 * paths: no commit content resets the view, content without tree info shows the plain commit text,
 * and content with tree info shows the full commit plus the item's history. The callbacks object
 * is built before the control and attached to it right after creation.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class DetailPane {
    private final Control control;
    private final CommitDetailsPane viewModel;
    private final GitTaskRunner gitRunner;
    private final PaneState callbacks;
    @NotNull
    private final ViewContext context;
    /**
     * Holds the last item passed to showItem, set before any branch runs, so it is updated even
     * when the view is only reset.
     */
    ChangeNode currentSelection;

    public DetailPane(Session session, GitTaskRunner gitRunner, Executor executor, ProgressMonitor progressMonitor, Composite parent, @NotNull ViewContext context) {
        this.gitRunner = gitRunner;
        this.context = context;
        this.viewModel = new CommitDetailsPane(session);
        this.callbacks = new TargetPropertyHandler(this, executor, progressMonitor, context);
        this.control = this.viewModel.createControl(this.callbacks, parent);
        // The callbacks get the control only after the view model created it, since the control
        // needs the callbacks as an argument.
        this.callbacks.attachControl(this.control);
    }

    public Control getControl() {
        return this.control;
    }

    public void reset() {
        this.viewModel.clear();
    }

    public void showItem(@NotNull ChangeNode item) {
        // Clears the commit id and subject first, so a reset or a plain commit view never keeps
        // the previous item's target.
        this.callbacks.update((CommitId)null, (String)null);
        this.currentSelection = item;
        CommitId content = item.getContent();
        if (content == null) {
            this.reset();
        } else {
            CommitInfo info = item.getTreeEntry();
            if (info == null) {
                // With no tree info there is no ref or revision to show, so both are null and the
                // second section is written empty.
                this.viewModel.setDetails((String)null, (String)null, (ic) -> {
                    String commit = this.gitRunner.showCommit(false, content, (String)null, false, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, ic);
                    ic.write(commit);
                    // A note is appended after the commit text when the item reports its content
                    // missing, worded for a submodule.
                    if (item.isContentMissing()) {
                        ic.write("Submodule does not exist!");
                    }

                 }, (ic) -> ic.write(""));
            } else {
                String branchRef = info.getRef();
                String path = info.getPath();
                String commitUrl = this.context.urlBuilder.getCommitUrl(item.getFile(), content);
                // The first callback writes the commit with ref, revision, parent, path, author
                // and date; the second writes the item's history by file name with no commit
                // range.
                this.viewModel.setDetails(branchRef, info.getRevision(), (ic) -> this.gitRunner.showCommit(false, info.getId(), commitUrl, false, branchRef, info.getRevision(), info.getParent(), path, info.getAuthor(), info.getDate(), ic), (ic) -> {
                    ItemInfo itemHistory = item.getHistory();
                    this.gitRunner.showItemDetails(info.getFileName(), itemHistory, (CommitRange)null, ic);
                 });
                // Only this branch gives the callbacks a real commit id and subject.
                this.callbacks.update(info.getId(), info.getSubject());
            }
        }
    }
}
