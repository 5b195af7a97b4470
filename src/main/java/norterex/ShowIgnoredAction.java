/*
 * A checkable action bound to a repo: its check mark starts from the model's include-ignored flag,
 * it is enabled only while the repo is open, and running it writes the check state back to the
 * model.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows or hides the ignored files in the file lists of the Log window.
 */
final class ShowIgnoredAction extends SelectAction<Repo> {
    @NotNull
    private final IncludeIgnoredModel model;

    ShowIgnoredAction(@NotNull IncludeIgnoredModel model, @NotNull ServiceContext services, @NotNull Repo repo) {
        super(repo);
        this.model = model;
        setTitle("Show Ignored Files");
        setCheckable(true);
        setChecked(model.isIncludeIgnored());
        updateState();
    }

    @Override
    protected boolean isEnabledFor(@NotNull Repo repo) {
        return repo.isOpen();
    }

    @Override
    protected void runOnObject(@NotNull Repo repo) {
        this.model.setIncludeIgnored(isChecked());
    }
}
