package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The commit message templates the user keeps.
 */
public interface MessageTemplateModel {
	/**
	 * A command that lets the user edit the templates.
	 */
	@NotNull
	Command createCommand();
}
