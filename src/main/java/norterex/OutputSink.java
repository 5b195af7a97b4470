package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects a text piece by piece, each piece with the style it is shown in.
 */
public class OutputSink {
	private final StringBuilder text = new StringBuilder();
	private final List<Piece> pieces = new ArrayList<>();
	private final Map<Integer, String> linkAnchors = new HashMap<>();
	private boolean emphasis;

	/**
	 * A piece of the text; a null style is the normal one.
	 */
	public record Piece(@NotNull String text, @Nullable TextStyle style) {
	}

	public void append(@NotNull String text) {
		appendStyled(text, emphasis ? TextStyle.EMPHASIZED : null);
	}

	/**
	 * Whether the text appended from now on is emphasized.
	 */
	public void setEmphasis(boolean emphasis) {
		this.emphasis = emphasis;
	}

	public void appendStyled(@NotNull String text, @Nullable TextStyle style) {
		this.text.append(text);
		pieces.add(new Piece(text, style));
	}

	public void write(@NotNull String text) {
		append(text);
	}

	public void write(@NotNull String text, @Nullable TextStyle style) {
		appendStyled(text, style);
	}

	public void appendText(@NotNull String text) {
		append(text);
	}

	public void appendEmphasized(@NotNull String text) {
		appendStyled(text, TextStyle.EMPHASIZED);
	}

	public void appendStrong(@NotNull String text) {
		appendStyled(text, TextStyle.STRONG);
	}

	/**
	 * A link that calls up 'anchor'.
	 */
	public void appendLink(@NotNull String text, @NotNull String anchor) {
		appendStyled(text, TextStyle.LINK);
		linkAnchors.put(pieces.size() - 1, anchor);
	}

	public void appendLineBreaks(int count) {
		append("\n".repeat(count));
	}

	public void appendNewLines(int count) {
		appendLineBreaks(count);
	}

	/**
	 * The anchor of the link at the given piece index, or null if that piece is no link.
	 */
	@Nullable
	public String getLinkAnchor(int pieceIndex) {
		return linkAnchors.get(pieceIndex);
	}

	@NotNull
	public List<Piece> getPieces() {
		return Collections.unmodifiableList(pieces);
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
