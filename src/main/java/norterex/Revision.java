package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A revision of an SVN repository; {@link #HEAD} stands for its latest one.
 */
public final class Revision {
	public static final Revision HEAD = new Revision(-1);

	private final long number;

	private Revision(long number) {
		this.number = number;
	}

	@NotNull
	public static Revision of(long number) {
		return new Revision(number);
	}

	@NotNull
	public static Revision copy(@NotNull Revision revision) {
		return new Revision(revision.number);
	}

	public long getNumber() {
		return number;
	}

	public boolean isHead() {
		return number < 0;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Revision && ((Revision) obj).number == number;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(number);
	}

	@Override
	public String toString() {
		return isHead() ? "HEAD" : "r" + number;
	}
}
