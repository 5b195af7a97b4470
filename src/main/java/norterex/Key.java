/*
 * Immutable string wrapper whose text form is that string; it keeps Object identity equality.
 */
package norterex;

public class Key
{
	private final String value;

	public Key(String value)
	{
		this.value = value;
	}

	@Override
	public String toString()
	{
		return this.value;
	}
}
