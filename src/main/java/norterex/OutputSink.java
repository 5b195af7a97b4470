package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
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
public class OutputSink extends OutputHandler {
	private final StringBuilder text = new StringBuilder();
	private final List<Piece> pieces = new ArrayList<>();
	private final Map<Integer, String> linkAnchors = new HashMap<>();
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
	public record Piece(@NotNull String text, @Nullable TextStyle style) {
	}

	public void append(@NotNull String text) {
		appendStyled(text, null);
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
