/*
 * Pairs a file path with the completion provider that offered it; the path also serves as the
 * item's display text through toString.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class FileCompletionItem {
	private final CompletionProvider provider;
	private final String path;

	public FileCompletionItem(@NotNull CompletionProvider provider, @NotNull String path) {
		this.provider = provider;
		this.path = path;
	}

	@NotNull
	public CompletionProvider getProvider() {
		return provider;
	}

	@NotNull
	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return path;
	}
}
