/*
 * Command-line search over a password database that prints one line per matching entry. main turns
 * options into Filter objects in the shared filters list, then calls search, which fills groups
 * with a slash-joined path per group id and tests each entry against the filters. Filters combine
 * as AND, so one rejection drops the entry. main reads groups again while printing, so output can
 * only follow search.
 */
package com.obmelio.keepass;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.imageio.ImageIO;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.lang.StringUtils;

import pl.sind.keepass.exceptions.KeePassDataBaseException;
import pl.sind.keepass.exceptions.UnsupportedDataBaseException;
import pl.sind.keepass.kdb.KeePassDataBase;
import pl.sind.keepass.kdb.KeePassDataBaseManager;
import pl.sind.keepass.kdb.v1.Entry;
import pl.sind.keepass.kdb.v1.Group;
import pl.sind.keepass.kdb.v1.KeePassDataBaseV1;

public class KeePass {

    /**
     * Group id to full path ending in a slash, e.g. "Root/Web/"; written by search, read by main.
     */
    final Map<Integer, String> groups = new Hashtable<Integer, String>();
    /**
     * Checked in insertion order; an entry is kept only if every filter returns true.
     */
    final List<Filter>         filters = new ArrayList<Filter>();

    public static void main(String[] args) throws UnsupportedDataBaseException,
            IOException,
            KeePassDataBaseException,
            ParseException {

        final CommandLineParser parser = new PosixParser();
        final Options options = new Options();

        // The database path is the only required option, so parse throws ParseException without
        // it.
        final Option optDb = new Option("d", "db", true, "database");
        optDb.setRequired(true);
        options.addOption(optDb);

        final Option optPassword = new Option("p", "password", true, "password");
        final Option optKeyFile = new Option("k", "keyfile", true, "KeyFile");

        final Option optGroup = new Option("g", "group", true, "group search expression");
        final Option optExpr = new Option("e", "expression", true, "search expression");
        final Option optUrl = new Option("u", "url", true, "url search expression");
        // Its option name is the whole word username, with no separate long name.
        final Option optUsername = new Option("username", true, "username search expression");
        final Option optExpired = new Option("x", "expired", false, "show Expired");
        final Option optNotes = new Option("n", "notes", false, "show Notes/Comments");
        final Option optShowUUID = new Option("h", "show-uuid", false, "show uuid");
        final Option optShowImages = new Option("i", "show-images", false, "show images");

        options.addOption(optDb);
        options.addOption(optPassword);
        options.addOption(optKeyFile);
        options.addOption(optGroup);
        options.addOption(optExpr);
        options.addOption(optUrl);
        options.addOption(optUsername);
        options.addOption(optExpired);
        options.addOption(optNotes);
        options.addOption(optShowUUID);
        options.addOption(optShowImages);

        try {
            final KeePass kp = new KeePass();

            // A ParseException thrown here reaches the catch below, which prints the message and
            // usage.
            final CommandLine cmdLine = parser.parse(options, args);

            // getOptionValues returns every occurrence, so repeating -g adds one filter per value.
            final String[] groupExpr = cmdLine.getOptionValues(optGroup.getOpt());
            if (groupExpr != null) {
                for (final String g : groupExpr) {
                    // A leading "! " (bang and space) negates the filter after stripping those two
                    // characters, e.g. "! mail" becomes ReverseFilter(GroupFilter("mail")).
                    if (g.startsWith("! ")) {
                        kp.filters.add(new ReverseFilter(new GroupFilter(g.substring(2))));
                    } else {
                        kp.filters.add(new GroupFilter(g));
                    }
                }
            }

            final String[] expr = cmdLine.getOptionValues(optExpr.getOpt());
            if (expr != null) {
                for (final String e : expr) {
                    if (e.startsWith("! ")) {
                        kp.filters.add(new ReverseFilter(new GlobalFilter(e.substring(2))));
                    } else {
                        kp.filters.add(new GlobalFilter(e));
                    }
                }
            }

            final String[] url = cmdLine.getOptionValues(optUrl.getOpt());
            if (url != null) {
                for (final String u : url) {
                    if (u.startsWith("! ")) {
                        kp.filters.add(new ReverseFilter(new UrlFilter(u.substring(2))));
                    } else {
                        kp.filters.add(new UrlFilter(u));
                    }
                }
            }

            final String[] username = cmdLine.getOptionValues(optUsername.getOpt());
            if (username != null) {
                for (final String u : username) {
                    if (u.startsWith("! ")) {
                        kp.filters.add(new ReverseFilter(new UsernameFilter(u.substring(2))));
                    } else {
                        kp.filters.add(new UsernameFilter(u));
                    }
                }
            }

            // At least one of the four search options is needed; otherwise the catch below prints
            // usage and nothing is searched.
            if (groupExpr == null && expr == null && url == null && username == null) {
                throw new ParseException("Search expression required");
            }

            final String db = cmdLine.getOptionValue(optDb.getOpt());
            final String key = cmdLine.getOptionValue(optKeyFile.getOpt());
            String password = cmdLine.getOptionValue(optPassword.getOpt());

            // Prompts on the console only when neither a key file nor a password was supplied.
            if (key == null && password == null) {
                password = new String(System.console().readPassword("Please enter password for keepass db : "));
            }

            final boolean showExpired = cmdLine.hasOption(optExpired.getOpt());
            // Without -x, NotExpired is appended after the search filters, so expired entries are
            // dropped.
            if (!showExpired) {
                kp.filters.add(new NotExpired());
            }

            final boolean showNotes = cmdLine.hasOption(optNotes.getOpt());
            final boolean showUUID = cmdLine.hasOption(optShowUUID.getOpt());
            final boolean showImages = cmdLine.hasOption(optShowImages.getOpt());

            final List<Entry> entries = kp.search(db, key, password);

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Expirations ten or more years ahead are not printed, e.g. a date two years out
            // prints as EXP|yyyy-MM-dd| while one eleven years out is omitted.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.YEAR, 10);
            final Date tenYears = cal.getTime();

            // Sorting happens after filtering, grouping output by group id, then title, URL and
            // username.
            Collections.sort(entries, new EntryComparator());

            for (final Entry e : entries) {
                final StringBuilder entryData = new StringBuilder();

                // The group path already ends in a slash, so the title follows it directly, e.g.
                // "Root/Web/Mail".
                entryData.append(kp.groups.get(e.getGroupId())).append(e.getTitle());

                if (showUUID) {
                    entryData.append(" UUID|").append(e.getUuid()).append("|");
                }
                // Blank URL, username, password and attachment fields are left out; each present
                // one is written as TAG|value|.
                if (StringUtils.isNotBlank(e.getUrl())) {
                    entryData.append(" URL|").append(e.getUrl()).append("|");
                }
                if (StringUtils.isNotBlank(e.getUsername())) {
                    entryData.append(" U|").append(e.getUsername()).append("|");
                }
                if (StringUtils.isNotBlank(e.getPassword())) {
                    entryData.append(" P|").append(e.getPassword()).append("|");
                }
                if (StringUtils.isNotBlank(e.getBinaryDescription())) {
                    entryData.append(" BIN|").append(e.getBinaryDescription()).append("|");
                    // A window opens only when the attachment description ends with a suffix
                    // ImageIO can read, compared in lower case; break stops after the first
                    // matching suffix so each entry opens at most one window.
                    if (showImages) {
                        final String name = e.getBinaryDescription().toLowerCase();
                        for (final String s : ImageIO.getReaderFileSuffixes()) {
                            if (name.endsWith("." + s.toLowerCase())) {
                                final ShowImage si = new ShowImage(e.getBinaryDescription(), e.getBinaryData());
                                si.showInFrame();
                                break;
                            }
                        }
                    }
                }
                if (e.getExpirationTime() != null && e.getExpirationTime().before(tenYears)) {
                    entryData.append(" EXP|").append(sdf.format(e.getExpirationTime())).append("|");
                }
                // Notes go on their own lines after the entry line, and only with -n.
                if (showNotes && StringUtils.isNotBlank(e.getNotes())) {
                    entryData.append("\n").append(e.getNotes()).append("\n");
                }

                System.out.println(entryData);
            }

        } catch (ParseException e) {
            // Prints the parse error, then the usage for every registered option.
            System.out.println(e.getMessage());
            final HelpFormatter hf = new HelpFormatter();
            hf.printHelp(" ", options);
        }
    }

