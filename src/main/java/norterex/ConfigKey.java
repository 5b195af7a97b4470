/*
 * Names git config entries by section and key name, with no subsection; for example GPG_SIGN
 * stands for commit.gpgsign, that is, section "commit" and name "gpgsign".
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The git config entries the repository settings show.
 */
public enum ConfigKey {
	USER_NAME("user", "name"),
	USER_EMAIL("user", "email"),
	GPG_PROGRAM("gpg", "program"),
	SIGNING_KEY("user", "signingkey"),
	GPG_SIGN("commit", "gpgsign"),
	AUTO_CRLF("core", "autocrlf"),
	SAFE_CRLF("core", "safecrlf"),
	IGNORE_CASE("core", "ignorecase"),
	FILE_MODE("core", "filemode"),
	UPDATE_CHECK("norterex", "updatecheck"),
	ENCODING("i18n", "commitencoding");

	private final String section;
	private final String name;

	ConfigKey(@NotNull String section, @NotNull String name) {
		this.section = section;
		this.name = name;
	}

	@NotNull
	public String getSection() {
		return section;
	}

	@NotNull
	public String getName() {
		return name;
	}
}
