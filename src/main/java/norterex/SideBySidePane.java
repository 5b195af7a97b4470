/*
 * Places two DetailPane views next to each other inside one FillLayout container and paints a
 * one-pixel line between them. Both panes share one GitTaskRunner built over the context's commit
 * cache and get the same session, executor and callbacks. applyModel shows a pair's first item on
 * the left and its second on the right, and reset clears both.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class SideBySidePane {
    private final Composite container;
    private final DetailPane leftPane;
    private final DetailPane rightPane;

    public SideBySidePane(ViewContext ctx, ColorProvider colorProvider, Composite parent) {
        this.container = new Composite(parent, 4456448);
        ControlNamer.setName("inherit", this.container);
        FillLayout layout = new FillLayout();
        // A one-pixel spacing leaves exactly the gap that the paint listener fills with the
        // separator colour.
        layout.spacing = 1;
        this.container.setLayout(layout);
        // One runner is created and handed to both panes, so they share its commit cache instead
        // of each building its own.
        GitTaskRunner gitRunner = new GitTaskRunner(ctx.commitCache);
        this.leftPane = new DetailPane(ctx.session, gitRunner, ctx.executor, ctx.uiCallbacks, this.container, ctx);
        this.rightPane = new DetailPane(ctx.session, gitRunner, ctx.executor, ctx.uiCallbacks, this.container, ctx);
        Control leftControl = this.leftPane.getControl();
        // paints a one-pixel separator line right of the left pane
        this.container.addListener(9, (e) -> {
            Point size = leftControl.getSize();
            e.gc.setBackground(colorProvider.getColor(this.container));
            // The left control's width is used as the x position, so the line lands in the
            // one-pixel gap after it and spans its full height.
            e.gc.fillRectangle(size.x, 0, 1, size.y);
        });
    }

    public Control getContainer() {
        return this.container;
    }

    /**
     * The left pane always gets changePair.first and the right pane changePair.second.
     */
    public void applyModel(@NotNull ChangePair changePair) {
        this.leftPane.showItem(changePair.first);
        this.rightPane.showItem(changePair.second);
    }

    public void reset() {
        this.leftPane.reset();
        this.rightPane.reset();
    }
}
