package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The program's settings: the git executable, the startup, the password store and the evaluation.
 */
public interface Settings {
	@NotNull
	GitExeSettings getGitSettings();

	@NotNull
	StartupSettings getStartup();

	boolean isMasterPasswordEnabled();

	/**
	 * Whether the warning that passwords are stored in plain text is still to be shown.
	 */
	boolean getPlainTextWarningShown();

	void setPlainTextWarningShown(boolean plainTextWarningShown);

	@NotNull
	Evaluation getEvaluation();
}
