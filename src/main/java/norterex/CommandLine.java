/*
 * Builds a git command line as a name followed by its string arguments in order. toList puts the
 * name first, and both args and toString are built from it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A git command: its name (such as "bisect") and its arguments.
 */
public final class CommandLine implements GitCommand {
	private final String name;
	private final List<String> arguments = new ArrayList<>();

	public CommandLine(@NotNull String name) {
		this.name = name;
	}

	@NotNull
	public static CommandLine of(@NotNull String name, String... arguments) {
		final CommandLine cmd = new CommandLine(name);
		cmd.add(arguments);
		return cmd;
	}

	public void add(String... arguments) {
		Collections.addAll(this.arguments, arguments);
	}

	/**
	 * Each element becomes text through String.valueOf, so a null element is added as the text
	 * null.
	 */
	public void add(@NotNull List arguments) {
		for (Object argument : arguments) {
			this.arguments.add(String.valueOf(argument));
		}
	}

	public void addAll(@NotNull List arguments) {
		add(arguments);
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public List<String> toList() {
		// Built anew on each call, so callers can change the list without affecting the command.
		final List<String> list = new ArrayList<>();
		list.add(name);
		list.addAll(arguments);
		return list;
	}

	@Override
	@NotNull
	public List<String> args() {
		return toList();
	}

	@Override
	public String toString() {
		// Joins with single spaces and does not quote: of("log", "-n", "5") prints log -n 5.
		return String.join(" ", toList());
	}
}
