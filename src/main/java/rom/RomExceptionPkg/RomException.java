package rom.RomExceptionPkg;

/** The checked error of the project's own code. */
public class RomException extends Exception {
	public RomException(String message) {
		super(message);
	}
}
