/*
 * Menu item that marks the current HEAD good, applicable only while the bisect state allows a good
 * mark for HEAD.
 */
package norterex;

class BisectGoodMenuItem extends BisectMenuAction {
	BisectGoodMenuItem(ActionContext context, ServiceContext services) {
		super(context, services);
	}

	@Override
	protected boolean isApplicableTo(BisectState result) {
		// The cast selects the CommitId overload of canMarkGood for the null argument.
		return result.canMarkGood((CommitId) null);
	}

	@Override
	protected void runAction(RepoState context, ServiceContext actions) {
		BisectActions.markGood(null, context, null, actions);
	}
}
