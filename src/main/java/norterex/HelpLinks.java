package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Links into the help: the topic is an anchor in the help file of the named program.
 */
public final class HelpLinks {
	private HelpLinks() {
	}

	@NotNull
	public static String getLink(@NotNull String topic, @NotNull String name) {
		return name.toLowerCase(Locale.ROOT) + "-help.html#" + topic;
	}
}
