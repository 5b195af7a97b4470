/*
 * Check action for the include-ignored switch. Each run inverts the model's value, and on context
 * changes its checked state is read back from the model.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Toggles show ignored files.
 *
 */
final class IncludeIgnoredToggle extends ContextToggleAction {
    private final IncludeIgnoredModel ignoreIncludedModel;

    public IncludeIgnoredToggle(@NotNull ActionContext context, IncludeIgnoredModel ignoreIncludedModel) {
        super(context);
        this.ignoreIncludedModel = ignoreIncludedModel;
        setToggle(true);
        initialize();
    }

    protected boolean isEnabled(@NotNull ActionContext context) {
        return true;
    }

    protected void toggleIncludeIgnored(@NotNull ActionContext context) {
        // Reads the model and then writes it, so the flip is relative to the value at the moment
        // of the click.
        ignoreIncludedModel.setIncludeIgnored(!ignoreIncludedModel.isIncludeIgnored());
    }

    @Override
    public void contextChanged() {
        super.contextChanged();
        // Keeps the checked state in step with the value the view stores.
        setSelected(ignoreIncludedModel.isIncludeIgnored());
    }

    @Override
    protected void perform(@NotNull Object context) {
        toggleIncludeIgnored((ActionContext) context);
    }

    @Override
    protected boolean isEnabled(@NotNull Object context) {
        return isEnabled((ActionContext) context);
    }

}
