/*
 * Radio action standing for one compare type. Selecting it writes that type through the
 * CompareTypeModel. When the shared ActionContext changes, it marks itself selected if the model's
 * type equals its own.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Toggles selection of compare type.
 *
 */
final class CompareTypeToggle extends ContextToggleAction {
    private final CompareType compareType;
    private final CompareTypeModel compareModel;

    public CompareTypeToggle(@NotNull ActionContext context, @NotNull CompareType compareType, CompareTypeModel compareModel) {
        super(context);
        this.compareModel = compareModel;
        this.compareType = compareType;
        setRadio(true);
        setToggle(true);
        // Called only after both fields are assigned.
        initialize();
    }

    protected boolean isEnabled(@NotNull ActionContext context) {
        // Always enabled, in either mode.
        return true;
    }

    protected void selectCompareType(@NotNull ActionContext context) {
        compareModel.setCompareType(compareType);
    }

    @Override
    public void contextChanged() {
        super.contextChanged();
        // Keeps the two radio toggles consistent: only the one matching the model's type is
        // selected.
        setSelected(compareModel.getCompareType() == compareType);
    }

    @Override
    protected void perform(@NotNull Object context) {
        selectCompareType((ActionContext) context);
    }

    @Override
    protected boolean isEnabled(@NotNull Object context) {
        return isEnabled((ActionContext) context);
    }

}
