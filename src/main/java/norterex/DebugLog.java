package norterex;

import java.text.DateFormat;
import java.time.Clock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Debug Log panel of a Log window (development builds only): the messages the window's models report while
 * they load, each line headed by the time it was reported.
 */
final class DebugLog extends Reporter {
    static final boolean ENABLED = DebugFlags.isDevelopment();

    private final OutputPanel lines = new OutputPanel(() -> new Formats(DateFormat.getTimeInstance(DateFormat.MEDIUM)), Clock.systemDefaultZone());
    private final PanelSelection panelSelection = new PanelSelection();
    @Nullable
    private SectionContainer container;

    @Override
    public void report(@NotNull String message) {
        this.lines.report(message);
    }

    @NotNull
    public PanelDescriptor createView(@NotNull String id, @NotNull SectionContainer container) {
        this.container = container;
        return this.lines.createPanel(id, this.panelSelection);
    }

    /**
     * Lays out the window's sections and gives the panel the focus.
     */
    public void show() {
        if (this.container != null) {
            this.container.layout();
        }
        this.lines.focus();
    }
}
