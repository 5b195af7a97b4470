/*
 * Repository kinds the clone wizard can detect, each with the label shown in the type choice
 * dialog.
 */
package norterex;

public enum RepositoryType
{
  GIT( "Git" ),
  SVN( "SVN" );

  private final String label;

  RepositoryType( String label )
  {
    this.label = label;
  }

  public String getLabel()
  {
    return label;
  }

}
