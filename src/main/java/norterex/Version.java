package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The program's version, as its jar's manifest gives it ("major.minor.patch", a build number after a '#', "-eap" or
 * "-SNAPSHOT" for previews); a development build has none and runs as 0.0.
 */
public final class Version {
	private static final Version CURRENT = parse(Version.class.getPackage().getImplementationVersion());

	private final String versionString;
	private final int build;
	private final boolean preview;

	private Version(@NotNull String versionString, int build, boolean preview) {
		this.versionString = versionString;
		this.build = build;
		this.preview = preview;
	}

	@NotNull
	public static Version current() {
		return CURRENT;
	}

	@NotNull
	static Version parse(String text) {
		if (text == null || text.isBlank()) {
			return new Version("0.0", 0, true);
		}
		String version = text.trim();
		int build = 0;
		final int hash = version.indexOf('#');
		if (hash >= 0) {
			try {
				build = Integer.parseInt(version.substring(hash + 1).trim());
			}
			catch (NumberFormatException e) {
				build = 0;
			}
			version = version.substring(0, hash);
		}
		final String lower = version.toLowerCase();
		return new Version(version, build, lower.contains("eap") || lower.contains("snapshot") || lower.contains("preview"));
	}

	@NotNull
	public String getVersionString() {
		return versionString;
	}

	public int getBuild() {
		return build;
	}

	public boolean isPreview() {
		return preview;
	}

	/**
	 * The major and minor number, which name the line of releases the version belongs to.
	 */
	@NotNull
	public String getReleaseLine() {
		final String[] parts = versionString.split("[.-]");
		return parts.length >= 2 ? parts[0] + "." + parts[1] : parts[0];
	}
}
