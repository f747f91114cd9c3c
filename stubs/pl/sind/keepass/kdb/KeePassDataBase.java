// Stand-in for the pl.sind.keepass library, which no registry here serves: written from this
// project's callers. An opened database; KeePassDataBaseV1 is the only kind.
package pl.sind.keepass.kdb;

public interface KeePassDataBase {
}
