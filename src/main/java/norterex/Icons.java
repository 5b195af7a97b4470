package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's icons. The art is missing: each icon is a blank 16x16 placeholder image, made once
 * per name on the current display; without a display there is no image.
 */
public final class Icons {
	private static final int SIZE = 16;
	private static final Map<String, Image> images = new HashMap<>();

	private Icons() {
	}

	public static Image assumeUnchangedFiles() {
		return get("assumeUnchangedFiles");
	}

	public static Image dialog() {
		return get("dialog");
	}

	public static Image filesFromSubdirectories() {
		return get("filesFromSubdirectories");
	}

	public static Image ignoredFiles() {
		return get("ignoredFiles");
	}

	public static Image renameSourceFiles() {
		return get("renameSourceFiles");
	}

	public static Image skippedFiles() {
		return get("skippedFiles");
	}

	public static Image unchangedFiles() {
		return get("unchangedFiles");
	}

	public static Image unversionedFiles() {
		return get("unversionedFiles");
	}

	@Nullable
	private static synchronized Image get(@NotNull String name) {
		Display display = Display.getCurrent();
		if (display == null) {
			return null;
		}
		return images.computeIfAbsent(name, key -> new Image(display, SIZE, SIZE));
	}
}
