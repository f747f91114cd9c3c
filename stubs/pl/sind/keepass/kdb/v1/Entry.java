// Stand-in for the pl.sind.keepass library, which no registry here serves: written from this
// project's callers. An entry of a KDB v1 database; its text fields are "" when empty, never null.
package pl.sind.keepass.kdb.v1;

import java.util.Date;
import java.util.UUID;

import org.linguafranca.pwdb.kdb.KdbEntry;

public class Entry {

    private final int      groupId;
    private final KdbEntry entry;

    Entry(final int groupId, final KdbEntry entry) {
        this.groupId = groupId;
        this.entry = entry;
    }

    private static String text(final String s) {
        return s == null ? "" : s;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return text(entry.getTitle());
    }

    public String getUrl() {
        return text(entry.getUrl());
    }

    public String getUsername() {
        return text(entry.getUsername());
    }

    public String getPassword() {
        return text(entry.getPassword());
    }

    public String getNotes() {
        return text(entry.getNotes());
    }

    public String getBinaryDescription() {
        return text(entry.getBinaryDescription());
    }

    public byte[] getBinaryData() {
        return entry.getBinaryData();
    }

    /** The entry's 16 UUID bytes in the file's order; KeePassJava2 reads them reversed. */
    public UUID getUuid() {
        final UUID reversed = entry.getUuid();
        return new UUID(Long.reverseBytes(reversed.getLeastSignificantBits()),
                        Long.reverseBytes(reversed.getMostSignificantBits()));
    }

    /** Null when the entry has no expiry. */
    public Date getExpirationTime() {
        return entry.getExpiryTime();
    }
}
