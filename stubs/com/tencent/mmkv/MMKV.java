// Stand-in for MMKV (its native library cannot load on a JVM): a key-value store kept in one file under the app's files dir.
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Every change rewrites the file (files/mmkv/mmkv.default), so the values outlive a restart. */
public class MMKV {
    private static File rootDir;
    private static MMKV defaultInstance;

    private final File file;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private MMKV(File file) {
        this.file = file;
        load();
    }

    /** Sets the store's directory under the app's files dir; returns it. */
    public static synchronized String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        if (!rootDir.isDirectory() && !rootDir.mkdirs()) throw new IllegalStateException("cannot create " + rootDir);
        return rootDir.getPath();
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) throw new IllegalStateException("MMKV.initialize(context) has not been called");
        File f = new File(rootDir, "mmkv.default");
        if (defaultInstance == null || !defaultInstance.file.equals(f)) defaultInstance = new MMKV(f);
        return defaultInstance;
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, float value) {
        return put(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    public boolean encode(String key, double value) {
        return put(key, value);
    }

    public boolean encode(String key, byte[] value) {
        return put(key, value == null ? null : value.clone());
    }

    public boolean encode(String key, Set<String> value) {
        return put(key, value == null ? null : new HashSet<>(value));
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) return put(key, null);
        Parcel p = Parcel.obtain();
        try {
            p.writeParcelable(value, 0);
            return put(key, new ParcelBytes(p.marshall()));
        } finally {
            p.recycle();
        }
    }

    public int decodeInt(String key, int defaultValue) {
        Object v = get(key);
        // This stub checks the stored type, so a key written by any other encode gives the
        // default. MMKV keeps no type and decodes the stored bytes anyway.
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object v = get(key);
        // For example, encode("n", 5) followed by decodeLong("n", -1) gives -1 here, while MMKV
        // would read back the stored 5.
        return v instanceof Long ? (Long) v : defaultValue;
    }

    public float decodeFloat(String key, float defaultValue) {
        Object v = get(key);
        return v instanceof Float ? (Float) v : defaultValue;
    }

    public double decodeDouble(String key, double defaultValue) {
        Object v = get(key);
        return v instanceof Double ? (Double) v : defaultValue;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        Object v = get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Object v = get(key);
        return v instanceof Set ? new HashSet<>((Set<String>) v) : defaultValue;
    }

    public byte[] decodeBytes(String key) {
        Object v = get(key);
        return v instanceof byte[] ? ((byte[]) v).clone() : null;
    }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        Object v = get(key);
        // Here the result is null unless the stored object is a tClass. MMKV instead builds a
        // tClass through that class's CREATOR from whatever bytes were stored.
        if (!(v instanceof ParcelBytes)) return null;
        byte[] bytes = ((ParcelBytes) v).bytes;
        Parcel p = Parcel.obtain();
        try {
            p.unmarshall(bytes, 0, bytes.length);
            p.setDataPosition(0);
            Parcelable read = p.readParcelable(tClass.getClassLoader());
            return tClass.isInstance(read) ? tClass.cast(read) : null;
        } finally {
            p.recycle();
        }
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    private synchronized Object get(String key) {
        return values.get(key);
    }

    /** A null value removes the key. */
    private synchronized boolean put(String key, Object value) {
        if (value == null) values.remove(key);
        else values.put(key, value);
        return save();
    }

    /** A Parcelable as stored: its Parcel bytes. */
    private static final class ParcelBytes {
        final byte[] bytes;

        ParcelBytes(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    private boolean save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                out.writeUTF(e.getKey());
                write(out, e.getValue());
            }
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file);
    }

    @SuppressWarnings("unchecked")
    private static void write(DataOutputStream out, Object v) throws IOException {
        if (v instanceof String) {
            out.writeByte('S');
            writeBytes(out, ((String) v).getBytes("UTF-8"));
        } else if (v instanceof Integer) {
            out.writeByte('I');
            out.writeInt((Integer) v);
        } else if (v instanceof Boolean) {
            out.writeByte('Z');
            out.writeBoolean((Boolean) v);
        } else if (v instanceof Float) {
            out.writeByte('F');
            out.writeFloat((Float) v);
        } else if (v instanceof Long) {
            out.writeByte('J');
            out.writeLong((Long) v);
        } else if (v instanceof Double) {
            out.writeByte('D');
            out.writeDouble((Double) v);
        } else if (v instanceof byte[]) {
            out.writeByte('B');
            writeBytes(out, (byte[]) v);
        } else if (v instanceof Set) {
            out.writeByte('T');
            Set<String> set = (Set<String>) v;
            out.writeInt(set.size());
            for (String s : set) writeBytes(out, s.getBytes("UTF-8"));
        } else {
            out.writeByte('P');
            writeBytes(out, ((ParcelBytes) v).bytes);
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
        out.writeInt(b.length);
        out.write(b);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }

    private void load() {
        if (!file.isFile()) return;
        Map<String, Object> read = new HashMap<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            for (int n = in.readInt(); n > 0; n--) {
                String key = in.readUTF();
                int type = in.readByte();
                switch (type) {
                    case 'S': read.put(key, new String(readBytes(in), "UTF-8")); break;
                    case 'I': read.put(key, in.readInt()); break;
                    case 'Z': read.put(key, in.readBoolean()); break;
                    case 'F': read.put(key, in.readFloat()); break;
                    case 'J': read.put(key, in.readLong()); break;
                    case 'D': read.put(key, in.readDouble()); break;
                    case 'B': read.put(key, readBytes(in)); break;
                    case 'T': {
                        Set<String> set = new HashSet<>();
                        for (int m = in.readInt(); m > 0; m--) set.add(new String(readBytes(in), "UTF-8"));
                        read.put(key, set);
                        break;
                    }
                    case 'P': read.put(key, new ParcelBytes(readBytes(in))); break;
                    default: throw new IOException("bad value type " + type + " in " + file);
                }
            }
        } catch (IOException e) {
            return; // an unreadable file starts the store empty, and the next change rewrites it
        }
        values.putAll(read);
    }
}
