package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class AmendAuthorCommand implements AmendCommandFactory {

  private final String name;
  private final String email;

  public AmendAuthorCommand(final String name, final String email) {
    this.name = name;
    this.email = email;
  }

  @Override
  @NotNull
  public String toCommand(final Path repoDir) {
    final var arg = new StringBuilder();
    arg.append("exec git commit --amend --allow-empty --no-edit --author='");
    // single quotes would end the shell quoting, so they are escaped
    arg.append(String.valueOf(name).replace("'", "'\\''"));
    // The email goes in angle brackets inside the same quoted value, giving Name <email>. A null
    // name or email is appended as the text null, and O'Brien becomes O'\''Brien.
    arg.append(" <");
    arg.append(String.valueOf(email).replace("'", "'\\''"));
    arg.append(">'");
    return arg.toString();
  }
}
