package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects a text piece by piece, each piece with the style it is shown in.
 */
public class OutputSink extends OutputHandler {
	private final StringBuilder text = new StringBuilder();
	private final List<Piece> pieces = new ArrayList<>();
	private boolean emphasis;
	@Nullable
	private StyleRef style;
	@Nullable
	private final OutputStream stream;

	public OutputSink() {
		this(null);
	}

	/**
	 * A sink that passes a command's output on to stream as it comes.
	 */
	public OutputSink(@Nullable OutputStream stream) {
		super(Reporter.SILENT);
		this.stream = stream;
	}

	@Nullable
	public OutputStream getStream() {
		return stream;
	}

	@Override
	public void onOutput(@NotNull String line) {
		if (stream == null) {
			append(line + "\n");
			return;
		}
		try {
			stream.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			log.warn("Could not pass on output: " + e.getMessage());
		}
	}

	@Override
	public void onError(@NotNull String line) {
		onOutput(line);
	}

	/**
	 * A piece of the text; a null style is the normal one.
	 */
	public static final class Piece {
		private final String text;
		@Nullable
		private final TextStyle style;
		@Nullable
		private final String anchor;
		@Nullable
		private final String colorKey;

		public Piece(@NotNull String text, @Nullable TextStyle style) {
			this(text, style, null);
		}

		public Piece(@NotNull String text, @Nullable TextStyle style, @Nullable String anchor) {
			this(text, style, anchor, null);
		}

		/**
		 * A piece shown in the theme's colour of the key.
		 */
		public Piece(@NotNull String text, @Nullable TextStyle style, @Nullable String anchor, @Nullable String colorKey) {
			this.text = text;
			this.style = style;
			this.anchor = anchor;
			this.colorKey = colorKey;
		}

		@Nullable
		public String getColorKey() {
			return colorKey;
		}

		/**
		 * Where a link piece leads; null for other pieces.
		 */
		@Nullable
		public String getAnchor() {
			return anchor;
		}

		@NotNull
		public String getText() {
			return text;
		}

		@Nullable
		public TextStyle getStyle() {
			return style;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null || obj.getClass() != getClass()) {
				return false;
			}
			Piece other = (Piece) obj;
			return text.equals(other.text) && style == other.style;
		}

		@Override
		public int hashCode() {
			return Objects.hash(text, style);
		}
	}

	public void append(@NotNull String text) {
		if (style != null) {
			appendStyled(text, style);
			return;
		}
		appendStyled(text, emphasis ? TextStyle.EMPHASIZED : null);
	}

	/**
	 * The style the text appended from now on is shown in; null for the normal one.
	 */
	public void setStyle(@Nullable StyleRef style) {
		this.style = style;
	}

	@Nullable
	public StyleRef getStyle() {
		return style;
	}

	public void appendStyled(@NotNull String text, @NotNull StyleRef style) {
		this.text.append(text);
		pieces.add(new Piece(text, style.getTextStyle(), null, style.getColorKey()));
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

	public void appendBold(@NotNull String text) {
		appendStrong(text);
	}

	public void appendStrong(@NotNull String text) {
		appendStyled(text, TextStyle.STRONG);
	}

	public void appendLink(@NotNull String text, @NotNull String anchor) {
		this.text.append(text);
		pieces.add(new Piece(text, TextStyle.LINK, anchor));
	}

	public void appendLineBreaks(int count) {
		append("\n".repeat(count));
	}

	public void appendNewLines(int count) {
		appendLineBreaks(count);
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
