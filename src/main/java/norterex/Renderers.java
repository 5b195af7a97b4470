package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the renderer that really draws a graph: a wrapping renderer would be looked through;
 * no graph renderer wraps another yet, so a renderer is its own.
 */
final class Renderers {
	private Renderers() {
	}

	@Nullable
	static GraphRenderer resolve(@Nullable GraphRenderer renderer) {
		return renderer;
	}
}
