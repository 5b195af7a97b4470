/*
 * Menu item that marks the current HEAD bad; a null commit stands for HEAD, and the item applies
 * only when the bisect state allows that mark.
 */
package norterex;

class BisectBadMenuItem extends BisectMenuAction {
	BisectBadMenuItem(ActionContext context, ServiceContext services) {
		super(context, services);
	}

	@Override
	protected boolean isApplicableTo(BisectState result) {
		return result.canMarkBad(null);
	}

	@Override
	protected void runAction(RepoState context, ServiceContext actions) {
		BisectActions.markBad(null, context, null, actions);
	}
}
