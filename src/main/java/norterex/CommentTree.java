package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The line comments by commit and file, each file's in the order they are listed, replies after their parent.
 */
public final class CommentTree {
	final Map<CommentEntry, LineComment> commentsByEntry = new HashMap<>();
	private final Map<CommitId, Map<String, List<LineComment>>> comments = new LinkedHashMap<>();
	private final Map<String, UrlFactory> files = new HashMap<>();

	@NotNull
	public Set<CommitId> getCommitIds() {
		return Collections.unmodifiableSet(comments.keySet());
	}

	@NotNull
	public List<UrlFactory> getFiles(@NotNull CommitId id) {
		final List<UrlFactory> result = new ArrayList<>();
		for (String path : comments.getOrDefault(id, Collections.emptyMap()).keySet()) {
			result.add(files.get(path));
		}
		return result;
	}

	@NotNull
	public List<LineComment> getComments(@NotNull CommitId id, @NotNull UrlFactory file) {
		final List<LineComment> list = getOrCreateComments(id, file, false);
		return list != null ? Collections.unmodifiableList(list) : Collections.emptyList();
	}

	/**
	 * The comments on the file of the commit; null where it has none and none are to be created.
	 */
	@Nullable
	public List<LineComment> getOrCreateComments(@NotNull CommitId id, @NotNull UrlFactory file, boolean create) {
		if (!create) {
			return comments.getOrDefault(id, Collections.emptyMap()).get(file.getPath());
		}
		files.putIfAbsent(file.getPath(), file);
		return comments.computeIfAbsent(id, key -> new LinkedHashMap<>()).computeIfAbsent(file.getPath(), key -> new ArrayList<>());
	}
}
