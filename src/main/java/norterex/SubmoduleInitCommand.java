package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Registers the selected submodule that is not yet initialized and checks it out at the commit its superproject records.
 */
public final class SubmoduleInitCommand extends ContextCommand {
	public SubmoduleInitCommand(@NotNull ServiceContext serviceContext) {
		super(serviceContext);
	}

	@Override
	public boolean isEnabled(@NotNull CommandInvocation ctx) {
		final SubmoduleEntry submodule = ctx.getSubmoduleSelection().getSingle();
		return submodule != null && submodule.getType() == SubmoduleType.GIT && submodule.getState() == null;
	}

	@Override
	public void execute(@NotNull CommandInvocation ctx) {
		SubmoduleUpdateCommand.update(Check.notNull(ctx.getSubmoduleSelection().getSingle()).getSubmodule(), true, SubmoduleTexts.initializeLabel(), serviceContext);
	}
}
