// Stand-in for the pl.sind.keepass library, which no registry here serves: written from this
// project's callers. A group of a KDB v1 database.
package pl.sind.keepass.kdb.v1;

import org.linguafranca.pwdb.kdb.KdbGroup;

public class Group {

    private final KdbGroup group;
    private final int      level;

    Group(final KdbGroup group, final int level) {
        this.group = group;
        this.level = level;
    }

    /** The file's group id, which KeePassJava2 keeps in the UUID's low bits. */
    public int getGroupId() {
        return (int) group.getUuid().getLeastSignificantBits();
    }

    public String getGroupName() {
        return group.getName();
    }

    /** 0 for a top-level group. */
    public int getLevel() {
        return level;
    }
}
