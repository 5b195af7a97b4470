/*
 * Menu item that opens the start confirmation; it applies only when the repository has no
 * operation in progress.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BisectStartMenuItem extends BisectMenuAction {
	BisectStartMenuItem(ActionContext context, ServiceContext services) {
		super(context, services);
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		// Replaces the base check, which would require an active bisect, with the opposite
		// condition.
		return BisectActions.canStartBisect(context.getRepository());
	}

	@Override
	protected void runAction(RepoState context, ServiceContext actions) {
		BisectActions.confirmStartBisect(context, actions);
	}
}
