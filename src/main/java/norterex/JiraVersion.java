/*
 * Value type for a JIRA version with id, name, display label and position. equals and hashCode use
 * all four, so two versions with the same name but different ids are not equal. Every string field
 * must be non-null, because equals and hashCode call methods on them.
 */
package norterex;

public class JiraVersion
{
  private final String id;
  private final String name;
  private final String label;
  private final int position;

  public JiraVersion(String id, String name, String label, int position)
  {
    this.id = id;
    this.name = name;
    this.label = label;
    this.position = position;
  }

  public String toString()
  {
    // For example, name "1.0" and label "Released" give "1.0 (Released)".
    return this.name + " (" + this.label + ")";
  }

  public int hashCode()
  {
    return this.id.hashCode() ^ this.name.hashCode() ^ this.label.hashCode() ^ this.position;
  }

  public boolean equals(Object object)
  {
    if ((object == null) || (object.getClass() != getClass())) {
      return false;
    }
    JiraVersion oth = (JiraVersion)object;
    return (this.id.equals(oth.id)) && (this.name.equals(oth.name)) && (this.label.equals(oth.label)) && (oth.position == this.position);
  }

  public String getId()
  {
    return this.id;
  }

  public String getName() {
    return this.name;
  }

  public String getLabel() {
    return this.label;
  }

  public int getPosition() {
    return this.position;
  }
}
