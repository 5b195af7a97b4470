/*
 * Hosts a commit log inside a panel by handing construction, loading, reloading and filtering to
 * one LogPanelDelegate built by the constructor. Subclasses fill it through populate, which
 * loadContent calls. A refresh reloads the delegate, then runs the subclass callback and marks the
 * panel loaded. The panel is enabled only when it is both loaded and active. Table clicks record
 * the ref under the pointer before the event handler runs, and selection changes re-run
 * updateView.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractLogPanel extends BasePanel {
    private final LogPanelDelegate delegate;

    /**
     * Holds the latest requested activity, even while the panel cannot yet be enabled.
     */
    private boolean active;
    /**
     * Turns true only inside the reload completion; until then setActive keeps the panel disabled.
     */
    private boolean loaded;

    /**
     * Ref under the pointer at the last table event, or null when the selection did not hold
     * exactly one commit.
     */
    @Nullable
    private RefAtPoint selection;

    protected abstract void populate(LogPanelDelegate delegate) throws LoadException;

    protected AbstractLogPanel(@NotNull RepoState repoState, @NotNull String id, @NotNull String name,
                               @NotNull String tooltip, @Nullable Image icon, @NotNull LogOptions options,
                               @NotNull ChooserContext ctx, @NotNull ProgressMonitor progressMonitor) {

        super(268437616, id, name, tooltip, icon, progressMonitor);

        // Panels start active but not loaded, so they stay disabled until the first reload
        // completes and then enable at once.
        active = true;

        // Passes false for preselecting the last commit, and ties the delegate to this panel
        // through a PanelListener and to this shell's display.
        delegate = new LogPanelDelegate(repoState, repoState.getSettings(), options, ctx, false,
                new DisplayHelper(getShell().getDisplay()), new PanelListener(this), progressMonitor);
    }

    protected AbstractLogPanel(@NotNull RepoState repoState, @NotNull String id, @NotNull String name,
                               @NotNull String tooltip, @Nullable Image icon, @NotNull LogOptions options,
                               @NotNull ChooserContext ctx, boolean preselectLastCommit,
                               @NotNull ProgressMonitor progressMonitor) {

        super(268437616, id, name, tooltip, icon, progressMonitor);

        active = true;

        delegate = new LogPanelDelegate(repoState, repoState.getSettings(), options,
                ctx, preselectLastCommit, new DisplayHelper(getShell().getDisplay()), new PanelListener(this), progressMonitor);
    }

    /**
     * Builds the delegate from a repository and remote config rather than from a RepoState and its
     * settings.
     */
    protected AbstractLogPanel(@NotNull Repository3 repository, @NotNull RemoteConfig2 remote,
                               @NotNull String id, @NotNull String name, @NotNull String tooltip, @Nullable Image icon,
                               @NotNull LogOptions options, @NotNull ChooserContext ctx,
                               @NotNull ProgressMonitor progressMonitor) {

        super(268437616, id, name, tooltip, icon, progressMonitor);

        active = true;

        delegate = new LogPanelDelegate(repository, remote, options, ctx, false,
                new DisplayHelper(getShell().getDisplay()), new PanelListener(this), progressMonitor);
    }

    @Override
    protected final void loadContent() throws LoadException {
        populate(delegate);
    }

    @Override
    protected final void onRefresh() {
        super.onRefresh();
        // Taken before the reload starts, so the callback in effect at refresh time is the one run
        // when the reload completes.
        Runnable callback = getRefreshCallback();
        delegate.reload(() -> {
            callback.run();
            // Set after the callback, so the callback still runs while the panel counts as
            // unloaded; applyEnabled(active) then equals loaded && active.
            loaded = true;
            applyEnabled(active);
        });
    }

    @Override
    protected final void setActive(boolean active) {
        this.active = active;
        // Example: setActive(true) before any reload gives applyEnabled(false); the completed
        // reload later enables the panel.
        applyEnabled(loaded && active);
    }

    @Override
    protected void onSizeChanged(int changed) {
        super.onSizeChanged(changed);
    }

    protected void applyEnabled(boolean enabled){
        super.setActive(enabled);
    }

    @NotNull
    protected Runnable getRefreshCallback(){
        return NoOp.INSTANCE;
    }

    protected final LogPanelDelegate getDelegate() {
        return delegate;
    }

    @Nullable
    protected final RefAtPoint getSelection() {
        return selection;
    }

    protected Control createControl(Composite parent) {

        Control control = delegate.createControl(parent);

        LogGraphPanel graphPanel = delegate.getGraphPanel();

        UiAction eventHandler = getEventHandler();

        graphPanel.addTableListener(event -> {
            Set<GraphNode> selectedNodes = graphPanel.getSelectedCommitSet();
            // Selection is set from the click point only when one node is selected and is cleared
            // otherwise, so handlers never see a ref from an earlier selection.
            selection = selectedNodes.size() == 1 ?
                    graphPanel.findRefAt(new Point(event.x, event.y), selectedNodes.iterator().next())
                    : null;
            // Runs after selection is updated so the handler reads the ref for this event.
            eventHandler.run();
        }, getEventHandler());

        // Each selection change routes through updateView, which subclasses may override, before
        // updateContent.
        graphPanel.addSelectionListener(() -> updateView());

        return control;
    }

    protected UiAction getEventHandler() {
        return getHandler();
    }

    protected void updateView(){
        updateContent();
    }

    protected void applyFilter(LogFilter filter){
        delegate.setFilter(filter);
    }
}
