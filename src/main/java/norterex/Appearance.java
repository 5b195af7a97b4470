package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How the windows look: the theme they paint with.
 */
public interface Appearance {
	@NotNull
	Theme getTheme();
}
