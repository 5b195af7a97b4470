/*
 * Builds a rebase exec line that amends the current commit so its author name, email and date all
 * come from one PersonIdentInfo.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class AmendAuthorDateCommand implements AmendCommandFactory {

  private final PersonIdentInfo author;

  public AmendAuthorDateCommand(@NotNull final PersonIdentInfo author) {
    this.author = author;
  }

  @Override
  @NotNull
  public String toCommand(final Path repoDir) {
    final var arg = new StringBuilder();
    arg.append("exec git commit --amend --allow-empty --no-edit --author='");
    // single quotes would end the shell quoting, so they are escaped
    arg.append(String.valueOf(author.getName()).replace("'", "'\\''"));
    arg.append(" <");
    final var authorEmail = author.getEmail();
    arg.append(String.valueOf(authorEmail).replace("'", "'\\''"));
    arg.append(">'");
    // Unlike the name and email, the date text is appended exactly as GitRepository.formatDate
    // returns it, inside its own single-quoted --date argument.
    arg.append(" --date='");
    arg.append(GitRepository.formatDate(author));
    arg.append("'");
    return arg.toString();
  }
}
