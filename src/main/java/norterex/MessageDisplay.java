/*
 * Creates SWT labels and links for messages, mostly wrapping at a width hint set through
 * LayoutHelper. It also turns two light markups into widget styling: "*bold*" spans in a
 * StyledText, and "[url text]" parts into anchors of a Link widget. For links, the plain text is
 * escaped so the Link shows its characters as written, and each click hands the anchor's target to
 * a LinkHandler.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

/**
 * Labels for messages and hints that wrap at a given width.
 */
public final class MessageDisplay {
	private MessageDisplay() {
	}

	@NotNull
	public static Control create(@NotNull String text, @NotNull Font font, int width, @NotNull Composite parent) {
		return createLabel(text, font, width, parent);
	}

	@NotNull
	public static Control createLabel(@NotNull String text, @NotNull Font font, int width, @NotNull Composite parent) {
		Label label = createWrapping(text, width, parent);
		label.setFont(font);
		return label;
	}

	/**
	 * A label whose "[url text]" parts are links that the handler opens.
	 */
	@NotNull
	public static Control createLabel(@NotNull String text, @NotNull Font font, int width, @NotNull Composite parent, @NotNull LinkHandler linkHandler) {
		// On a Link selection, event.text holds the href of the clicked anchor, which is what the
		// handler receives.
		Link link = new Link(parent, SWT.WRAP);
		link.setText(toLinkMarkup(text));
		link.setFont(font);
		link.addListener(SWT.Selection, event -> linkHandler.open(event.text));
		LayoutHelper.setWidthHint(link, width);
		return link;
	}

	@NotNull
	public static Control createLabel(@NotNull String text, @NotNull Font font, @NotNull Composite parent) {
		// There is no wrapping and no width hint, so the label takes the width of its text.
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(font);
		return label;
	}

	@NotNull
	public static Control createLabel(@NotNull String text, boolean wrap, @NotNull Composite parent) {
		Label label = new Label(parent, wrap ? SWT.WRAP : SWT.NONE);
		label.setText(text);
		return label;
	}

	/**
	 * Shows the message in the text control, its "*...*" parts in bold, in red for an error and dark yellow for a warning.
	 */
	public static void show(@NotNull String message, @NotNull MessageStyle style, @NotNull StyledText text) {
		final StringBuilder shown = new StringBuilder();
		final List<StyleRange> bold = new ArrayList<>();
		int start = 0;
		// Each pair of asterisks adds its inner text without the asterisks and records a bold
		// range. For example, "a *b* c" shows as "a b c" with bold at offset 2, length 1.
		for (int open = message.indexOf('*'); open >= 0; open = message.indexOf('*', start)) {
			final int close = message.indexOf('*', open + 1);
			if (close < 0) {
				// An asterisk with no partner ends the scan, and it is appended as plain text
				// together with the rest.
				break;
			}
			shown.append(message, start, open);
			// The range starts at the length of the shown text before the inner text is appended,
			// so offsets count the displayed text, not the message.
			bold.add(new StyleRange(shown.length(), close - open - 1, null, null, SWT.BOLD));
			shown.append(message, open + 1, close);
			start = close + 1;
		}
		shown.append(message.substring(start));
		text.setText(shown.toString());
		// Error takes precedence over warning; with neither, null resets the foreground to the
		// widget's default.
		text.setForeground(style.isError() ? text.getDisplay().getSystemColor(SWT.COLOR_RED) : style.isWarning() ? text.getDisplay().getSystemColor(SWT.COLOR_DARK_YELLOW) : null);
		// The ranges are applied after the text is set, since their offsets refer to the new
		// content.
		text.setStyleRanges(bold.toArray(new StyleRange[0]));
	}

	/**
	 * The text with each "[url text]" turned into an SWT link to the url, and "&" and "<" kept as they are.
	 */
	@NotNull
	static String toLinkMarkup(@NotNull String text) {
		StringBuilder markup = new StringBuilder();
		int start = 0;
		// The url runs from after '[' to the first space, and the label from after that space to
		// ']'. For example, "see [u docs]!" becomes "see <a href=\"u\">docs</a>!".
		for (int open = text.indexOf('['); open >= 0; open = text.indexOf('[', start)) {
			int close = text.indexOf(']', open);
			int space = text.indexOf(' ', open);
			if (close < 0 || space < 0 || space > close) {
				// A '[' with no later ']', or with no space before it, stops link parsing, and
				// everything from there on is escaped as plain text.
				break;
			}
			markup.append(escape(text.substring(start, open)));
			// Only the label is escaped; the url goes into the href as written.
			markup.append("<a href=\"").append(text, open + 1, space).append("\">").append(escape(text.substring(space + 1, close))).append("</a>");
			start = close + 1;
		}
		return markup.append(escape(text.substring(start))).toString();
	}

	@NotNull
	private static String escape(@NotNull String text) {
		// '&' is doubled so SWT does not read it as a mnemonic marker, and '<' becomes an entity
		// so it is not read as the start of a tag.
		return text.replace("&", "&&").replace("<", "&lt;");
	}

	@NotNull
	public static Control createWrappingLabel(@NotNull String text, @NotNull Color color, int width, @NotNull Composite parent) {
		Label label = createWrapping(text, width, parent);
		label.setForeground(color);
		return label;
	}

	@NotNull
	public static Control createWrapping(@NotNull String text, @NotNull Color color, int width, @NotNull Composite parent) {
		return createWrappingLabel(text, color, width, parent);
	}

	@NotNull
	public static Control create(@NotNull String text, @NotNull Color color, @NotNull Composite parent) {
		// Unlike createWrapping, this sets no width hint, so how it wraps depends on the width the
		// layout gives it.
		Label label = new Label(parent, SWT.WRAP);
		label.setText(text);
		label.setForeground(color);
		return label;
	}

	@NotNull
	private static Label createWrapping(@NotNull String text, int width, @NotNull Composite parent) {
		Label label = new Label(parent, SWT.WRAP);
		label.setText(text);
		LayoutHelper.setWidthHint(label, width);
		return label;
	}

	/**
	 * A label with a hint in the given font, such as an example of the input.
	 */
	@NotNull
	public static Control createHintLabel(@NotNull String text, @NotNull Font font, @NotNull Composite parent) {
		return createLabel(text, font, parent);
	}
}
