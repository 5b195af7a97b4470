/*
 * Line action labels for the index against working tree comparison. The reversed direction reverts
 * working tree changes, the forward direction stages them, and the selection labels are fixed. The
 * view installs these labels while its compare type is UNSTAGED.
 */
package norterex;

/**
 * Labels for the stage and revert actions.
 *
 */
class RevertLabels extends StageActionLabels {
    final ChangeCompareView owner;

    RevertLabels(ChangeCompareView owner) {
        this.owner = owner;
    }

    @Override
    public String getInnerlineLabel() {
        return isReversed() ? "Revert Innerline Change"
                              : "Stage Innerline Change";
    }

    @Override
    public String getLineLabel() {
        return isReversed() ? "Revert Line" : "Stage Line";
    }

    @Override
    public String getHunkLabel() {
        return isReversed() ? "Revert Hunk"
                              : "Stage Hunk";
    }

    @Override
    public String getHunkDeletionLabel() {
        // A reversed deletion hunk is labelled like any other reverted hunk.
        return isReversed() ? "Revert Hunk"
                              : "Stage Hunk Deletion";
    }

    @Override
    public String getStageSelectionLabel() {
        return "Stage Selection";
    }

    @Override
    public String getRevertSelectionLabel() {
        return "Revert Selection";
    }

}
