package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The hosting accounts' repositories that can be cloned.
 */
public interface ConnectionFactory {
	@NotNull
	List<String> getRepositoryUrls() throws GitException;
}
