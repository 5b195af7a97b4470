package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class LocationText {
	private LocationText() {
	}

	@NotNull
	public static String of(@NotNull GitUrl url) {
		return "Cloning " + url;
	}

	@NotNull
	public static String of(@NotNull Path path) {
		return "Cloning " + path;
	}

	@NotNull
	public static String of(@NotNull SvnResult result) {
		return "SVN repository " + result.getUrl() + (result.getPath() != null ? " (" + result.getPath() + ")" : "");
	}
}
