// Stand-in for the pl.sind.keepass library, which no registry here serves: written from this
// project's callers. A KDB v1 database as KeePassJava2 read it.
package pl.sind.keepass.kdb.v1;

import java.util.ArrayList;
import java.util.List;

import org.linguafranca.pwdb.kdb.KdbDatabase;
import org.linguafranca.pwdb.kdb.KdbEntry;
import org.linguafranca.pwdb.kdb.KdbGroup;

import pl.sind.keepass.kdb.KeePassDataBase;

public class KeePassDataBaseV1 implements KeePassDataBase {

    private final List<Group> groups  = new ArrayList<Group>();
    private final List<Entry> entries = new ArrayList<Entry>();

    public KeePassDataBaseV1(final KdbDatabase db) {
        // The root group is KeePassJava2's own, not one of the file's: its children are level 0.
        for (final KdbGroup g : db.getRootGroup().getGroups()) {
            add(g, 0);
        }
    }

    /** Adds g and then its subgroups, so that the groups stand in the file's tree order. */
    private void add(final KdbGroup g, final int level) {
        final Group group = new Group(g, level);
        groups.add(group);
        for (final KdbEntry e : g.getEntries()) {
            entries.add(new Entry(group.getGroupId(), e));
        }
        for (final KdbGroup child : g.getGroups()) {
            add(child, level + 1);
        }
    }

    /** Every group, parents before their children. */
    public List<Group> getGroups() {
        return groups;
    }

    public List<Entry> getEntries() {
        return entries;
    }
}
