package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads a rebase todo list: each line that names a commit hands its commit to {@link #parseItem}; blank and comment
 * lines and commands without a commit are passed over.
 */
public abstract class LineParser {
	private final String commentChar;

	protected LineParser(@NotNull String commentChar) {
		this.commentChar = commentChar;
	}

	/**
	 * Reads the list; returns the first error an item or line gave, or null if every line was read.
	 */
	@Nullable
	public String parse(@NotNull Path file) throws IOException {
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			final String trimmed = line.trim();
			if (trimmed.isEmpty() || trimmed.startsWith(commentChar)) {
				continue;
			}
			final String[] words = trimmed.split("\\s+");
			final Command command = Command.of(words[0]);
			if (command == null) {
				return "Unknown command in line: " + line;
			}
			if (!command.takesItem) {
				continue;
			}
			int index = 1;
			while (index < words.length && words[index].startsWith("-")) {
				index++;
			}
			if (index >= words.length) {
				return "Missing item in line: " + line;
			}
			final String error = parseItem(words[index], command, line);
			if (error != null) {
				return error;
			}
		}
		return null;
	}

	/**
	 * Takes the item of a line; returns an error or null.
	 */
	@Nullable
	protected abstract String parseItem(@NotNull String item, @NotNull LineContext context, String line);

	/**
	 * The commands of a todo list, under their names and their one-letter abbreviations.
	 */
	public enum Command implements LineContext {
		PICK("p", true), REWORD("r", true), EDIT("e", true), SQUASH("s", true), FIXUP("f", true), DROP("d", true),
		EXEC("x", false), BREAK("b", false), LABEL("l", true), RESET("t", true), MERGE("m", true),
		UPDATE_REF("u", false), NOOP(null, false);

		private final String abbreviation;
		private final boolean takesItem;

		Command(@Nullable String abbreviation, boolean takesItem) {
			this.abbreviation = abbreviation;
			this.takesItem = takesItem;
		}

		@Nullable
		static Command of(@NotNull String word) {
			for (Command command : values()) {
				if (word.equals(command.abbreviation) || word.equals(command.name().toLowerCase(Locale.ROOT).replace('_', '-'))) {
					return command;
				}
			}
			return null;
		}
	}
}
