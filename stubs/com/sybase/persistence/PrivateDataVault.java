// Stand-in for the Sybase/SAP PrivateDataVault: a per-user store of strings kept in <files dir>/vaults/<id>.vault
// (a properties file holding a salted SHA-256 of the passcode it was created with). unlock() with another
// passcode fails, and so does reading or writing a locked vault.
package com.sybase.persistence;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Properties;

/**
 * In this stub the stored strings sit unencrypted in a properties file next to the passcode hash,
 * unlike the SAP data vault, which encrypts what it stores.
 */
public class PrivateDataVault {
    private static final String HASH = "__passcode_sha256";
    private static final String SALT = "__salt";
    private static File folder;

    private final File file;
    private final Properties values = new Properties();
    private boolean locked = true;

    private PrivateDataVault(File file) {
        this.file = file;
    }

    public static synchronized void init(Context context) {
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        folder = new File(base, "vaults");
        folder.mkdirs();
    }

    private static File fileOf(String id) {
        if (folder == null)
            throw new IllegalStateException("PrivateDataVault.init was not called");
        if (id == null || id.isEmpty())
            throw new IllegalArgumentException("no vault id");
        return new File(folder, id.replaceAll("[^A-Za-z0-9._@-]", "_") + ".vault");
    }

    public static synchronized PrivateDataVault createVault(String id, char[] passcode) throws Exception {
        PrivateDataVault vault = new PrivateDataVault(fileOf(id));
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        vault.values.setProperty(SALT, hex(salt));
        vault.values.setProperty(HASH, hash(salt, passcode));
        vault.locked = false;
        vault.save();
        return vault;
    }

    public static synchronized PrivateDataVault getVault(String id) throws Exception {
        PrivateDataVault vault = new PrivateDataVault(fileOf(id));
        if (!vault.file.exists())
            throw new Exception("No vault for " + id);
        try (InputStream in = new FileInputStream(vault.file)) {
            vault.values.load(in);
        }
        return vault;
    }

    public static synchronized void deleteVault(String id) {
        fileOf(id).delete();
    }

    public synchronized void unlock(char[] passcode) throws Exception {
        String salt = values.getProperty(SALT, "");
        if (!MessageDigest.isEqual(hash(unhex(salt), passcode).getBytes(StandardCharsets.US_ASCII),
                values.getProperty(HASH, "").getBytes(StandardCharsets.US_ASCII)))
            throw new Exception("Invalid vault passcode");
        locked = false;
    }

    public synchronized String getString(String name) throws Exception {
        checkUnlocked();
        return values.getProperty("v." + name);
    }

    public synchronized void setString(String name, String value) throws Exception {
        checkUnlocked();
        if (value == null)
            values.remove("v." + name);
        else
            values.setProperty("v." + name, value);
        save();
    }

    private void checkUnlocked() throws Exception {
        if (locked)
            throw new Exception("Vault is locked");
    }

    private void save() throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        }
    }

    private static String hash(byte[] salt, char[] passcode) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(salt);
        md.update(new String(passcode == null ? new char[0] : passcode).getBytes(StandardCharsets.UTF_8));
        return hex(md.digest());
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b)
            s.append(String.format("%02x", x));
        return s.toString();
    }

    private static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
