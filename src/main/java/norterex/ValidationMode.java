package norterex;

public enum ValidationMode
{
	regular,
	assertions,
	stop;

	/**
	 * Returns regular if any mode is regular, else assertions if any mode is assertions, else stop.
	 */
	public static ValidationMode combine(ValidationMode... modes)
	{
		boolean regular = false;
		boolean assertions = false;
		for (ValidationMode mode : modes)
		{
			if (mode == ValidationMode.regular)
			{
				regular = true;
			}
			else if (mode == ValidationMode.assertions)
			{
				assertions = true;
			}
		}
		if (regular)
		{
			return ValidationMode.regular;
		}
		if (assertions)
		{
			return ValidationMode.assertions;
		}
		return ValidationMode.stop;
	}
}
