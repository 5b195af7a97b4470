/*
 * Collects rename candidates and splits them into sources and targets by state. It reads every
 * candidate's content once and scores each source-target pair. Pairs that reach the minimum score
 * are sorted by score (highest first), then target path, then source path, and are taken greedily,
 * so each candidate appears in at most one rename. Each accepted rename goes to both the result
 * and the callback. Candidates accumulate across calls to add and to the list form of detect,
 * because the list is never cleared.
 */
package norterex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Pairs removed or missing files with added or untracked ones of similar content: identical content first,
 * then the most similar pairs whose score (the share of common lines, in percent) reaches the minimum score.
 */
public final class RenameDetector {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.local.refresh");
	/**
	 * The minimum percentage forRepository uses; a pair is kept when its score is greater than or
	 * equal to this value.
	 */
	private static final int DEFAULT_MIN_SCORE = 50;

	private final RenameOptions options;
	private final RepositoryAccess access;
	private final LogInfo logInfo;
	private final RenameDetectionMode mode;
	private final DiagnosticsProvider diagnostics;
	/**
	 * Filled by add and by the list form of detect; contents are read for all of them only when
	 * both sides are non-empty.
	 */
	private final List<RenameCandidate> candidates = new ArrayList<>();

	public RenameDetector(@NotNull RenameOptions options, @NotNull RepositoryAccess access, @NotNull LogInfo logInfo, @NotNull RenameDetectionMode mode, @NotNull DiagnosticsProvider diagnostics) {
		this.options = options;
		this.access = access;
		this.logInfo = logInfo;
		this.mode = mode;
		this.diagnostics = diagnostics;
	}

	/**
	 * A detector for the Log's Files view of the repository, with git's default minimum score.
	 */
	@NotNull
	public static RenameDetector forRepository(@NotNull GitRepository repository) {
		// Built over the repository's working-tree directory with the default config, and the
		// diagnostics append that directory.
		final Repository3 files = new Repository3(repository.getWorkTreeDir(), ConfigFactory.getDefault());
		return new RenameDetector(new RenameOptions(DEFAULT_MIN_SCORE), new RepositoryAccess(files), new LogInfo(files.getDirectory().toString()),
				RenameDetectionMode.LOG_FILES, output -> output.append(files.getDirectory()));
	}

	public void add(@NotNull RenameCandidate candidate) {
		candidates.add(candidate);
	}

	@NotNull
	public RenameResult detect(@NotNull Callback callback) throws GitException {
		final List<RenameCandidate> sources = new ArrayList<>();
		final List<RenameCandidate> targets = new ArrayList<>();
		final Map<RenameCandidate, byte[]> contents = new HashMap<>();
		for (RenameCandidate candidate : candidates) {
			(candidate.getState().isSource() ? sources : targets).add(candidate);
		}
		// Without at least one source and one target no pair can form, so no content is read and
		// an empty result is returned.
		if (sources.isEmpty() || targets.isEmpty()) {
			return new RenameResult();
		}
		// Contents are cached per candidate, so the nested loop reads each blob or file once
		// rather than once for every pairing.
		for (RenameCandidate candidate : candidates) {
			contents.put(candidate, candidate.readContent(access));
		}

		final List<Pair> pairs = new ArrayList<>();
		for (RenameCandidate source : sources) {
			for (RenameCandidate target : targets) {
				final byte[] sourceContent = contents.get(source);
				final byte[] targetContent = contents.get(target);
				// Byte-equal contents go straight to 100, so the line-based scoring is skipped for
				// identical files.
				final int score = Arrays.equals(sourceContent, targetContent) ? 100 : score(sourceContent, targetContent);
				if (score >= options.getMinScore()) {
					pairs.add(new Pair(source, target, score));
				}
			}
		}
		// Ties in score are broken by target path and then source path, so equal-score results do
		// not depend on the order in which candidates were added.
		pairs.sort(Comparator.comparingInt((Pair pair) -> -pair.score)
				.thenComparing(pair -> pair.target.getPath(), PathComparator.INSTANCE)
				.thenComparing(pair -> pair.source.getPath(), PathComparator.INSTANCE));

		final RenameResult result = new RenameResult();
		final Set<RenameCandidate> paired = new HashSet<>();
		// Greedy matching accepts a pair only if neither side is already used. For example, A->X
		// 90, B->X 80 and B->Y 60 yield A->X and B->Y.
		for (Pair pair : pairs) {
			if (!paired.contains(pair.source) && !paired.contains(pair.target)) {
				paired.add(pair.source);
				paired.add(pair.target);
				result.add(pair.source, pair.target, pair.score);
				callback.renamed(pair.source, pair.target, pair.score);
			}
		}
		// The count covers all accumulated candidates, including those from earlier calls.
		LOG.debug(() -> mode + " in " + logInfo + ": " + result.getRenames().size() + " renames among " + candidates.size() + " candidates");
		return result;
	}

