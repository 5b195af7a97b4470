/*
 * Wraps a JGit PersonIdent, built only through the static factory, and reads its name and e-mail
 * address; callers get the ident itself for anything else.
 */
package norterex;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;

/**
 * The author or committer of a commit: name, e-mail and time.
 */
public final class PersonIdentInfo {
  @NotNull
  private final PersonIdent ident;

  private PersonIdentInfo(@NotNull PersonIdent ident) {
    this.ident = ident;
  }

  @NotNull
  public static PersonIdentInfo of(@NotNull PersonIdent ident) {
    return new PersonIdentInfo(ident);
  }

  @NotNull
  public PersonIdent getIdent() {
    return ident;
  }

  @NotNull
  public String getName() {
    return ident.getName();
  }

  @NotNull
  public String getEmail() {
    return ident.getEmailAddress();
  }
}
