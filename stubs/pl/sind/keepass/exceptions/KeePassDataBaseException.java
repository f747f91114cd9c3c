// Stand-in for the pl.sind.keepass library, which no registry here serves: written from this
// project's callers. Thrown when a database cannot be opened, e.g. a wrong password or key file.
package pl.sind.keepass.exceptions;

public class KeePassDataBaseException extends Exception {
    public KeePassDataBaseException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
