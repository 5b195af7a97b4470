/*
 * Line action labels for the HEAD against index comparison, installed when the compare type is not
 * UNSTAGED. Reversed actions unstage and forward actions stage.
 */
package norterex;

class StageLabels extends StageActionLabels {
    final ChangeCompareView owner;

    StageLabels(ChangeCompareView owner) {
        this.owner = owner;
    }

    @Override
    public String getInnerlineLabel() {
        return isReversed() ? "Unstage Innerline Change"
                              : "Stage Innerline Change";
    }

    @Override
    public String getLineLabel() {
        return isReversed() ? "Unstage Line" : "Stage Line";
    }

    @Override
    public String getHunkLabel() {
        return isReversed() ? "Unstage Hunk"
                              : "Stage Hunk";
    }

    @Override
    public String getHunkDeletionLabel() {
        // Reversed deletion hunks share the plain unstage label.
        return isReversed() ? "Unstage Hunk"
                              : "Stage Hunk Deletion";
    }

    @Override
    public String getStageSelectionLabel() {
        // Empty: this comparison offers no stage-selection label, only unstage.
        return "";
    }

    @Override
    public String getRevertSelectionLabel() {
        return "Unstage Selection";
    }

}
