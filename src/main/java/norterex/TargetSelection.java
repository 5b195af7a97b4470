package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The target the user's actions currently go to.
 */
public final class TargetSelection {
	@Nullable
	private ActionTarget target;

	@Nullable
	public ActionTarget getTarget() {
		return target;
	}

	public void setTarget(@Nullable ActionTarget target) {
		this.target = target;
	}
}
