/*
 * Builds and manages the settings panel for choosing a Git executable: a path chooser with a
 * browse button, an OS-specific install hint link, an optional "pre-installed" checkbox and an
 * optional search link. createPanel must run first, because it creates the chooser that every
 * other chooser-based method dereferences. getPath validates the entered path. apply registers the
 * controls with a ControlRegistry. The checkbox exists only when the constructor flag allows it,
 * so its accessors tolerate its absence.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitExecutablePanel
{
  /**
   * Decides in createPanel whether the pre-installed checkbox is created at all.
   */
  private final boolean preInstalledAllowed;

  private PathChooser chooser;
  private CheckBox systemGitCheckbox;

  public GitExecutablePanel(boolean preInstalledAllowed)
  {
    this.preInstalledAllowed = preInstalledAllowed;
  }

  /**
   * Formats the selected path with the chooser's own formatter, using an empty string when none is
   * selected, and passes the list and that text to the editor. The cast requires the chooser's
   * editor to be a ComboEditor.
   */
  public void populateExecutables(@Nullable Path selectedPath, List<Path> executables)
  {
    String path = selectedPath != null ? chooser.getPathFormatter().format(selectedPath) : "";
    ComboEditor sl = (ComboEditor) chooser.getEditor();
    sl.setItems(executables, path);
  }

  @Nullable
  public Path getPath() throws ValidationException
  {
    // Returns null when nothing is entered. Throws when the entered path is missing or is not a
    // regular file.
    return validateExecutablePath(chooser, "Please specify the 'git' executable.");
  }

  public boolean isPreInstalledSelected()
  {
    // Reports false when the checkbox was never created, rather than failing.
    return systemGitCheckbox != null && systemGitCheckbox.isSelected();
  }

  public void setPreInstalledSelected(boolean selected)
  {
    // Silently ignored when the panel was built without the checkbox.
    if (systemGitCheckbox != null)
    {
      systemGitCheckbox.setSelected(selected);
    }
  }

  public InputEditor getEditorContext()
  {
    return chooser.getEditor();
  }

  @Nullable
  public CheckBox getSystemGitCheckbox()
  {
    return systemGitCheckbox;
  }

  @NotNull
  public GridBuilder createPanel(String help, ProgressMonitor appStatus, @Nullable Listener openBrowserListener, @NotNull Composite parent)
  {
    // Only Windows gets the "*.exe" filter. Elsewhere a null filter is passed and only the
    // all-files filter applies.
    FileExtensionFilter winExtensionFilter = OsType.isWindows() ? new FileExtensionFilter("Executables (*.exe)", "*.exe") : null;
    AllFilesFilter allFilter = new AllFilesFilter(help);

    chooser = PathChooser.createFileChooser(ChooserKeys.gitExecutable(), FileDialogSpec.create(winExtensionFilter, allFilter, "Select Git Executable"), appStatus, parent);

    // For an SWT Link, the event text is the clicked anchor's href, so the install hint's link
    // opens its URL in the browser.
    Listener linkListener = event -> BrowserLauncher.open(event.text);

    Control installRef = createLink(getInstallHint(), linkListener, parent);
    systemGitCheckbox = preInstalledAllowed ?
        new CheckBox("Use pre-installed (\"system\") Git-Flow*", parent) : null;

    // Shown only when a listener is supplied. Its "search" href goes to that listener instead of
    // the browser.
    Control searchRef = openBrowserListener != null ?
        createLink("<a href=\"search\">Search</a> common installation locations.", openBrowserListener, parent) :
        null;

    // Five columns: 0, gap, fill column 2, gap, 4. The browse button sits in column 4 beside the
    // editor, and the later rows start at column 2.
    GridBuilder layout = new GridBuilder(parent);
    layout.addColumn();
    layout.addSmallColumnGap();

    layout.addFillColumn();
    layout.addSmallColumnGap();
    layout.addColumn();
    layout.addEditor(chooser.getEditor(), layout.addRow(), 0);
    layout.add(chooser.getBrowseButton(), layout.currentRow(), 4);

    layout.addRowGap();
    layout.add(installRef, layout.addRow(), 2, 1, 3, true, true, true, false);

    if (systemGitCheckbox != null)
    {
      layout.addRowGap();
      layout.add(systemGitCheckbox.getControl(), layout.addRow(), 2, 1, 3, true, true, true, false);

      layout.addRowGap();
      // The leading "*)" matches the asterisk in the checkbox text. The width of 400 is scaled by
      // the UI factor, so it grows on high-DPI screens.
      Control hintLabel = MessageDisplay.createLabel("*) this option requires an application restart to be applied",
          Environment.getInstance().getHintFont(), 400 * UiScale.getFactor(parent), parent);
      layout.add(hintLabel, layout.addRow(), 2, 1, 3, true, true, true, false);
    }

    if (searchRef != null)
    {
      layout.addLargeRowGap();
      layout.add(searchRef, layout.addRow(), 2, true, true, true, false);
    }

    return layout;
  }

  public void apply(ControlRegistry resources)
  {
    // Requires createPanel to have run, since the chooser is created there.
    chooser.register(resources);

    if (systemGitCheckbox != null)
    {
      systemGitCheckbox.register(resources);
    }
  }

  public Control getControl()
  {
    return chooser.getControl();
  }

  private Control createLink(String text, Listener listener, Composite parent)
  {
    Link ref = Widgets.createLink(text, listener, parent);
    ref.setFont(Environment.getInstance().getHintFont());
    return ref;
  }


  private String getInstallHint()
  {
    // Picks the hint by OS: Windows, then macOS, and otherwise a generic package-manager hint.
    if (OsType.isWindows())
    {
      return "Download Git for Windows from <a href=\"http://git-scm.com/download/win\">git-scm.com</a>.";
    }
    else if (OsType.isMac())
    {
      return "Download Git for macOS from <a href=\"http://git-scm.com/download/mac\">git-scm.com</a>.";
    }
    else
    {
      return "Use your favorite package manager to install Git or download from <a href=\"http://git-scm.com/downloads\">git-scm.com</a>.";
    }
  }


  @Nullable
  private static Path validateExecutablePath(PathChooser chooser, String title) throws ValidationException
  {
    // Checks run in order: no path means null (not an error), then existence, then regular file.
    // For example, a path naming a directory passes the first check but fails the second.
    Path path = chooser.getPath();
    if (path == null)
    {
      return null;
    }

    if (!Files.exists(path))
    {
      throw new ValidationException(chooser.getEditor(),
          "sgExecutablesPathDoesNotExist", title, "The specified path does not exist.");
    }

    if (!Files.isRegularFile(path))
    {
      throw new ValidationException(chooser.getEditor(),
          "sgExecutablesPathDoesNotPointToFile", title, "The specified path does not point to a file.");
    }

    return path;
  }
}
