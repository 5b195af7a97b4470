package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Log window's menu handling: which window the facade's menu actions target.
 */
final class LogMenuHandler {
	@NotNull
	private final TabHost tab;
	@NotNull
	private final Facade facade;
	@NotNull
	private final Target target;

	LogMenuHandler(@NotNull TabHost tab, @NotNull Facade facade, @NotNull Target target) {
		this.tab = tab;
		this.facade = facade;
		this.target = target;
	}
}
