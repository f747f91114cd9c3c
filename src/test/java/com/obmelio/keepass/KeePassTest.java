/*
 * Tests the command-line search by running KeePass.main with System.out redirected into a buffer,
 * then comparing what it printed with lines built from the constants below. search puts the
 * database and password options in front of the caller's arguments and hands them on to run. run
 * swaps System.out only for the length of the call. Tests that expect a failure call run directly
 * and catch the exception that main lets out.
 */
package com.obmelio.keepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import pl.sind.keepass.exceptions.KeePassDataBaseException;
import pl.sind.keepass.exceptions.UnsupportedDataBaseException;

/**
 * Runs KeePass.main on the databases that src/test/resources/make-kdb.pl wrote, all holding the
 * same groups and entries, and reads what it prints.
 */
public class KeePassTest {

    private static final String DIR     = "src/test/resources/";
    /**
     * Each constant is one entry's printed line: its group path and title, then labelled fields
     * between bars, ending in a newline. A field such as BIN or EXP appears only for entries that
     * have it.
     */
    private static final String ARCHIVE = "Internet/Mail/Archive URL|https://archive.example.com| U|alice| P|archivepw|\n";
    private static final String WEBMAIL = "Internet/Mail/Webmail URL|https://mail.example.com| U|alice| P|mailpw| BIN|photo.BMP|\n";
    private static final String BANK    = "Internet/Banking/Bank URL|https://bank.example.org| U|bob| P|bankpw| BIN|statement.txt| EXP|2036-06-30|\n";
    private static final String WIFI    = "Home/Wifi P|wifipw|\n";
    private static final String ROUTER  = "Home/Network/Router U|admin| P|routerpw| EXP|2020-01-01|\n";

    /** Runs main on password.kdb unlocked with its password, and returns what it printed. */
    private static String search(final String... args) throws Exception {
        // The four leading slots hold -d, the path, -p and the password, and the caller's
        // arguments follow. For example, search("-u", "bank") becomes six arguments, and search()
        // with none still names a database.
        final String[] all = new String[args.length + 4];
        all[0] = "-d";
        all[1] = DIR + "password.kdb";
        all[2] = "-p";
        all[3] = "secret";
        System.arraycopy(args, 0, all, 4, args.length);
        return run(all);
    }

    private static String run(final String... args) throws Exception {
        final PrintStream out = System.out;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush and UTF-8 here match the decoding in toString below, so the buffer holds
        // everything main wrote before it returned.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            KeePass.main(args);
        } finally {
            // Restoring in finally means a main that throws still leaves later tests printing to
            // the real console.
            System.setOut(out);
        }
        return buffer.toString("UTF-8");
    }

    @Test
    public void groupSearchMatchesAnyPartOfThePathIgnoringCase() throws Exception {
        assertEquals(ARCHIVE + WEBMAIL + BANK, search("-g", "INTERNET"));
        // A leading "! " negates the match. Home/Network/Router also fails "internet", but it has
        // expired, so it stays hidden without -x.
        assertEquals(WIFI, search("-g", "! internet"));
    }

    @Test
    public void expressionSearchesGroupTitleUsernameUrlNotesAndAttachmentName() throws Exception {
        assertEquals(WIFI, search("-e", "^home/$"));
        assertEquals(WEBMAIL, search("-e", "webmail"));
        assertEquals(BANK, search("-e", "bob"));
        assertEquals(ARCHIVE + WEBMAIL, search("-e", "example\\.com"));
        assertEquals(WEBMAIL, search("-e", "recovery"));
        assertEquals(BANK, search("-e", "statement"));
        // "! alice" drops Archive and Webmail; Router is again left out because it has expired.
        assertEquals(BANK + WIFI, search("-e", "! alice"));
    }

    @Test
    public void urlAndUsernameSearches() throws Exception {
        assertEquals(BANK, search("-u", "example\\.org"));
        assertEquals(WIFI, search("-u", "! example"));
        assertEquals(ARCHIVE + WEBMAIL, search("-username", "alice"));
        assertEquals(BANK + WIFI, search("-username", "! alice"));
    }

    @Test
    public void entriesPassEveryFilterAndAreSortedByGroupIdThenTitle() throws Exception {
        // "-e i" alone also keeps Home/Wifi; Mail's group id is lower than Banking's.
        assertEquals(ARCHIVE + WEBMAIL + BANK, search("-e", "i", "-u", "example"));
    }

    @Test
    public void unlocksWithPasswordKeyFileOrBoth() throws Exception {
        assertEquals(BANK, search("-u", "bank"));
        // keyfile.kdb opens with the hex key file alone, and both.kdb needs the key file and the
        // password together.
        assertEquals(BANK, run("-d", DIR + "keyfile.kdb", "-k", DIR + "hex.key", "-u", "bank"));
        assertEquals(BANK, run("-d", DIR + "both.kdb", "-k", DIR + "any.key", "-p", "secret", "-u", "bank"));
        try {
            run("-d", DIR + "password.kdb", "-p", "wrong", "-u", "bank");
            fail("opened with a wrong password");
        } catch (final KeePassDataBaseException expected) {
        }
        try {
            run("-d", DIR + "make-kdb.pl", "-p", "secret", "-u", "bank");
            fail("opened a file that is no database");
        } catch (final UnsupportedDataBaseException expected) {
        }
    }

    @Test
    public void expiredEntriesAreShownOnlyWithX() throws Exception {
        // Router's expiry of 2020-01-01 lies in the past, so the group search prints nothing until
        // -x lets expired entries through.
        assertEquals("", search("-g", "network"));
        assertEquals(ROUTER, search("-g", "network", "-x"));
    }

    @Test
    public void notesAndUuid() throws Exception {
        // -h adds the UUID field, and -n prints the notes on the following lines, ended by a blank
        // line.
        assertEquals("Internet/Mail/Webmail UUID|01234567-89ab-cdef-fedc-ba9876543210|"
                     + " URL|https://mail.example.com| U|alice| P|mailpw| BIN|photo.BMP|\nRecovery code 1234\n\n",
                     search("-e", "webmail", "-n", "-h"));
    }

    @Test
    public void imageAttachmentOpensOneWindowSizedToTheImage() throws Exception {
        // Webmail holds photo.BMP, 40x20 pixels; Bank holds statement.txt, which opens no window.
        search("-g", "internet", "-i");
        final List<Frame> shown = new ArrayList<Frame>();
        // getFrames lists every frame this JVM has made. Disposing the visible ones keeps them
        // from being counted by later runs of this test.
        for (final Frame f : Frame.getFrames()) {
            if (f.isVisible()) {
                shown.add(f);
                f.dispose();
            }
        }
        assertEquals(1, shown.size());
        assertEquals("photo.BMP", shown.get(0).getTitle());
        assertEquals(50, shown.get(0).getWidth());
        assertEquals(50, shown.get(0).getHeight());
    }

    @Test
    public void usageErrorsPrintTheMessageAndUsage() throws Exception {
        final String noExpression = search();
        // The output itself is passed as the assertion message, so a failure shows everything main
        // printed.
        assertTrue(noExpression, noExpression.startsWith("Search expression required\nusage:"));
        assertTrue(noExpression, noExpression.contains(" -username <arg>"));
        final String noDb = run("-e", "bank");
        assertTrue(noDb, noDb.startsWith("Missing required option: d\nusage:"));
    }
}
