package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.ViewKind;

/**
 * How a file passed from outside is to be opened: in which view, and at which commit if any.
 */
public final class OpenFileRequest {
	private final ViewKind kind;
	private final String commit;

	public OpenFileRequest(@NotNull ViewKind kind, @Nullable String commit) {
		this.kind = kind;
		this.commit = commit;
	}

	@NotNull
	public ViewKind getKind() {
		return kind;
	}

	@Nullable
	public String getCommit() {
		return commit;
	}
}
