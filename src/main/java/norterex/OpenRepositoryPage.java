/*
 * Dialog that asks for a local repository directory and, on finish, resolves it to an openable
 * repository. checkEditor rejects inputs that cannot be a repository root while the user types.
 * finish tries the path as a Git repository and falls back to the parent when the path is the .git
 * directory itself. If that fails, it warns about SVN working copies, or else offers to initialize
 * a new Git repository through InitRepositoryCallback. Only setRepositoryPath stores the result,
 * adds it to the recent list and completes the base dialog. Callers then read getRepositoryPath
 * and isFromParent.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class OpenRepositoryPage extends BaseDialog implements EditorChecker
{
  private final RepositoryRegistry repositoryHolder;
  private final RecentRepositories recentRepositories;
  private final ConfigFactory settings;
  private final LabelProvider menuNames;
  private final WindowHost host;

  /**
   * Created in createControl. checkEditor and finish rely on it.
   */
  private PathField editor;

  private Path repositoryPath;

  /**
   * True when the accepted path is the parent of an entered .git directory.
   */
  private boolean fromParent;

  public OpenRepositoryPage(
      @NotNull ConfigFactory settings,
      @NotNull RepositoryRegistry repositoryHolder,
      @NotNull RecentRepositories recentRepositories,
      @NotNull LabelProvider menuNames,
      @NotNull WindowHost host,
      @NotNull ProgressMonitor appStatus)
  {
    super(
        268437616,
        "sgOpenRepository",
        "Add existing or create new repository",
        "Specify the local Git or Mercurial repository to open. To create a new repository, specify an empty directory.",
        DialogImages.openRepository(),
        appStatus);

    this.settings = settings;
    this.repositoryHolder = repositoryHolder;
    this.recentRepositories = recentRepositories;
    this.menuNames = menuNames;
    this.host = host;

    setWindowTitle(OpenRepositoryTexts.dialogTitle());
  }

  @Override
  public void checkEditor(@NotNull CheckableEditor editor) throws EditorCheckException
  {
    // Only the path editor is checked. A null, relative or regular-file path fails. A non-existent
    // absolute directory path passes, so it can later be initialized.
    if (editor == this.editor.getEditor())
    {
      Path inputPath = this.editor.getPath();
      if (inputPath == null || !inputPath.isAbsolute() || Files.isRegularFile(inputPath))
      {
        throw new EditorCheckException("Please specify the root directory of a Git or Mercurial repository.");
      }
    }
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent)
  {
    Composite composite = Widgets.createComposite(parent);
    editor = RepositoryChoosers.create(OpenRepositoryTexts.pathLabel(), recentRepositories.getPaths(), repositoryHolder, OpenRepositoryTexts.chooserTitle(), host, getWindow(), composite);
    // The local copy shadows the field and refers to the same object.
    PathField editor = this.editor;
    GridBuilder.layoutPathField(editor);
    getInputValidator().registerCheckingEditor(editor.getEditor(), this);

    // Listens for changes on the path field. The listener object is not defined in the class
    // itself.
    this.editor.addChangeListener(changeListener);

    return composite;
  }

  @Override
  protected void finish()
  {
    Path primaryPath = editor.getPath();
    if (primaryPath == null)
    {
      // With no path entered, finish does nothing and the dialog stays open.
      return;
    }

    // the user may have picked the .git directory itself; then also try its parent
    Path maybeParentPath = PathUtils.getFileName(primaryPath).equals(GitRepository2.DOT_GIT_DIR.getName()) ? primaryPath.getParent() : null;
    // Used only as the heading of the error shown when validation throws.
    String title = "Can't open Git repository '" + primaryPath + "'";

    boolean validRepository;
    try
    {
      validRepository = GitRepository2.isValidRepository(primaryPath, settings.getConfig());
    }
    catch (GitException e)
    {
      // The dialog stays open after this error, because setRepositoryPath is never reached.
      MessageDialogs.showError("sgOpenRepositoryInvalid", OpenRepositoryTexts.dialogTitle(), title,
          "The repository seems to be invalid. Details:\n\n" + e.getMessage(), false, getWindow());
      return;
    }

    // Fallback for the .git case, e.g. "/work/proj/.git" fails as a repository, but "/work/proj"
    // passes isRepositoryAt and becomes the primary path.
    if (!validRepository && maybeParentPath != null)
    {
      validRepository = GitRepository2.isRepositoryAt(maybeParentPath, settings.getConfig());
      if (validRepository)
      {
        primaryPath = maybeParentPath;
      }
    }
    if (validRepository)
    {
      // fromParent comes out true exactly when the fallback replaced the path with the parent.
      setRepositoryPath(primaryPath, primaryPath.equals(maybeParentPath));
      return;
    }

    if (SvnWorkingCopyDetector.isWorkingCopy(primaryPath))
    {
      MessageDialogs.showWarning("sgOpenRepositorySvnWorkingCopy", OpenRepositoryTexts.dialogTitle(),
          "Can't open SVN working copy, please re-clone with " + AppInfo.getProductName() + ".",
          "You are trying to open an existing SVN working copy which is not possible with " + AppInfo.getProductName() + ". " +
              "Instead, please use " + menuNames.getMenuItemName(ButtonIds.CLONE) + " to create a Git clone of your SVN repository " +
              "(i.e. a working copy based on Git instead of SVN).",
          false, getWindow());
      return;
    }

    // Last resort: the callback receives this page and the path, and handles initialization if the
    // user confirms.
    new ConfirmationDialog("sgOpenRepositoryInitializeGit", OpenRepositoryTexts.dialogTitle(),
        "Should '" + PathUtils.getFileName(primaryPath) + "' be initialized as a new Git repository?",
        "The specified directory does not appear to be a valid Git repository.",
        "Initialize",
        false,
        getWindow()).show(new InitRepositoryCallback(this, primaryPath));
  }

  public Path getRepositoryPath()
  {
    return repositoryPath;
  }

  public boolean isFromParent()
  {
    return fromParent;
  }

  /**
   * The only place the result is stored. It also records the path in the recent repositories
   * before finishing.
   */
  private void setRepositoryPath(Path repositoryPath, boolean fromParent)
  {
    this.repositoryPath = repositoryPath;
    this.fromParent = fromParent;

    recentRepositories.add(repositoryPath);
    super.finish();
  }
}
