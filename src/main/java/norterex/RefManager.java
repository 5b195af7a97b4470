package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RefManager {
	void walk(@NotNull Set<String> refs, @NotNull RefWalkerType walker, boolean includeAll, @Nullable RefCallback callback,
	          @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException;
}
