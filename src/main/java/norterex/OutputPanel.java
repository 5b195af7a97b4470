package norterex;

import java.time.Clock;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Output panel of a window: the messages and command lines of the git commands the window ran, each line
 * headed by the time it was reported.
 */
final class OutputPanel extends Reporter implements MessageTemplateModel, MenuProvider {
    @NotNull
    private final DateFormatSource dateFormats;
    @NotNull
    private final Clock clock;
    private final StringBuilder output = new StringBuilder();
    @Nullable
    private Text text;
    @Nullable
    private MenuModel menu;
    @Nullable
    private ButtonProvider actions;
    @NotNull
    private final CheckableAction menuAction = new CheckableAction("Output Menu") {
        @Override
        protected void onToggle() {
            Text control = OutputPanel.this.text;
            if (control != null && !control.isDisposed()) {
                Point location = control.toDisplay(0, 0);
                showMenu(control, location.x, location.y);
            }
        }
    };

    OutputPanel(@NotNull DateFormatSource dateFormats, @NotNull Clock clock) {
        this.dateFormats = dateFormats;
        this.clock = clock;
    }

    @Override
    public void report(@NotNull String message) {
        String line = this.dateFormats.getFormats().getDateFormat().format(new Date(this.clock.millis())) + " " + message + "\n";
        synchronized (this.output) {
            this.output.append(line);
        }
        Text control = this.text;
        if (control != null && !control.isDisposed()) {
            control.getDisplay().asyncExec(() -> {
                if (!control.isDisposed()) {
                    control.append(line);
                }
            });
        }
    }

    /**
     * Each line a git command writes goes to the panel too.
     */
    @Override
    public void show(@NotNull String line) {
        report(line);
    }

    @NotNull
    public PanelDescriptor createPanel(@NotNull String id, @NotNull PanelSelection panelSelection) {
        return PanelDescriptor.of(id, parent -> {
            Text control = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
            synchronized (OutputPanel.this.output) {
                control.setText(OutputPanel.this.output.toString());
            }
            control.addListener(SWT.FocusIn, event -> panelSelection.setSelected(id));
            control.addListener(SWT.MenuDetect, event -> showMenu(control, event.x, event.y));
            OutputPanel.this.text = control;
            return control;
        });
    }

    /**
     * The context menu of the panel's text, with the window's actions.
     */
    public void setActions(@NotNull MenuModel menu, @NotNull ButtonProvider actions) {
        this.menu = menu;
        this.actions = actions;
    }

    /**
     * Shows the panel's context menu at its text's top-left corner.
     */
    @Override
    @NotNull
    public CheckableAction getMenuAction() {
        return this.menuAction;
    }

    /**
     * The panel's context menu lists the toolbar's buttons but the one of its own menu, run with the given actions.
     */
    @Override
    public void fillToolbar(@NotNull ToolbarModel toolbar, @NotNull ButtonProvider actions) {
        MenuModel buttons = new MenuModel("Output");
        MenuContext labels = new MenuContext();
        for (ActionId id : toolbar.getButtons()) {
            if (actions.getAction(id) != this.menuAction) {
                buttons.addKnownAction(id, labels);
            }
        }
        setActions(buttons, actions);
    }

    private void showMenu(@NotNull Text control, int x, int y) {
        if (this.menu != null && this.actions != null) {
            MenuPopup.show(control, List.of(this.menu), this.actions, x, y);
        }
    }

    /**
     * Gives the panel's text the focus, where the panel is shown.
     */
    public void focus() {
        if (this.text != null && !this.text.isDisposed()) {
            this.text.setFocus();
        }
    }

    @NotNull
    public PanelDescriptor createView(@NotNull String id, @NotNull SharedState state) {
        return createPanel(id, state.getPanelSelection());
    }

    /**
     * Empties the panel.
     */
    @Override
    @NotNull
    public Command createCommand() {
        return new PanelCommand(this::clear);
    }

    public void clear() {
        synchronized (this.output) {
            this.output.setLength(0);
        }
        if (this.text != null && !this.text.isDisposed()) {
            this.text.setText("");
        }
    }

    public void dispose() {
        if (this.text != null && !this.text.isDisposed()) {
            this.text.dispose();
        }
        this.text = null;
    }
}
