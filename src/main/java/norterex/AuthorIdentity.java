package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Basic representation of an author's name. Has an {@link #accountName} and an optional {@link #displayName}.
 * {@link UseDisplayAuthorNamesProperty} decides which of them is used to represent the author.
 */
public class AuthorIdentity {
  private static final BooleanProperty useDisplayAuthorNamesProperty = new @QPropDescB(key = "hostingProvider.useDisplayAuthorNames", def = true, needsRestart = false, desc = "Set to `false` to use account names instead of 'display names' when rendering authors.") UseDisplayAuthorNamesProperty();

  /**
   * A key identifying this author.
   */
  @NotNull
  private final String authorKey;

  /**
   * The "official" name, aka the "account" name.
   */
  @NotNull
  private final String accountName;
  @Nullable
  private final String displayName;

  public AuthorIdentity(@NotNull String authorKey, @NotNull String accountName, @Nullable String displayName) {
    this.authorKey = authorKey;
    this.accountName = accountName;
    this.displayName = displayName;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null || o.getClass() != AuthorIdentity.class) {
      return false;
    }
    final AuthorIdentity other = (AuthorIdentity) o;

    return Objects.equals(authorKey, other.authorKey)
        && Objects.equals(accountName, other.accountName)
        && Objects.equals(displayName, other.displayName);
  }

  @Override
  public int hashCode() {
    return authorKey.hashCode() ^ accountName.hashCode() ^ (displayName != null ? displayName.hashCode() : 0);
  }

  @NotNull
  public String getAccountName() {
    return accountName;
  }

  @NotNull
  public String getDisplayName() {
    if (displayName != null && useDisplayAuthorNamesProperty.getValue()) {
      return displayName;
    }
    return (String) Check.notNull((Object) accountName);
  }
}
