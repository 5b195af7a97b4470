package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The panel whose command the window binds as its message-templates command (the project window: its Output panel).
 */
public interface MessageTemplateModel {
	/**
	 * The panel's command on its text.
	 */
	@NotNull
	Command createCommand();
}
