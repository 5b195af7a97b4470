package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entry of a menu that stands for an action, with the label it shows and how it appears when
 * it is also a toolbar button.
 */
public final class MenuAction {
	@NotNull
	private final ActionId actionId;
	@NotNull
	private final String label;
	@Nullable
	private Image toolbarIcon;
	@Nullable
	private String toolbarText;
	@Nullable
	private String toolTip;

	public MenuAction(@NotNull ActionId actionId, @NotNull String label) {
		this.actionId = actionId;
		this.label = label;
	}

	@NotNull
	public ActionId getActionId() {
		return actionId;
	}

	@NotNull
	public String getLabel() {
		return label;
	}

	@NotNull
	public MenuAction setToolbarButton(@Nullable Image icon, @NotNull String text, @NotNull String toolTip) {
		this.toolbarIcon = icon;
		this.toolbarText = text;
		this.toolTip = toolTip;
		return this;
	}

	@NotNull
	public MenuAction setToolbarIcon(@Nullable Image icon, @NotNull String toolTip) {
		this.toolbarIcon = icon;
		this.toolbarText = null;
		this.toolTip = toolTip;
		return this;
	}
}
