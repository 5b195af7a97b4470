/*
 * Lets the user pick a clone source, either a remote URL or a local Git repository, and hands that
 * choice to a check view that verifies it. checkEditor validates whichever editor changed; for a
 * URL it detects candidate repository types from the scheme, SVN parsability, a .git suffix and
 * the host. handleAction uses the same detection, drops SVN for hosts known to be unsupported,
 * asks the user when several types remain, and starts a Git, local Git or SVN check through the
 * RepositoryCheckView. The URL combo is seeded from a given URL or the clipboard plus remembered
 * URLs, and CloneHistory remembers the last local path.
 */
package norterex;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;

public final class RepositoryClonePage
  extends AbstractWizardPage
  implements ConfigurationPanel
{
  private static final Logger log = LoggerFactory.getLogger( "norterex.command.clone" );

  /**
   * Each setting accepts a newer key and an older hyphenated key; the older key supplies the
   * default for the newer one, which wins when set. The first restricts a path ending in .git to
   * Git, and the second lets file URLs and scheme-less input be tried as SVN.
   */
  private static final boolean limitTypeDetectionByExtension = EnvDefaults.getBoolean( "clone.limitTypeDetectionBasedOnExtension", EnvDefaults.getBoolean( "clone.limit-type-detection-based-on-extension", true ) );
  private static final boolean svnFileProtocol = EnvDefaults.getBoolean( "svn.fileProtocol", EnvDefaults.getBoolean( "svn.file-protocol", false ) );

  /**
   * Number of remembered URLs shown in most-recent order at the top of the URL combo; default 3.
   */
  private static final IntProperty maxRecentUrls = new @QPropDescI(key = "clone.maxRecentUrls", def = 3, desc = "The Clone wizard remembers all used paths, but for easier finding only a few are shown in last-recently used order, the others sorted alphabetically.") CloneRecentUrlsProperty();

  private final String title;

  private final UiSettings settings;

  private final String defaultUrl;
  private final Path initialPath;
  /**
   * Allowed repository types in preference order; detectRepositoryTypes orders its result by this
   * list, so the choice dialog lists types in the same order.
   */
  private final List<RepositoryType> repositoryTypes;
  private final boolean svnAllowed;

  private final CloneHistory directoryModel;
  private final CredentialsManager credentials;
  private final GitSettings gitConfig;
  private final Executor cloneServices;
  private final ProgressMonitor parentShell;
  /**
   * Shows and runs the verification started by handleAction; each source is checked by a check
   * object passed to startCheck.
   */
  private final RepositoryCheckView urlPage;
  private final CloneCallbacks repositoryCallbacks;
  private final RepositoryFactory repositoryFactory;
  private final ConnectionFactory connectionFactory;

  private RadioButtonField urlLabel;
  private UrlChooser providerEditor;
  private RadioButtonField gitOption;
  private PathChooser localPathEditor;

  @Nullable
  public static DiffResultPair checkUnsupportedHost( @Nullable String url )
  {
    if (url == null)
    {
      return null;
    }

    final String lowerCaseUrl = url.toLowerCase();
    if (lowerCaseUrl.contains( "github.com" ))
    {
      return new DiffResultPair( "Can't clone an SVN repository from GitHub.", "GitHub uses a non-standard SVN server and hence those repositories can't be cloned with " + AppInfo.getProductName() + "." );
    }
    if (lowerCaseUrl.contains( ".svn.codeplex.com" ))
    {
      return new DiffResultPair( "Can't clone an SVN repository from CodePlex.", "CodePlex uses a non-standard SVN server and hence those repositories can't be cloned with " + AppInfo.getProductName() + "." );
    }
    return null;
  }

  public RepositoryClonePage(
    @NotNull String title,
    @NotNull UiSettings settings,
    @Nullable String defaultUrl,
    @Nullable Path initialPath,
    List<RepositoryType> repositoryTypes,
    boolean svnAllowed,
    boolean gitAllowed,
    @NotNull WizardContext cloneAction,
    @NotNull CloneHistory directoryModel,
    @NotNull CredentialsManager credentials,
    @NotNull GitSettings gitConfig,
    @NotNull CloneCallbacks repositoryCallbacks,
    @NotNull RepositoryFactory repositoryFactory,
    @NotNull ConnectionFactory connectionFactory,
    @NotNull Executor cloneServices,
    @NotNull ProgressMonitor parentShell
  )
  {
    super( "Repository", cloneAction );
    // At least one type must be allowed; the list is copied, so later changes by the caller do not
    // affect detection.
    Check.isTrue( repositoryTypes.size() > 0 );

    this.title = title;
    this.settings = settings;
    this.defaultUrl = defaultUrl;
    this.initialPath = initialPath;
    this.repositoryTypes = new ArrayList<>( repositoryTypes );
    this.svnAllowed = svnAllowed;
    this.directoryModel = directoryModel;
    this.credentials = credentials;
    this.gitConfig = gitConfig;
    this.repositoryCallbacks = repositoryCallbacks;
    this.repositoryFactory = repositoryFactory;
    this.connectionFactory = connectionFactory;
    this.cloneServices = cloneServices;
    this.parentShell = parentShell;

    urlPage = new DefaultRepositoryCheckView( false, this, getContext(), cloneServices );
  }

  @Override
  public void checkEditor( @NotNull ValidatedEditor editor )
    throws ValidationException
  {
    // A URL is valid only when detection yields at least one allowed type, so the page cannot
    // advance with a URL that cloneFromUrl would silently ignore.
    if (editor == providerEditor.getEditor())
    {
      final String providerUrl = providerEditor.getValue();
      if (providerUrl == null)
      {
        throw new ValidationException( CloneTexts.missingUrlMessage() );
      }
      else
      {
        final List<RepositoryType> types = detectRepositoryTypes( GitUrl.parse( providerUrl ) );
        if (types.isEmpty())
        {
          throw new ValidationException( CloneTexts.unsupportedUrlMessage() );
        }
      }
    }
    else if (editor == localPathEditor.getEditor())
    {
      final Path workingPath = localPathEditor.getValue();

      if (workingPath == null)
      {
        throw new ValidationException( CloneTexts.invalidLocalRepositoryMessage() );
      }
      else
      {
        boolean ok = false;

        // A local path is accepted only as a Git repository root, checked against the configured
        // Git version, and only when Git is among the allowed types.
        if (repositoryTypes.contains( RepositoryType.GIT ))
        {
          final GitExecutable gitExecutable = gitConfig.getGitExecutable();
          if (GitRepository2.isRepositoryRoot( workingPath, gitExecutable.getConfig() ))
          {
            ok = true;
          }
        }

        if (!ok)
        {
          throw new ValidationException( CloneTexts.invalidLocalRepositoryMessage() );
        }
      }
    }
  }

  @Override
  public String getDescription()
  {
    return title;
  }

  @Override
  @NotNull
  public Control createControl( @NotNull Composite parent )
  {
    final Composite panel = WidgetFactory.createComposite( parent );

    // Local repositories can only be Git, so that option is enabled only when the allowed types
    // include Git.
    final boolean gitAllowed = repositoryTypes.contains( RepositoryType.GIT );

    final RadioGroup group = new RadioGroup();

    final Control separatorControl;

    urlLabel = new RadioButtonField( CloneTexts.remoteUrlOptionLabel(), group, panel );

    gitOption = new RadioButtonField( CloneTexts.localRepositoryOptionLabel(), group, panel );
    gitOption.setEnabled( gitAllowed );

    final ComboTextField url = new ComboTextField( CloneTexts.repositoryUrlLabel(), panel );
    providerEditor = new UrlChooser( url, "Provider", panel );
    separatorControl = MessageDisplay.createHintLabel( "e.g. https://user@server:port/path/to/repository", Environment.getInstance().getHintStyle(), panel );

    final Path workingPath =
      initialPath != null
        ? initialPath
        : directoryModel.getLastClonedRepositoryPath();
    localPathEditor = PathChooserFactory.create( CloneTexts.localRepositoryPathLabel(), workingPath, settings, CloneTexts.localRepositoryDialogTitle(), repositoryFactory, parentShell, panel );

    final Control urlControl = urlPage.createControl( panel );

    // handleAction and getFocusControl pick the source by which editor is enabled, so these links
    // tie that state to the selected radio button.
    CheckBoxGroup.link( urlLabel, CheckBoxGroup.element( providerEditor ), CheckBoxGroup.element( separatorControl ) );
    CheckBoxGroup.link( gitOption,
      CheckBoxGroup.element( localPathEditor ) );

    setDefaultUrl( url );

    providerEditor.setButtonHandler( ProviderButtonActions.create( credentials, cloneServices, providerEditor, connectionFactory, parentShell ) );

    // The remote URL is the initial source, even when a local path was prefilled above.
    urlLabel.select();

    final ValidationRegistry validationRegistry = getValidationRegistry();
    registerCheckingEditors( validationRegistry );

    ComponentVisitor visitor = ComponentVisitor.create();
    urlLabel.accept( visitor );
    providerEditor.accept( visitor );
    gitOption.accept( visitor );
    localPathEditor.accept( visitor );

    visitor.apply();

    // Six columns (indent, label, gap, field, gap, button); preferred rows 0 to 10 hold, in turn,
    // the URL radio, the URL editor, the hint, the local radio, the path editor and the check
    // view.
    final LayoutHelper layoutHelper = LayoutHelper.create( panel );
    layoutHelper.addIndentColumn();
    layoutHelper.addPreferredColumn();
    layoutHelper.addGapColumn();
    layoutHelper.addFillColumn();
    layoutHelper.addGapColumn();
    layoutHelper.addPreferredColumn();
    layoutHelper.addPreferredRow();
    layoutHelper.addSmallGapRow();
    layoutHelper.addPreferredRow();
    layoutHelper.addSmallGapRow();
    layoutHelper.addPreferredRow();
    layoutHelper.addGapRow();
    layoutHelper.addPreferredRow();
    layoutHelper.addSmallGapRow();
    layoutHelper.addPreferredRow();
    layoutHelper.addGapRow();
    layoutHelper.addPreferredRow();
    layoutHelper.add( urlLabel, 0, 0, 1, 6 );
    layoutHelper.addLabeled( providerEditor.getEditor(), 2, 1 );
    layoutHelper.add( providerEditor.getButton(), 2, 5, false, true, false, true );
    layoutHelper.add( separatorControl, 4, 3, 1, 3 );
    layoutHelper.add( gitOption, 6, 0, 1, 6 );
    layoutHelper.addLabeled( localPathEditor.getEditor(), 8, 1 );
    layoutHelper.add( localPathEditor.getButton(), 8, 5, false, true, false, true );
    layoutHelper.add( urlControl, 10, 0, 1, 6, false, true, true, true );

    return panel;
  }

  @Override
  public void handleAction()
  {
    // The enabled editor identifies the chosen source; if neither is enabled, an unchecked
    // exception is thrown.
    if (providerEditor.isEnabled())
    {
      cloneFromUrl( providerEditor.getText() );
    }
    else if (localPathEditor.isEnabled())
    {
      final Path path = Check.notNull( localPathEditor.getValue() );
      // The path is remembered before checking; if it is not a Git root of an allowed type, no
      // check starts and the page stays unchanged.
      directoryModel.setLastClonedRepositoryPath( path );

      final GitExecutable gitExecutable = gitConfig.getGitExecutable();
      if (repositoryTypes.contains( RepositoryType.GIT ) && GitRepository2.isRepositoryRoot( path, gitExecutable.getConfig() ))
      {
        urlPage.startCheck( new LocalGitRepositoryCheck( path, repositoryCallbacks, gitExecutable ) );
      }
    }
    else
    {
      throw new UncheckedException();
    }
  }

  @Override
  public Control getFocusControl()
  {
    if (providerEditor.isEnabled())
    {
      return providerEditor.getFocusControl();
    }
    else if (localPathEditor.isEnabled())
    {
      return localPathEditor.getFocusControl();
    }
    else
    {
      return super.getFocusControl();
    }
  }

  private void setDefaultUrl( ComboTextField url )
  {
    // An explicit default URL wins; otherwise URL-like clipboard text is proposed.
    String cloneUrl = defaultUrl != null
      ? defaultUrl
      : getClipboardUrl( url.getCombo().getDisplay() );

    // Remembered URLs are listed with the first maxRecentUrls (default 3) in most-recent order and
    // the rest alphabetical, as the property describes.
    url.setItems( CollectionSort.sortRecent( directoryModel.getLastClonedUrls(), maxRecentUrls.getValue(), IntCompare.INSTANCE ), cloneUrl );
  }

  @Nullable
  private String getClipboardUrl( Display display )
  {
    final Clipboard clipboard = new Clipboard( display );
    try
    {
      final Object obj = clipboard.getContents( TextTransfer.getInstance() );
      if (obj instanceof String)
      {
        final String clipboardString = (String) obj;
        if ((clipboardString.length() < 500) && clipboardString.contains( "://" ))
        {
          return new URI( clipboardString ).toString();
        }
      }

      return null;
    }
    catch (URISyntaxException e)
    {
      return null;
    }
    finally
    {
      // SWT clipboards hold native resources and must be disposed, so this runs on every exit
      // path.
      clipboard.dispose();
    }
  }

  private void registerCheckingEditors( ValidationRegistry validationRegistry )
  {
    validationRegistry.registerCheckingEditor( urlLabel, this );
    validationRegistry.registerCheckingEditor( gitOption, this );
    validationRegistry.registerCheckingEditor( providerEditor.getEditor(), this );
    validationRegistry.registerCheckingEditor( localPathEditor.getEditor(), this );
  }

  private void cloneFromUrl( String urlString )
  {
    // This local list shadows the field and may be modified below.
    final GitUrl url = GitUrl.parse( urlString );

    final List<RepositoryType> repositoryTypes = detectRepositoryTypes( url );
    // No detected type means checkEditor has already flagged the URL, so nothing starts.
    if (repositoryTypes.isEmpty())
    {
      return;
    }

    if (repositoryTypes.contains( RepositoryType.SVN ))
    {
      // check blacklisted servers
      final DiffResultPair explanation = checkUnsupportedHost( url.getHost( false ) );
      if (explanation != null)
      {
        // If SVN was the only candidate, the user is warned and nothing starts; if Git remains,
        // SVN is dropped without notice and Git is used.
        if (repositoryTypes.size() == 1)
        {
          MessageDialogs.createWarning( "sgCloneSvnWarning", getContext().getShell(), (String) explanation.first, (String) explanation.second, false, parentShell ).open( DialogResultListener.NONE );
          return;
        }

        repositoryTypes.remove( RepositoryType.SVN );
      }
    }

    // A single type starts at once; with several, the user chooses, and the dialog index maps back
    // into this list because choiceList was built in the same order.
    if (repositoryTypes.size() == 1)
    {
      startCloneOfType( repositoryTypes.get( 0 ), url );
    }
    else
    {
      final List<String> choiceList = new ArrayList<>();
      for (RepositoryType repositoryType : repositoryTypes)
      {
        choiceList.add( repositoryType.getLabel() );
      }
      ChoiceDialogs.createChoice( "sgCloneRepositoryType", CloneTexts.cloneDialogTitle(), "Select the type of repository you are going to clone.", "The specified URL protocol is ambiguous and may refer to different types of repositories.", choiceList, 0, parentShell ).open( (DialogResultListener) index ->
      {
        if (index < 0)
        {
          return;
        }

        // The callback may run after the wizard has closed, so a disposed context stops the clone;
        // a negative index likewise means no type was picked.
        if (getContext().isDisposed())
        {
          return;
        }
        startCloneOfType( repositoryTypes.get( index ), url );
      } );
    }
  }

  private void startCloneOfType( RepositoryType repositoryType, GitUrl url )
  {
    if (repositoryType == RepositoryType.GIT)
    {
      // A local Git URL is first treated as a file system path; if the text is not a valid path on
      // this platform, the InvalidPathException is logged and the URL is checked as a remote Git
      // URL instead.
      if (url.isLocal())
      {
        try
        {
          urlPage.startCheck( new LocalGitRepositoryCheck( Paths.get( url.toString() ), repositoryCallbacks, gitConfig.getGitExecutable() ) );
        }
        catch (InvalidPathException e)
        {
          log.debug( e.getMessage() );
          urlPage.startCheck( new GitUrlCheck( url, repositoryCallbacks, gitConfig, svnAllowed ) );
        }
      }
      else
      {
        urlPage.startCheck( new GitUrlCheck( url, repositoryCallbacks, gitConfig, svnAllowed ) );
      }
    }
    else if (repositoryType == RepositoryType.SVN)
    {
      urlPage.startCheck( new SvnUrlCheck( url, repositoryCallbacks, gitConfig ) );
    }
    else
    {
      throw new UncheckedException();
    }
  }

  private List<RepositoryType> detectRepositoryTypes( GitUrl cloneUrl )
  {
    final String scheme = cloneUrl.getScheme();
    final String schemeLowerCase = scheme != null ? scheme.toLowerCase() : null;

    final Set<RepositoryType> types = new HashSet<>();

    if (isSvnScheme( schemeLowerCase ))
    {
      types.add( RepositoryType.SVN );
    }
    else
    {
      types.add( RepositoryType.GIT );
    }

    try
    {
      // SVN is added only when SVNKit can parse the URL; a parse failure throws before the suffix
      // and host filters, so both filters are skipped and the set stays as built above.
      if (isSvnCandidate( schemeLowerCase ))
      {
        if (svnAllowed)
        {
          SVNURL.parseURIDecoded( cloneUrl.toString() );

          types.add( RepositoryType.SVN );
        }
      }

      filterByGitSuffix( cloneUrl, types );
      filterTypesByHost( cloneUrl, types );
    }
    catch (SVNException e)
    {
      /* expected */
    }

    // The result keeps only allowed types, in the allowed list's order, so a detected type missing
    // from repositoryTypes is dropped here.
    final List<RepositoryType> sortedTypes = new ArrayList<>();
    for (RepositoryType type : repositoryTypes)
    {
      if (types.contains( type ))
      {
        sortedTypes.add( type );
      }
    }
    return sortedTypes;
  }

  private void filterTypesByHost( GitUrl cloneUrl, Set<RepositoryType> types )
  {
    String host = cloneUrl.getHost( false );
    if (host == null)
    {
      return;
    }

    // Substring matches on the host: a host containing "github." becomes Git-only, and a
    // ".svn.codeplex.com" host becomes SVN-only, which leaves an empty set if SVN was never added.
    if (host.contains( "github." ))
    {
      types.retainAll( Collections.singleton( RepositoryType.GIT ) );
    }
    else if (host.contains( ".svn.codeplex.com" ))
    {
      types.retainAll( Collections.singleton( RepositoryType.SVN ) );
    }
  }

  private static boolean isSvnCandidate( @Nullable String scheme )
  {
    // A file scheme or a missing scheme makes the URL an SVN candidate only when svnFileProtocol
    // is set.
    return svnFileProtocol || ((scheme != null) && !scheme.equals( "file" ));
  }

  private static boolean isSvnScheme( @Nullable String schemeLowerCase )
  {
    // Expects a lower-cased scheme; only svn and svn+ssh are SVN-only, so http and https start out
    // as Git.
    return (schemeLowerCase != null) && (schemeLowerCase.equals( "svn" ) || schemeLowerCase.equals( "svn+ssh" ));
  }

  private static void filterByGitSuffix( GitUrl cloneUrl, Set<RepositoryType> types )
  {
    // The path is lower-cased so that .GIT also matches; with limitTypeDetectionByExtension off,
    // no restriction is applied.
    String pathLowerCase = Check.notNull( cloneUrl.getPath( true ) ).toLowerCase();

    if (!limitTypeDetectionByExtension)
    {
      return;
    }

    if (pathLowerCase.endsWith( ".git" ))
    {
      types.retainAll( Collections.singleton( RepositoryType.GIT ) );
    }
  }

}
