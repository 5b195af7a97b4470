package norterex;

import java.time.Clock;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Output panel of a window: the messages and command lines of the git commands the window ran, each line
 * headed by the time it was reported.
 */
final class OutputPanel extends Reporter implements MessageTemplateModel {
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

    @NotNull
    public PanelDescriptor createPanel(@NotNull String id, @NotNull PanelSelection panelSelection) {
        return PanelDescriptor.of(id, parent -> {
            Text control = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
            synchronized (OutputPanel.this.output) {
                control.setText(OutputPanel.this.output.toString());
            }
            control.addListener(SWT.FocusIn, event -> panelSelection.setSelected(id));
            control.addListener(SWT.MenuDetect, event -> {
                if (OutputPanel.this.menu != null && OutputPanel.this.actions != null) {
                    MenuPopup.show(control, List.of(OutputPanel.this.menu), OutputPanel.this.actions, event.x, event.y);
                }
            });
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
