package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A change list: builds its items from the two sides of each file and saves or reverts their hunks.
 */
public abstract class AbstractChanges {
	protected static final Logger log = LoggerFactory.getLogger("norterex.changes");
	private static final int BINARY_PROBE = 8000;

	@NotNull
	final List entries;
	@NotNull
	final AlignedLinesBase lines;
	@NotNull
	final ChangesBaseContext context;

	protected AbstractChanges(@NotNull List entries, @NotNull AlignedLinesBase lines, @NotNull ChangesBaseContext context) {
		this.entries = entries;
		this.lines = lines;
		this.context = context;
	}

	protected abstract ChangesStateBase createState(boolean asyncWorkerRunningOnStart, @NotNull ChangeItem item);

	/**
	 * Creates the item of a file from what was read of its sides.
	 */
	@FunctionalInterface
	public interface ItemFactory {
		@NotNull
		ChangeItem create(@NotNull SideState lSide, @NotNull SideState rSide, boolean match, boolean divMatch, @Nullable String sizeData,
		                  @NotNull TextStreams lFile, @NotNull TextStreams rFile, @Nullable EolFilter lGar, @Nullable EolFilter rGar,
		                  @NotNull LineUtil lWq, @NotNull LineUtil rWq, @NotNull LineUtil lEol, @NotNull LineUtil rEol, boolean isPerfectMatch);
	}

	/**
	 * Builds the item anew, right before its hunks are written; null where the file has no changes any more.
	 */
	@FunctionalInterface
	public interface ItemSource {
		@Nullable
		ChangeItem get(boolean matchAllFromSide) throws TaskException;
	}

	/**
	 * Reads both sides and compares them. A side declared text is never binary; the others are binary when their
	 * start holds a NUL byte. The left side is written with its known separators, the right one with the expected
	 * ones; forcedSeparators overrides both.
	 */
	@NotNull
	static ChangeItem createItem(@NotNull ChangeBuilder builder, @NotNull TextStreams lContent, @NotNull TextStreams rContent,
	                             @NotNull StreamHolder left, @NotNull StreamHolder right,
	                             @Nullable LineUtil expectingSeparators, @Nullable LineUtil forcedSeparators,
	                             @Nullable LineUtil leftDetails, @Nullable LineUtil rightDetails, boolean leftIsText, boolean rightIsText,
	                             @NotNull ProtocolFlags flags, @NotNull ItemFactory factory, boolean matchAllFromSide) throws IOException {
		final byte[] lBytes = read(left);
		final byte[] rBytes = read(right);
		if (flags.isCancelled()) {
			throw new InterruptedIOException("Comparing was cancelled.");
		}
		final boolean lBinary = !leftIsText && isBinary(lBytes);
		final boolean rBinary = !rightIsText && isBinary(rBytes);
		final String lText = lBinary ? "" : decode(lContent, lBytes);
		final String rText = rBinary ? "" : decode(rContent, rBytes);
		final LineUtil lWq = separatorsOf(lBytes);
		final LineUtil rWq = separatorsOf(rBytes);
		final boolean perfectMatch = Arrays.equals(lBytes, rBytes);
		final boolean textMatch = !lBinary && !rBinary && lText.equals(rText);
		final LineUtil lEol = firstOf(forcedSeparators, leftDetails, lWq);
		final LineUtil rEol = firstOf(forcedSeparators, firstOf(expectingSeparators, rightDetails, rWq), rWq);
		final String sizeData = lBinary || rBinary ? lBytes.length + " vs. " + rBytes.length + " bytes" : null;
		final ChangeItem item = factory.create(new SideState(lBinary), new SideState(rBinary), matchAllFromSide ? textMatch || perfectMatch : perfectMatch,
		                                       textMatch && !perfectMatch, sizeData, lContent, rContent, lContent.getEolFilter(), rContent.getEolFilter(),
		                                       lWq, rWq, lEol, rEol, perfectMatch);
		item.hunks = lBinary || rBinary ? List.of() : builder.build(lText, rText);
		item.leftText = lText;
		item.rightText = rText;
		return item;
	}

