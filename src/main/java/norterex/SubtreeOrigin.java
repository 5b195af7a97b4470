/*
 * Represents one subtree merge: the merge commit, the mainline and split commits it joined, and
 * the subtree directory. `parse` reads these from `git-subtree-*` lines in a commit message, and
 * `create` rebuilds an origin from cached values. Equality and hashing use all four fields.
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SubtreeOrigin
{
	private final CommitId merge;
	private final CommitId mainline;
	private final CommitId subtree;
	private final UrlFactory prefix;

	@Nullable
	public static SubtreeOrigin parse(@NotNull CommitId commitId, @NotNull String message)
	{
		// Only text from the first `git-subtree-dir: ` onward is scanned, and CRLF is normalized
		// before splitting into lines.
		int idx = message.indexOf("git-subtree-dir: ");
		if (idx < 0)
		{
			return null;
		}
		String filtered = message.substring(idx);
		List lines = ShellSplitter.split(filtered.replace("\r\n", "\n"), "\n", false);
		UrlFactory dir = null;
		CommitId mainlineCommitId = null;
		CommitId subtreeCommitId = null;
		for (Iterator i = lines.iterator(); i.hasNext();)
		{
			String line = (String)i.next();
			// A later line with the same key overrides an earlier one, so a valid id followed by
			// an invalid one leaves the value null.
			if (line.startsWith("git-subtree-dir: "))
			{
				dir = UrlFactory.of(line.substring("git-subtree-dir: ".length()));
			}
			else if (line.startsWith("git-subtree-mainline: "))
			{
				String id = line.substring("git-subtree-mainline: ".length());
				mainlineCommitId = CacheIds.isValid(id) ? CacheIds.parse(id) : null;
			}
			else if (line.startsWith("git-subtree-split: "))
			{
				String id = line.substring("git-subtree-split: ".length());
				subtreeCommitId = CacheIds.isValid(id) ? CacheIds.parse(id) : null;
			}
		}
		// All three of directory, mainline and split must be found and valid, otherwise the
		// message is not treated as a subtree merge.
		if (dir != null && mainlineCommitId != null && subtreeCommitId != null)
		{
			return new SubtreeOrigin(commitId, mainlineCommitId, subtreeCommitId, dir);
		}
		return null;
	}

	static SubtreeOrigin create(@NotNull CommitId merge, @NotNull CommitId mainline, @NotNull CommitId subtree,
		@NotNull UrlFactory prefix)
	{
		return new SubtreeOrigin(merge, mainline, subtree, prefix);
	}

	private SubtreeOrigin(@NotNull CommitId merge, @NotNull CommitId mainline, @NotNull CommitId subtree,
		@NotNull UrlFactory prefix)
	{
		this.merge = merge;
		this.mainline = mainline;
		this.subtree = subtree;
		this.prefix = prefix;
	}

	@Override
	public boolean equals(Object obj)
	{
		// The exact class must match, so subclass instances are never equal to a `SubtreeOrigin`.
		if (obj == null || obj.getClass() != SubtreeOrigin.class)
		{
			return false;
		}
		SubtreeOrigin other = (SubtreeOrigin)obj;
		return Objects.equals(prefix, other.prefix)
			&& Objects.equals(merge, other.merge)
			&& Objects.equals(mainline, other.mainline)
			&& Objects.equals(subtree, other.subtree);
	}

	@Override
	public int hashCode()
	{
		return prefix.hashCode() ^ merge.hashCode() ^ mainline.hashCode() ^ subtree.hashCode();
	}

	@Override
	public String toString()
	{
		return "prefix=" + prefix + ";merge=" + merge + ";mainline=" + mainline + ";subtree=" + subtree;
	}

	public CommitId getMerge()
	{
		return merge;
	}

	public CommitId getMainline()
	{
		return mainline;
	}

	public CommitId getSubtree()
	{
		return subtree;
	}

	public UrlFactory getPrefix()
	{
		return prefix;
	}
}
