/*
 * Connects the radio toggles to the view: reads the view's compareType field directly and, on a
 * change, resets the revert confirmation before calling setCompareType.
 */
package norterex;

/**
 * Accesses compare type of the change compare view.
 *
 */
class CompareTypeAccessor implements CompareTypeModel {
    final ChangeCompareView owner;

    CompareTypeAccessor(ChangeCompareView owner) {
        this.owner = owner;
    }

    @Override
    public CompareType getCompareType() {
        return owner.compareType;
    }

    @Override
    public void setCompareType(CompareType compareType) {
        owner.resetRevertConfirm();
        owner.setCompareType(compareType);
    }
}
