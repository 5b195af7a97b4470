/*
 * Connects the include-ignored toggle to the view: reads the view's includeIgnored field directly
 * and, on a change, resets the revert confirmation before calling setIncludeIgnored.
 */
package norterex;

/**
 * Accesses ignored file switch of the change compare view.
 *
 */
class IncludeIgnoredAccessor implements IncludeIgnoredModel {
    final ChangeCompareView owner;

    IncludeIgnoredAccessor(ChangeCompareView owner) {
        this.owner = owner;
    }

    @Override
    public boolean isIncludeIgnored() {
        return owner.includeIgnored;
    }

    @Override
    public void setIncludeIgnored(boolean includeIgnored) {
        owner.resetRevertConfirm();
        owner.setIncludeIgnored(includeIgnored);
    }
}
