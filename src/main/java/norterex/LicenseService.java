package norterex;

/**
 * The licensing of the program, which the program that runs NorteRex hands in.
 */
public interface LicenseService {
	boolean isEvaluation();

	void resetEvaluation();
}
