/*
 * Lets the user choose the local directory a clone is written to. For SVN sources it also offers
 * whether to use the standard layout, which revisions to take and whether to only initialize the
 * clone. createControl builds the directory chooser and the options panel, and must run before
 * activate, setSelectedRepositoryInfo or setDirectoryName, which all touch those fields.
 * checkEditor validates fields as they change. commit resolves the final directory, creating it or
 * redirecting into a child named after the repository, then writes the path into the shared
 * CloneRepositoryAction context, and for SVN also the clone source and the joined flag.
 * CloneHistory carries the last directory and the layout choice across wizard runs.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LocalDirectoryClonePage
  extends AbstractWizardPage
  implements ConfigurationPanel
{
  private final UiSettings settings;
  /**
   * Remembers the last target directory and the last standard-layout choice between clones; it is
   * read when the controls are built and written back by commit.
   */
  private final CloneHistory directoryModel;
  private PathChooser directoryChooser;
  /**
   * Checkbox labelled with the standard layout text; commit reads its selected state as "bare"
   * when choosing how to build the SVN clone source.
   */
  private CheckBoxField bareOption;
  private RadioButtonField fullHistoryOption;
  private RadioButtonField fromRevisionOption;
  private UrlTextField revisionField;
  private CheckBoxField expertModeOption;
  /**
   * Panel holding the SVN-only options. activate and setSelectedRepositoryInfo toggle its
   * visibility, and commit checks that visibility before reading any option.
   */
  private Control optionsControl;
  private final ProgressMonitor parentShell;
  /**
   * Set from outside through setSelectedRepositoryInfo; while it is null, commit leaves the
   * context's location and joined flag untouched.
   */
  private SvnRepositoryInfo selectedRepositoryInfo;

  public LocalDirectoryClonePage(
    @NotNull UiSettings settings,
    @NotNull CloneHistory directoryModel,
    @NotNull CloneRepositoryAction cloneAction,
    @NotNull ProgressMonitor parentShell
  )
  {
    super( "Local Directory", cloneAction );

    this.settings = settings;
    this.directoryModel = directoryModel;
    this.parentShell = parentShell;
  }

  @Override
  public void checkEditor( @NotNull ValidatedEditor editor )
    throws ValidationException
  {
    // Identity comparison: the registry passes back the exact editor object registered in
    // registerCheckingEditors, so each branch validates only its own field.
    if (editor == directoryChooser.getEditor())
    {
      if (directoryChooser.getValue() == null)
      {
        throw new ValidationException( "Please select an empty, local directory for the new repository." );
      }
    }

    if (editor == revisionField)
    {
      // The revision is checked only while the options are shown and the field is enabled, so a
      // hidden or disabled bad value never blocks the page.
      if (revisionField.getControl().isVisible())
      {
        if (revisionField.isEnabled() && (getRevisionNumber() == null))
        {
          throw new ValidationException( "Please enter a valid revision number." );
        }
      }
    }
  }

  @Override
  public String getDescription()
  {
    return "Specify the local directory for the new repository.";
  }

  @Override
  @NotNull
  public Control createControl( @NotNull Composite parent )
  {
    final Composite panel = WidgetFactory.createComposite( parent );

    // The chooser must exist before updateLocation, and the options before
    // registerCheckingEditors, because both dereference these fields.
    directoryChooser = PathChooserFactory.create( CloneTexts.localDirectoryLabel(), CloneTexts.localDirectoryDialogTitle(), settings, parentShell, panel );
    updateLocation( directoryModel.getLastRepositoryPath() );
    optionsControl = createOptions( panel );

    final ValidationRegistry validationRegistry = getValidationRegistry();
    registerCheckingEditors( validationRegistry );

    ComponentVisitor visitor = ComponentVisitor.create();
    directoryChooser.accept( visitor );
    bareOption.accept( visitor );
    fullHistoryOption.accept( visitor );
    fromRevisionOption.accept( visitor );
    visitor.apply();

    // Five columns (label, gap, field, gap, button) and three rows; the options panel sits in row
    // 2, after the gap row, and spans all five columns.
    final LayoutHelper layoutHelper = LayoutHelper.create( panel );
    layoutHelper.addPreferredColumn();
    layoutHelper.addGapColumn();
    layoutHelper.addFillColumn();
    layoutHelper.addGapColumn();
    layoutHelper.addPreferredColumn();
    layoutHelper.addPreferredRow();
    layoutHelper.addGapRow();
    layoutHelper.addPreferredRow();
    layoutHelper.addLabeled( directoryChooser.getEditor(), 0, 0 );
    layoutHelper.add( directoryChooser.getButton(), 0, 4 );
    layoutHelper.add( optionsControl, 2, 0, 1, 5 );

    return panel;
  }

  @Override
  public void activate()
  {
    super.activate();

    // The options apply only to an SVN source, so each time the page is shown their visibility
    // follows whether the context's location carries an SVN location.
    final boolean isSvnRepositoryType = ((CloneRepositoryAction) getContext()).getLocation().getSvnLocation() != null;
    optionsControl.setVisible( isSvnRepositoryType );
    // Expert-mode joining is both hidden and disabled unless FsConfig enables it, and commit
    // honours the checkbox only while it is visible.
    expertModeOption.setEnabled( FsConfig.isExpertModeEnabled() );
    expertModeOption.setVisible( FsConfig.isExpertModeEnabled() );
  }

  @Override
  public void commit()
  {
    Path targetPath;

    try
    {
      // A null value means no directory was chosen; checkEditor already reports that, so commit
      // returns without touching the context.
      targetPath = directoryChooser.getValue();
      if (targetPath == null)
      {
        return;
      }

      // Three cases: a missing directory is created, an existing empty one is used as is, and a
      // non-empty one is redirected to a child named after the repository.
      if (!Files.exists( targetPath ))
      {
        if (!PathUtils.createDirectory( targetPath ))
        {
          throw new ConfigurationException( directoryChooser.getEditor(), "sgCloneDirectoryCouldNotBeCreated", "The selected directory could not be created.", "Please verify whether you have the required permissions." );
        }
      }
      else
      {
        if (!isDirectoryEmpty( targetPath ))
        {
          // A non-empty directory that is already a Git working tree is rejected outright rather
          // than receiving a clone nested inside it.
          if (GitRepository2.isGitWorkingTree( targetPath ))
          {
            throw new ConfigurationException( directoryChooser.getEditor(), "sgCloneDirectoryIsGitRepository", "The selected directory is a Git repository.", "Please select an empty, local directory for the new repository." );
          }

          Path sub;
          // Example: for a non-empty target /work and a source path /group/proj.git, the name
          // comes from the segment proj.git via ShellSplitter.toDirectoryName, and the clone goes
          // into that child of /work, which must be missing or empty.
          String repositoryName = getRepositoryName( Check.notNull( ((CloneRepositoryAction) getContext()).getLocation() ) );
          if (repositoryName != null)
          {
            sub = PathUtils.resolveChild( targetPath, repositoryName );
          }
          else
          {
            sub = targetPath;
          }
          // resolveChild may return null; the original target is then kept, and the emptiness
          // check below rejects it because it is already known to be non-empty.
          targetPath = sub != null ? sub : targetPath;
          if (Files.exists( targetPath ) && !isDirectoryEmpty( targetPath ))
          {
            throw new ConfigurationException( directoryChooser.getEditor(), "sgCloneDirectoryIsNotEmpty", "The selected directory is not empty.", "Please select an empty, local directory for the new repository." );
          }
        }
      }
    }
    catch (ConfigurationException e)
    {
      // The error is shown to the user and the method returns, so super.commit is never reached on
      // this path.
      ErrorPresenter.show( e, parentShell );
      return;
    }

    ((CloneRepositoryAction) getContext()).setWorkingPath( targetPath );

    // The resolved path, possibly the repository-named child, becomes both the working path and
    // the remembered directory for the next clone.
    directoryModel.setLastRepositoryPath( targetPath );

    if (selectedRepositoryInfo != null)
    {
      if (optionsControl.isVisible())
      {
        final boolean bare = bareOption.isSelected();
        // A disabled revision field, meaning all revisions are wanted, yields null; an enabled
        // field holding 1200 yields 1200.
        final Long revisionNumber = revisionField.isEnabled() ? getRevisionNumber() : null;

        final Location location;
        // With the standard layout box ticked, the source is rebuilt from the repository root and
        // its detected standard layout; otherwise the chosen URL serves as both root and URL, with
        // the plain layout.
        if (bare)
        {
          location = Location.create( Check.notNull( selectedRepositoryInfo.getRootUrl() ), selectedRepositoryInfo.getUrl(), Check.notNull( selectedRepositoryInfo.getStandardLayout() ), revisionNumber );
        }
        else
        {
          final SvnLocation url = selectedRepositoryInfo.getUrl();
          location = Location.create( url, url, selectedRepositoryInfo.getLayout(), revisionNumber );
        }
        ((CloneRepositoryAction) getContext()).setLocation( location );

        // The joined flag is written on every commit while the options are visible, so a hidden
        // expert checkbox resets it to false.
        final boolean joined = expertModeOption.isVisible() && expertModeOption.isSelected();
        ((CloneRepositoryAction) getContext()).setJoined( joined );

        // Stores the checkbox state so that createOptions preselects it on the next run.
        directoryModel.setLastSvnUseStandardLayout( bare );
      }
    }

    super.commit();
  }

  @Override
  public void handleAction()
  {
    ((CloneRepositoryAction) getContext()).setWorkingPath( null );
    commit();
    ((CloneRepositoryAction) getContext()).importSvn();
  }

  public void setSelectedRepositoryInfo( @Nullable SvnRepositoryInfo selectedRepositoryInfo )
  {
    // Must be called only after createControl, because it dereferences optionsControl and
    // bareOption.
    this.selectedRepositoryInfo = selectedRepositoryInfo;

    optionsControl.setVisible( selectedRepositoryInfo != null );

    if (selectedRepositoryInfo != null)
    {
      // The standard layout box is usable only when a standard layout was detected, and is
      // preselected only if that layout is also suggested; without one the box ends up unchecked
      // and disabled.
      final boolean standardLayoutUsed = selectedRepositoryInfo.getStandardLayout() != null;
      bareOption.setEnabled( standardLayoutUsed );
      bareOption.setSelected( standardLayoutUsed && selectedRepositoryInfo.isStandardLayoutSuggested() );
    }
  }

  public void setDirectoryName( @Nullable String name )
  {
    Path parent;

    Path path = directoryModel.getLastRepositoryPath();
    // Without a remembered path or a name nothing changes, and the chooser keeps its current
    // value.
    if (path == null || name == null)
    {
      return;
    }

    parent = path.getParent();

    // Example: last path /home/u/src/old and name new give /home/u/src/new. If the last path was
    // the home directory itself or has no parent, the name is placed directly under the home
    // directory.
    if (parent != null && !path.equals( Paths.get( EnvDefaults.HOME_DIRECTORY ) ))
    {
      path = PathUtils.resolveChild( parent, name );
    }
    else
    {
      path = PathUtils.pathOf( EnvDefaults.HOME_DIRECTORY, name );
    }

    updateLocation( path );
  }

  private void updateLocation( @Nullable Path path )
  {
    if (path == null)
    {
      return;
    }

    directoryChooser.setValue( path );

    // Selects the last name segment in the editor so that typing replaces only that name; for the
    // text /home/u/src/new (15 chars) and the name new, the selection runs from 12 to 15. The
    // editor must be a ComboTextField for these casts to hold.
    final int length = ((ComboTextField) directoryChooser.getEditor()).getText().length();
    ((ComboTextField) directoryChooser.getEditor()).setSelection( length - PathUtils.getName( path ).length(), length );
  }

  private void registerCheckingEditors( ValidationRegistry validationRegistry )
  {
    // Each editor reports back to checkEditor on this page; revisionField must already exist, so
    // createOptions has to run before this.
    validationRegistry.registerCheckingEditor( directoryChooser.getEditor(), this );
    validationRegistry.registerCheckingEditor( bareOption, this );
    validationRegistry.registerCheckingEditor( fullHistoryOption, this );
    validationRegistry.registerCheckingEditor( fromRevisionOption, this );
    validationRegistry.registerCheckingEditor( revisionField, this );
  }

  private Control createOptions( Composite parent )
  {
    final Composite panel = WidgetFactory.createComposite( parent );

    bareOption = new CheckBoxField( CloneTexts.standardLayoutLabel(), panel );
    // Preselected from the remembered choice; setSelectedRepositoryInfo overrides it once
    // repository info arrives.
    bareOption.setSelected( directoryModel.isLastSvnUseStandardLayout() );

    final RadioGroup group = new RadioGroup();
    fullHistoryOption = new RadioButtonField( "Clone all revisions (recommended)", group, panel );
    fromRevisionOption = new RadioButtonField( LabelText.toLabel( "Clone from revision" ), group, panel );
    revisionField = UrlTextField.create( (String) null, panel );
    // Ties the revision field to the from-revision radio; checkEditor and commit both decide
    // whether to use the revision through revisionField.isEnabled.
    CheckBoxGroup.link( fromRevisionOption, CheckBoxGroup.element( revisionField ) );

    expertModeOption = new CheckBoxField( "Just initialize clone (expert mode, not officially supported!)", panel );

    final LayoutHelper layoutHelper = LayoutHelper.create( panel );
    layoutHelper.addPreferredColumn();
    layoutHelper.addGapColumn();
    layoutHelper.addFillColumn();
    layoutHelper.addPreferredRow();
    layoutHelper.addGapRow();
    layoutHelper.addPreferredRow();
    layoutHelper.addSmallGapRow();
    layoutHelper.addPreferredRow();
    layoutHelper.addGapRow();
    layoutHelper.addPreferredRow();
    // Preferred rows 0, 2, 4 and 6 hold the standard layout box, the all-revisions radio, the
    // from-revision radio with its input in column 2, and the expert checkbox.
    layoutHelper.add( bareOption, 0, 0, 1, 3 );
    layoutHelper.add( fullHistoryOption, 2, 0, 1, 3 );
    layoutHelper.add( fromRevisionOption.getControl(), 4, 0 );
    layoutHelper.add( revisionField.getControl(), 4, 2 );
    layoutHelper.add( expertModeOption, 6, 0, 1, 3 );

    return panel;
  }

  private boolean isDirectoryEmpty( Path directory )
  {
    // An empty listing counts as empty on any OS; otherwise only the macOS exception below
    // applies, so any other child makes the directory non-empty.
    final Collection<Path> children = StreamUtils.listChildren( directory );
    if (children.isEmpty())
    {
      return true;
    }
    // ignore ".DS_Store" file under Mac OS X if it is the only file
    return OsType.isMac()
      && (children.size() == 1)
      && Objects.equals( PathUtils.getName( children.iterator().next() ), ".DS_Store" );
  }

  @Nullable
  private String getRepositoryName( @NotNull Location location )
  {
    final String url;
    // Takes the path of whichever URL form the source carries; a source without a Git URL must
    // carry an SVN location.
    final GitUrl cloneUrl = location.getGitUrl();
    final SvnLocation url_ = location.getSvnLocation();
    if (cloneUrl != null)
    {
      url = cloneUrl.getPath( true );
    }
    else
    {
      url = Check.notNull( url_ ).getUrl().getPath();
    }

    // Both slash kinds count as separators. For /group/proj.git the index points at the last
    // slash; a path with no separator gives no name, and commit then falls back to the target
    // itself.
    final int separatorIndex = Math.max( url.lastIndexOf( "/" ), url.lastIndexOf( "\\" ) );
    if (separatorIndex == -1)
    {
      return null;
    }

    return ShellSplitter.toDirectoryName( url.substring( separatorIndex + 1 ) );
  }

  @Nullable
  private Long getRevisionNumber()
  {
    // Returns null for missing, non-numeric or negative text: 1200 gives 1200, while -5 or 12a
    // give null. A number beyond the long range also throws NumberFormatException and gives null.
    final String text = revisionField.getText();
    if (text == null)
    {
      return null;
    }

    try
    {
      final long number = Long.parseLong( text );
      return number >= 0 ? number : null;
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

}
