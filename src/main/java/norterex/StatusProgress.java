package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the progress of the project window's refreshes and loads (the progress keys given) in its status bar.
 */
final class StatusProgress implements ClientFlags {
    @NotNull
    private final StatusBar statusBar;

    StatusProgress(@NotNull StatusBar statusBar, @NotNull List keys) {
        this.statusBar = statusBar;
    }

    @Override
    public boolean isCancelled() {
        return this.statusBar.isCancelled();
    }

    @Override
    public void setText(@Nullable String text) {
        this.statusBar.setText(text);
    }

    @Override
    public void setSelection(long done, long total) {
        this.statusBar.setSelection(done, total);
    }
}
