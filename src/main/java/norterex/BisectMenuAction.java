/*
 * Base for the bisect menu items. The factory methods build each concrete item, and the
 * constructor keeps the services for later runAction calls. perform hands the selected repository
 * to the subclass. Applicability first requires an active bisect, then asks isApplicableTo, which
 * the good and bad items narrow. The start item replaces isApplicable entirely, because it applies
 * when no bisect is running.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The abstract super class of all "bisect" menu actions.
 */
public abstract class BisectMenuAction extends ContextAction {
	/**
	 * Creates the "Start" menu item.
	 */
	public static CheckableAction createStartItem(ActionContext context, ServiceContext services) {
		return new BisectStartMenuItem(context, services);
	}

	/**
	 * Creates the "Good" menu item.
	 */
	public static CheckableAction createGoodItem(ActionContext context, ServiceContext services) {
		return new BisectGoodMenuItem(context, services);
	}

	/**
	 * Creates the "Bad" menu item.
	 */
	public static CheckableAction createBadItem(ActionContext context, ServiceContext services) {
		return new BisectBadMenuItem(context, services);
	}

	/**
	 * Creates the "Reset" menu item.
	 */
	public static CheckableAction createResetItem(ActionContext context, ServiceContext services) {
		return new BisectResetMenuItem(context, services);
	}

	private final ServiceContext actions;

	BisectMenuAction(ActionContext context, ServiceContext services) {
		super(context);

		actions = services;
		refresh();
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		BisectState result = BisectActions.findBisectResult(context.getRepository());

		// A null result covers both no repository and no bisect in progress.
		return result != null && isApplicableTo(result);
	}

	@Override
	protected final void perform(@NotNull ActionContext context) {
		RepoState repo = context.getRepository();

		// With no repository there is nothing to act on, so the call is dropped without feedback.
		if (repo == null)
			return;

		runAction(repo, actions);
	}

	/**
	 * By default any active bisect qualifies; the reset item relies on this.
	 */
	protected boolean isApplicableTo(BisectState result) {
		return true;
	}

	protected abstract void runAction(RepoState context, ServiceContext actions);
}
