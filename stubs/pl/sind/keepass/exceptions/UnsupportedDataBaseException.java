// Stand-in for the pl.sind.keepass library, which no registry here serves: written from this
// project's callers. Thrown when a file is not a KeePass v1 database.
package pl.sind.keepass.exceptions;

public class UnsupportedDataBaseException extends Exception {
    public UnsupportedDataBaseException(final String message) {
        super(message);
    }
}
