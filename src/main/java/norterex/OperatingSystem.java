/*
 * Classifies the platform once at class load from os.name, lowercased: a windows or mac prefix
 * picks those, a linux substring picks LINUX, anything else OTHER.
 */
package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public enum OperatingSystem {
	WINDOWS("windows"), MACOS("mac"), LINUX("linux"), OTHER("other");

	public static final OperatingSystem CURRENT = detect(System.getProperty("os.name"));

	private final String id;

	OperatingSystem(@NotNull String id) {
		this.id = id;
	}

	@NotNull
	public String getId() {
		return id;
	}

	@NotNull
	static OperatingSystem detect(@NotNull String osName) {
		final String name = osName.toLowerCase(Locale.ROOT);
		if (name.startsWith("windows")) {
			return WINDOWS;
		}
		if (name.startsWith("mac")) {
			return MACOS;
		}
		return name.contains("linux") ? LINUX : OTHER;
	}
}