	@NotNull
	public RenameResult detect(@NotNull List<RenameCandidate> candidates, @NotNull ChangeCollector checks) throws GitException {
		// Stop is checked before candidates are added and again after detection, not during the
		// pairwise scoring.
		checks.checkStopped();
		candidates.forEach(this::add);
		// The empty callback discards notifications, because this overload only returns the
		// result.
		final RenameResult result = detect((from, to, score) -> {
		});
		checks.checkStopped();
		return result;
	}

	/**
	 * The candidates and the state they were taken from, for the log.
	 */
	@NotNull
	public String describe() {
		final StringBuilder output = new StringBuilder();
		diagnostics.appendDetails(output);
		return output.toString();
	}

	/**
	 * The score is the UTF-8 byte length of the shared lines, counted per occurrence, times 100
	 * and divided by the larger content's length, truncated. For example, "a\nb\n" and "a\nc\n"
	 * share "a\n" (2 bytes), so 2*100/4 = 50.
	 */
	static int score(@NotNull byte[] source, @NotNull byte[] target) {
		final int max = Math.max(source.length, target.length);
		// Two empty contents count as fully similar, and this guard avoids dividing by zero.
		if (max == 0) {
			return 100;
		}
		final Map<String, Integer> sourceLines = new HashMap<>();
		for (String line : lines(source)) {
			sourceLines.merge(line, 1, Integer::sum);
		}
		long common = 0;
		for (String line : lines(target)) {
			final Integer count = sourceLines.get(line);
			// Each source occurrence can be matched only once; decrementing the count keeps a line
			// that is repeated in the target from being credited more times than it appears in the
			// source.
			if (count != null && count > 0) {
				sourceLines.put(line, count - 1);
				// Weighting by byte length makes long shared lines count more than short ones.
				common += line.getBytes(StandardCharsets.UTF_8).length;
			}
		}
		// Keeping common as a long lets common*100 be computed without int overflow for large
		// files.
		return (int) (common * 100 / max);
	}

	@NotNull
	private static List<String> lines(@NotNull byte[] content) {
		final String text = new String(content, StandardCharsets.UTF_8);
		final List<String> lines = new ArrayList<>();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				lines.add(text.substring(start, i + 1));
				start = i + 1;
			}
		}
		if (start < text.length()) {
			lines.add(text.substring(start));
		}
		return lines;
	}

	@FunctionalInterface
	public interface Callback {
		void renamed(@NotNull RenameCandidate from, @NotNull RenameCandidate to, int score);
	}

	/**
	 * One source-target combination whose score reached the minimum, held until the greedy pass.
	 */
	private static final class Pair {
		final RenameCandidate source;
		final RenameCandidate target;
		final int score;

		Pair(RenameCandidate source, RenameCandidate target, int score) {
			this.source = source;
			this.target = target;
			this.score = score;
		}
	}
}
