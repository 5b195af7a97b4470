package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A revision of an SVN repository ({@link #HEAD} stands for its latest one), or a git revision by its name.
 */
public final class Revision {
	public static final Revision HEAD = new Revision(-1);

	private final long number;
	@Nullable
	private final String name;

	private Revision(long number) {
		this(number, null);
	}

	private Revision(long number, @Nullable String name) {
		this.number = number;
		this.name = name;
	}

	/**
	 * A git revision: a branch, tag or commit as git names it.
	 */
	@NotNull
	public static Revision of(@NotNull String name) {
		return new Revision(-1, name);
	}

	@NotNull
	public static Revision of(long number) {
		return new Revision(number);
	}

	@NotNull
	public static Revision copy(@NotNull Revision revision) {
		return new Revision(revision.number, revision.name);
	}

	public long getNumber() {
		return number;
	}

	public boolean isHead() {
		return number < 0 && name == null;
	}

	@NotNull
	public String getName() {
		return name != null ? name : toString();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Revision && ((Revision) obj).number == number && Objects.equals(((Revision) obj).name, name);
	}

	@Override
	public int hashCode() {
		return Long.hashCode(number) ^ Objects.hashCode(name);
	}

	@Override
	public String toString() {
		return name != null ? name : isHead() ? "HEAD" : "r" + number;
	}
}
