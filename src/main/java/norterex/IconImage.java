package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An icon by its name; the image is taken from {@link Icons} when it is shown.
 */
public final class IconImage {
	@NotNull
	private final String name;

	public IconImage(@NotNull String name) {
		this.name = name;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@Nullable
	public Image getImage() {
		return Icons.named(name);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IconImage && ((IconImage) obj).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
