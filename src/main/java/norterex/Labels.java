package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Builds menu labels.
 */
public final class Labels {
	private Labels() {
	}

	/**
	 * The label in the language of the user interface; it ships in English only, as the labels are written.
	 */
	@NotNull
	public static String translate(@NotNull String label) {
		return label;
	}

	/**
	 * The name of the command that stages changes for the next commit.
	 */
	@NotNull
	public static String getStageLabel() {
		return translate("Stage");
	}

	/**
	 * The title of the panel where the commit message is written.
	 */
	@NotNull
	public static String getMessageTitle() {
		return translate("Commit Message");
	}

	/**
	 * The label of an item that opens a dialog.
	 */
	@NotNull
	public static String withEllipsis(@NotNull String label) {
		return label.endsWith("...") ? label : label + "...";
	}

	/**
	 * A label made from an action id such as {@code "compareWithHead"}: "Compare With Head".
	 */
	@NotNull
	public static String fromId(@NotNull ActionId id) {
		StringBuilder label = new StringBuilder();
		String text = id.toString();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '_' || c == '-' || c == '.') {
				label.append(' ');
			}
			else if (i == 0 || label.charAt(label.length() - 1) == ' ') {
				label.append(Character.toUpperCase(c));
			}
			else {
				if (Character.isUpperCase(c)) {
					label.append(' ');
				}
				label.append(c);
			}
		}
		return label.toString();
	}
}
