/*
 * Shows a banner saying a file or submodule is in a conflicted state, naming that state, with five
 * attached buttons. The item is set through setConflictedItem, which rewrites the text, adjusts
 * button visibility and refreshes layout. The banner counts as enabled only while an item is set.
 * Buttons are attached by initButtons, so sizing copes with them still being absent.
 */
package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ConflictBannerPanel extends ActionBannerBase {
    private StyledText bannerText;
    private Button resolveButton;
    private Button leftButton;
    private Button middleButton;
    private Button rightButton;
    private Button extraButton;
    @Nullable
    private ConflictedEntry conflictedItem;

    public ConflictBannerPanel() {
    }

    @Override
    protected void buildControls(@NotNull Composite parent) {
        ControlNamer.setName("banner", parent);
        this.bannerText = this.createBannerText();
    }

    @Override
    protected boolean isBannerEnabled(boolean baseEnabled) {
        // With no conflicted item the banner reports disabled even when the base class would
        // enable it.
        return this.conflictedItem != null && baseEnabled;
    }

    @Override
    protected Point computeSize() {
        Point textSize = this.measureText(this.bannerText, true);
        Point resolveSize = this.buttonSize(this.resolveButton);
        Point leftSize = this.buttonSize(this.leftButton);
        Point midSize = this.buttonSize(this.middleButton);
        Point rightSize = this.buttonSize(this.rightButton);
        Point extraSize = this.buttonSize(this.extraButton);
        // Buttons sit in one row, so width is the sum of the five button widths; the text width is
        // not added, only its height takes part below.
        int width = resolveSize.x + leftSize.x + midSize.x + rightSize.x + extraSize.x;
        int height = HeightCalculator.max(textSize.y, resolveSize.y, leftSize.y, midSize.y, rightSize.y, extraSize.y);
        return new Point(width, height);
    }

    @Override
    protected void layoutButtons() {
        // Every button is hidden here and only the text is made visible, so at this step the text
        // alone stays shown.
        this.hideButton(this.extraButton);
        this.hideButton(this.rightButton);
        this.hideButton(this.middleButton);
        this.hideButton(this.leftButton);
        this.hideButton(this.resolveButton);
        this.setTextVisible(this.bannerText, true);
    }

    /**
     * Each of the five buttons is looked up by its id from the provider and attached; until this
     * runs the button fields are null.
     */
    public void initButtons(ButtonProvider bp) {
        this.resolveButton = this.attachButton(bp.getButton(ButtonIds.RESOLVE));
        this.leftButton = this.attachButton(bp.getButton(ButtonIds.LEFT));
        this.middleButton = this.attachButton(bp.getButton(ButtonIds.MIDDLE));
        this.rightButton = this.attachButton(bp.getButton(ButtonIds.RIGHT));
        this.extraButton = this.attachButton(bp.getButton(ButtonIds.EXTRA));
    }

    public void setConflictedItem(@Nullable ConflictedEntry item) {
        // Skips all work when both the old and the new item are null, so clearing an already empty
        // banner does not refresh the layout again.
        if (this.conflictedItem != null || item != null) {
            this.conflictedItem = item;
            if (this.conflictedItem != null) {
                MessageDisplay.show("The " + (this.conflictedItem.isSubmodule() ? "submodule" : "file") + " is in *Conflicted (" + this.conflictedItem.getState().toString() + ")* state.", new MessageStyle(), this.bannerText);
            }

            // Submodules hide the resolve and right buttons; a null item counts as not a
            // submodule, so both become visible again.
            boolean submodule = this.conflictedItem != null && this.conflictedItem.isSubmodule();
            // Visibility is changed only once both buttons exist, so calling this before
            // initButtons leaves them untouched.
            if (this.resolveButton != null && this.rightButton != null) {
                this.resolveButton.setVisible(!submodule);
                this.rightButton.setVisible(!submodule);
            }
            this.refreshLayout();
        }
    }

    @NotNull
    private Point buttonSize(@Nullable Button button) {
        // A fixed 30 by 10 size stands in for a button not yet attached, which keeps computeSize
        // usable before initButtons.
        return button != null ? this.measureButton(button) : new Point(30, 10);
    }
}