	/**
	 * The item of a file whose sides could not be read: both binary, the error shown in place of the sizes.
	 */
	@NotNull
	static ChangeItem createFailedItem(@NotNull IOException e, @NotNull ItemFactory factory) {
		log.error(e.getMessage());
		final TextStreams streams = new ConvertingStreams(StandardCharsets.UTF_8, EolFilter.of(LineUtil.NONE.getSeparator()), false, CodingErrorAction.REPLACE);
		return factory.create(new SideState(true), new SideState(true), false, false, e.getMessage(), streams, streams, null, null,
		                      LineUtil.NONE, LineUtil.NONE, LineUtil.NONE, LineUtil.NONE, false);
	}

	/**
	 * Writes the hunks that hold a marked line: into the index, or with extractMovedChanges, reverting them to the
	 * left side. False where nothing was written.
	 */
	protected boolean applyChanges(@Nullable ItemSource items, @NotNull Markers marks, @Nullable DiffColors colors, boolean extractMovedChanges,
	                               boolean matchAllFromSide, @NotNull ProtocolFlags flags) throws TaskException {
		if (items == null || flags.isCancelled()) {
			return false;
		}
		final ChangeItem item = items.get(matchAllFromSide);
		if (!(item instanceof ChangeItemState)) {
			return false;
		}
		final List<LineRange> selected = selectHunks(item.hunks, marks);
		if (selected.isEmpty()) {
			return false;
		}
		final ChangeItemState state = (ChangeItemState) item;
		final ApplyTarget target = new ApplyTarget(state.key.getRelativePath());
		try {
			if (extractMovedChanges) {
				state.source.revertChanges(selected, context.getRevertSide(), target, context.getContext());
			}
			else {
				state.source.saveChanges(selected, TargetSide.INDEX, target, context.getContext());
			}
		}
		catch (IOException e) {
			throw new TaskException(e);
		}
		return true;
	}

	/**
	 * The hunks holding a marked line of their side (for an empty side, marked where it would start), numbered from 1.
	 */
	@NotNull
	private static List<LineRange> selectHunks(@NotNull List<LineRange> hunks, @NotNull Markers marks) {
		final List<LineRange> selected = new ArrayList<>();
		for (LineRange hunk : hunks) {
			if (isMarked(marks.getLeft(), hunk.getLeftFrom(), hunk.getLeftTo()) || isMarked(marks.getRight(), hunk.getRightFrom(), hunk.getRightTo())) {
				selected.add(new LineRange(hunk.getLeftFrom() + 1, hunk.getLeftTo() + 1, hunk.getRightFrom() + 1, hunk.getRightTo() + 1));
			}
		}
		return selected;
	}

	private static boolean isMarked(@NotNull Map marked, int from, int to) {
		for (int line = from; line <= Math.max(from, to); line++) {
			if (marked.containsKey(line)) {
				return true;
			}
		}
		return false;
	}

	@NotNull
	private static byte[] read(@NotNull StreamHolder holder) throws IOException {
		try {
			return (byte[]) holder.withInputStream(StreamHolder::readAll);
		}
		catch (GitException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	@NotNull
	private static String decode(@NotNull TextStreams streams, @NotNull byte[] bytes) throws IOException {
		try (Reader reader = streams.createReader(new ByteArrayInputStream(bytes))) {
			final StringBuilder text = new StringBuilder();
			final char[] buffer = new char[8192];
			for (int n; (n = reader.read(buffer)) > 0; ) {
				text.append(buffer, 0, n);
			}
			return text.toString();
		}
	}

	private static boolean isBinary(@NotNull byte[] bytes) {
		for (int i = 0; i < Math.min(bytes.length, BINARY_PROBE); i++) {
			if (bytes[i] == 0) {
				return true;
			}
		}
		return false;
	}

	@NotNull
	private static LineUtil separatorsOf(@NotNull byte[] bytes) {
		final String text = new String(bytes, StandardCharsets.ISO_8859_1);
		return text.contains("\r\n") ? LineUtil.CRLF : text.indexOf('\n') >= 0 ? LineUtil.LF : LineUtil.NONE;
	}

	@NotNull
	private static LineUtil firstOf(@Nullable LineUtil first, @Nullable LineUtil second, @NotNull LineUtil fallback) {
		return first != null ? first : second != null ? second : fallback;
	}
}