    /**
     * Opens the database with an optional key file and password, builds group paths, and returns
     * the entries accepted by every filter in database order.
     */
    private List<Entry> search(final String db, final String key, final String password) throws IOException,
                                                                                                 UnsupportedDataBaseException,
                                                                                                 KeePassDataBaseException {
        final List<Entry> found = new ArrayList<Entry>();

        final KeePassDataBase keePassDb = KeePassDataBaseManager.openDataBase(new File(db),
                                                                              key != null ? new File(key)
                                                                                          : null,
                                                                              password);

        // The cast requires a version-1 database; any other type throws ClassCastException.
        final KeePassDataBaseV1 kdb = (KeePassDataBaseV1) keePassDb;

        // Holds the chain of groups enclosing the current one.
        final Stack<Group> stack = new Stack<Group>();

        for (final Group g : kdb.getGroups()) {
            // Pops every group at the same or deeper level before pushing g, e.g. levels 0 A, 1 B,
            // 1 C give paths A/, A/B/, A/C/.
            while (stack.size() > 0 && stack.peek().getLevel() >= g.getLevel()) {
                stack.pop();
            }
            stack.push(g);

            final StringBuilder sb = new StringBuilder();
            // Stack iteration runs bottom to top, so the path reads from the outermost group down
            // to g.
            for (final Group grp : stack) {
                sb.append(grp.getGroupName()).append("/");
            }

            groups.put(g.getGroupId(), sb.toString());
        }

        for (final Entry e : kdb.getEntries()) {
            final String group = groups.get(e.getGroupId());

            boolean ok = true;
            // The first rejecting filter ends the check for this entry.
            for (final Filter f : filters) {
                if (!f.filter(group, e)) {
                    ok = false;
                    break;
                }
            }

            if (ok) {
                found.add(e);
            }
        }

        return found;
    }
}
