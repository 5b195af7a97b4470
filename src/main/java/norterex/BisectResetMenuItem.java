/*
 * Menu item that resets the bisect; it keeps the base rule, so it applies whenever a bisect is in
 * progress.
 */
package norterex;

class BisectResetMenuItem extends BisectMenuAction {
	BisectResetMenuItem(ActionContext context, ServiceContext services) {
		super(context, services);
	}

	@Override
	protected void runAction(RepoState context, ServiceContext actions) {
		BisectActions.resetBisect(context, actions);
	}
}
