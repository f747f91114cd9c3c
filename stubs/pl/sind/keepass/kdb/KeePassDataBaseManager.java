// Stand-in for the pl.sind.keepass library, which no registry here serves: written from this
// project's callers. It computes the KeePass 1.x composite key and hands the reading of the KDB v1
// format on to KeePassJava2's KdbDatabase.
package pl.sind.keepass.kdb;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import org.bouncycastle.util.encoders.Hex;
import org.linguafranca.pwdb.Credentials;
import org.linguafranca.pwdb.kdb.KdbDatabase;
import org.linguafranca.pwdb.security.Encryption;

import pl.sind.keepass.exceptions.KeePassDataBaseException;
import pl.sind.keepass.exceptions.UnsupportedDataBaseException;
import pl.sind.keepass.kdb.v1.KeePassDataBaseV1;

public class KeePassDataBaseManager {

    /** The two signature words that start a KDB v1 file, little-endian. */
    private static final byte[] SIGNATURE = {0x03, (byte) 0xD9, (byte) 0xA2, (byte) 0x9A,
                                             0x65, (byte) 0xFB, 0x4B, (byte) 0xB5};

    /** Opens db with a password, a key file or both; keyFile or password may be null. */
    public static KeePassDataBase openDataBase(final File db, final File keyFile, final String password)
            throws IOException, UnsupportedDataBaseException, KeePassDataBaseException {
        final byte[] data = Files.readAllBytes(db.toPath());
        if (data.length < SIGNATURE.length || !Arrays.equals(Arrays.copyOf(data, SIGNATURE.length), SIGNATURE)) {
            throw new UnsupportedDataBaseException(db + " is not a KeePass v1 (.kdb) database");
        }
        final byte[] key = compositeKey(keyFile, password);
        try {
            return new KeePassDataBaseV1(KdbDatabase.load(new Credentials() {
                @Override
                public byte[] getKey() {
                    return key;
                }
            }, new ByteArrayInputStream(data)));
        } catch (final Exception e) {
            throw new KeePassDataBaseException("Cannot open " + db + ": wrong password or key file, or a damaged file", e);
        }
    }

    /**
     * SHA-256 of the password, the key file's key, or, with both, SHA-256 of the two in that order.
     * A key file of 32 bytes is the key, one of 64 hex characters holds it in hex, any other is
     * hashed.
     */
    private static byte[] compositeKey(final File keyFile, final String password) throws IOException {
        final MessageDigest sha256 = Encryption.getSha256MessageDigestInstance();
        byte[] key = null;
        if (keyFile != null) {
            key = Files.readAllBytes(keyFile.toPath());
            final String text = new String(key, StandardCharsets.ISO_8859_1);
            if (text.matches("[0-9a-fA-F]{64}")) {
                key = Hex.decode(text);
            } else if (key.length != 32) {
                key = sha256.digest(key);
            }
        }
        if (password == null) {
            return key;
        }
        final byte[] passwordKey = sha256.digest(password.getBytes(StandardCharsets.UTF_8));
        if (key == null) {
            return passwordKey;
        }
        sha256.update(passwordKey);
        return sha256.digest(key);
    }
}
