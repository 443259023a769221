/*
 * Keeps a bounded set of file-backed entries in one directory, with an append-only journal that
 * replays into mEntries on open. A write runs edit, then Editor.newOutputStream, then commit or
 * abort; the writes go to ".tmp" files that become the clean files only on commit. get returns a
 * Snapshot of open streams over the clean files. mEntries is access-ordered, so its first entries
 * are the least recently used, and trimToSize removes from there while the total passes maxSize.
 * The journal is rewritten from memory once its redundant lines pile up, and every public method
 * locks on the cache.
 */
package com.quavolin.core.download.image;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A size-bounded disk cache of entries, each holding valueCount files. A journal in the directory
 * records DIRTY (edit started), CLEAN (edit committed, with the file lengths), REMOVE and READ
 * lines, so the entries and their use order survive a restart. Past maxSize the least recently
 * used entries are deleted. Keys become file names: no whitespace and no '/'.
 */
public class DiskLruCache implements Closeable {
    /**
     * The four header lines a journal must start with, in this order, or it is thrown away on
     * open.
     */
    private static final String JOURNAL = "journal", MAGIC = "DiskLruCache", VERSION = "1";
    private final File mDir, mJournal;
    private final int mAppVersion, mValueCount;
    private final long mMaxSize;
    /**
     * Sum of the committed value lengths of readable entries; trimToSize compares it with
     * mMaxSize.
     */
    private long mSize;
    /**
     * Counts journal lines that a rebuilt journal would not need (READ, REMOVE and every completed
     * edit), and decides when trimToSize rebuilds.
     */
    private int mRedundantOps;
    private Writer mJournalWriter;
    /**
     * The true flag orders iteration by access, so get, edit and the replay in readJournal all
     * move a key to the end and the first entry is the least recently used.
     */
    private final LinkedHashMap<String, Entry> mEntries = new LinkedHashMap<>(0, 0.75f, true);

    private DiskLruCache(File dir, int appVersion, int valueCount, long maxSize) {
        mDir = dir;
        mJournal = new File(dir, JOURNAL);
        mAppVersion = appVersion;
        mValueCount = valueCount;
        mMaxSize = maxSize;
    }

    /**
     * Opens the cache in dir, reading its journal; a journal of another app version or value count
     * empties the directory. Returns null when the directory cannot be used.
     */
    public static DiskLruCache open(File dir, int appVersion, int valueCount, long maxSize) {
        DiskLruCache cache = new DiskLruCache(dir, appVersion, valueCount, maxSize);
        try {
            // A failure to create the directory shows up later as an IOException, which makes open
            // return null.
            dir.mkdirs();
            // readJournal gives false on a header mismatch or a bad number, and then every file in
            // the directory is deleted; a missing journal just starts an empty cache.
            if (cache.mJournal.exists() && !cache.readJournal()) {
                deleteContents(dir);
                cache.mEntries.clear();
            }
            // Always rewritten on open, so the journal then holds one CLEAN line per entry in LRU
            // order and the writer is ready to append.
            cache.rebuildJournal();
            return cache;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean readJournal() throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(mJournal))) {
            // A different app version or value count makes all existing entries unusable, so the
            // cache starts empty.
            if (!MAGIC.equals(reader.readLine()) || !VERSION.equals(reader.readLine())
                    || !String.valueOf(mAppVersion).equals(reader.readLine())
                    || !String.valueOf(mValueCount).equals(reader.readLine())) {
                return false;
            }
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(" ");
                if (parts.length < 2) continue;
                // Lines split on single spaces, so the second word is the key; lines with fewer
                // than two words are skipped.
                String key = parts[1];
                if (parts[0].equals("REMOVE")) {
                    mEntries.remove(key);
                    continue;
                }
                // get on the access-ordered map also moves the key to the end, so replaying READ
                // lines restores use order; a key seen only in READ lines becomes an entry that is
                // never readable and is dropped below.
                Entry entry = mEntries.get(key);
                if (entry == null) {
                    entry = new Entry(key);
                    mEntries.put(key, entry);
                }
                // A CLEAN line needs exactly one length per value, e.g. "CLEAN k 120 45" for two
                // values; with a different count the line only touches the entry.
                if (parts[0].equals("CLEAN") && parts.length == 2 + mValueCount) {
                    entry.readable = true;
                    entry.dirty = false;
                    for (int i = 0; i < mValueCount; i++) entry.lengths[i] = Long.parseLong(parts[2 + i]);
                } else if (parts[0].equals("DIRTY")) {
                    // A DIRTY line with no later CLEAN marks an edit left unfinished, whose .tmp
                    // files are deleted below.
                    entry.dirty = true;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        // The files of an edit the app did not finish go; an entry never committed goes with them.
        for (Iterator<Entry> it = mEntries.values().iterator(); it.hasNext(); ) {
            Entry entry = it.next();
            for (int i = 0; i < mValueCount; i++) {
                if (entry.dirty) entry.dirtyFile(i).delete();
                if (!entry.readable) entry.cleanFile(i).delete();
            }
            if (!entry.readable) {
                it.remove();
            } else {
                // Only entries kept as readable add to mSize, so the total matches the clean files
                // left in place.
                for (long length : entry.lengths) mSize += length;
            }
        }
        return true;
    }

    /** Writes a journal holding only the current entries, replacing the old one. */
    private synchronized void rebuildJournal() throws IOException {
        // The old writer is closed before the file under it is replaced.
        if (mJournalWriter != null) mJournalWriter.close();
        File tmp = new File(mDir, JOURNAL + ".tmp");
        try (Writer writer = new BufferedWriter(new FileWriter(tmp))) {
            writer.write(MAGIC + "\n" + VERSION + "\n" + mAppVersion + "\n" + mValueCount + "\n");
            for (Entry entry : mEntries.values()) {
                // Entries are written in access order, so the LRU order survives; an entry in an
                // open edit also gets a DIRTY line so its edit is still known after a restart.
                if (entry.readable) writer.write("CLEAN " + entry.key + entry.lengthsLine() + "\n");
                if (entry.currentEditor != null) writer.write("DIRTY " + entry.key + "\n");
            }
        }
        // Renaming the finished temp file over the journal swaps in the new journal as a whole.
        if (!tmp.renameTo(mJournal)) throw new IOException("cannot write " + mJournal);
        mRedundantOps = 0;
        // Appends to the new journal; later lines stay buffered until something flushes.
        mJournalWriter = new BufferedWriter(new FileWriter(mJournal, true));
    }

    private void journal(String line) throws IOException {
        // Not flushed here: edit and completeEdit flush themselves, and READ and REMOVE lines wait
        // for the next flush.
        mJournalWriter.write(line + "\n");
    }

    private void checkNotClosed() {
        // close sets the writer to null, so any later call that needs the journal throws.
        if (mJournalWriter == null) throw new IllegalStateException("cache is closed");
    }

    private static void checkKey(String key) {
        // Spaces and line breaks would split journal lines, and '/' would leave the directory,
        // since the key is used as a file name.
        if (key == null || key.isEmpty() || key.contains(" ") || key.contains("\n") || key.contains("\r") || key.contains("/")) {
            throw new IllegalArgumentException("bad key: \"" + key + "\"");
        }
    }

    /** The committed values of key, or null when there are none; the reads count as a use. */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        checkKey(key);
        Entry entry = mEntries.get(key);
        // An entry whose first edit has not committed exists in the map but is not readable, so it
        // gives null.
        if (entry == null || !entry.readable) return null;
        InputStream[] ins = new InputStream[mValueCount];
        try {
            for (int i = 0; i < mValueCount; i++) ins[i] = new FileInputStream(entry.cleanFile(i));
        } catch (IOException e) {
            // Streams opened before the failing one are closed; slots never filled are null and
            // closeQuietly skips them.
            for (InputStream in : ins) closeQuietly(in);
            return null;
        }
        mRedundantOps++;
        // A READ line lets the next open restore this key as recently used.
        journal("READ " + key);
        return new Snapshot(ins);
    }

    /** Starts an edit of key; null while another edit of key is open. */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        checkKey(key);
        Entry entry = mEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            // A new key goes into the map at once as unreadable, so a second edit of it sees the
            // open editor.
            mEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        entry.currentEditor = new Editor(entry);
        // DIRTY is flushed before the editor is returned, so after a crash readJournal finds it
        // and deletes the partial .tmp files.
        journal("DIRTY " + key);
        mJournalWriter.flush();
        return entry.currentEditor;
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        // Closes every stream the editor handed out before any rename, so no file is renamed while
        // still being written.
        for (OutputStream out : editor.streams) closeQuietly(out);
        for (int i = 0; i < mValueCount && success; i++) {
            // A new entry needs every value written.
            success = entry.readable || entry.dirtyFile(i).exists();
        }
        for (int i = 0; i < mValueCount; i++) {
            File dirty = entry.dirtyFile(i);
            if (success && dirty.exists()) {
                File clean = entry.cleanFile(i);
                clean.delete();
                dirty.renameTo(clean);
                // mSize moves by the change in length: a value going from 100 to 150 bytes adds
                // 50.
                mSize += clean.length() - entry.lengths[i];
                entry.lengths[i] = clean.length();
            } else {
                // On abort, or for a value not written, the .tmp file is deleted and the clean
                // file stays.
                dirty.delete();
            }
        }
        entry.currentEditor = null;
        mRedundantOps++;
        // A failed edit of an entry that was already readable keeps the old values and writes
        // CLEAN again with the old lengths; a failed first edit removes the entry.
        if (success || entry.readable) {
            entry.readable = true;
            journal("CLEAN " + entry.key + entry.lengthsLine());
        } else {
            mEntries.remove(entry.key);
            journal("REMOVE " + entry.key);
        }
        mJournalWriter.flush();
        // Done after every edit, so a commit that passes mMaxSize evicts older entries at once,
        // and the committed entry, now newest, goes last.
        trimToSize();
    }

    private void trimToSize() throws IOException {
        while (mSize > mMaxSize) {
            String eldest = null;
            // Takes the first entry in access order, the least recently used, that is not being
            // edited.
            for (Entry entry : mEntries.values()) {
                if (entry.currentEditor == null) {
                    eldest = entry.key;
                    break;
                }
            }
            // Stops when every entry is being edited, so the size can stay above mMaxSize until
            // those edits end.
            if (eldest == null || !remove(eldest)) break;
        }
        // Rebuilds only when the redundant lines reach 2000 and are at least as many as the
        // entries, so small caches are not rewritten too often.
        if (mRedundantOps >= 2000 && mRedundantOps >= mEntries.size()) rebuildJournal();
    }

    /** Deletes the committed values of key; false when it has none or is being edited. */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        checkKey(key);
        Entry entry = mEntries.get(key);
        // An entry in an open edit cannot be removed, and false is returned instead.
        if (entry == null || entry.currentEditor != null) return false;
        for (int i = 0; i < mValueCount; i++) {
            entry.cleanFile(i).delete();
            // Subtracts the lengths recorded at commit, which for a readable entry are the lengths
            // of the files just deleted.
            mSize -= entry.lengths[i];
        }
        mEntries.remove(key);
        mRedundantOps++;
        journal("REMOVE " + key);
        return true;
    }

    /** Bytes held by the committed values. */
    public synchronized long size() {
        return mSize;
    }

    public synchronized boolean isClosed() {
        return mJournalWriter == null;
    }

    public synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
        mJournalWriter.flush();
    }

    /** Aborts the open edits and closes the journal. */
    @Override
    public synchronized void close() throws IOException {
        if (mJournalWriter == null) return;
        // Iterates a copy because aborting a first edit removes its entry from mEntries; the
        // aborts run while the journal is still open, so they are journaled.
        for (Entry entry : new ArrayList<>(mEntries.values())) {
            if (entry.currentEditor != null) entry.currentEditor.abort();
        }
        mJournalWriter.close();
        // Null marks the cache closed: isClosed becomes true, checkNotClosed throws, and editors
        // finished later only delete their .tmp files.
        mJournalWriter = null;
    }

    /** Closes the cache and deletes its directory with every value in it. */
    public void delete() throws IOException {
        close();
        deleteContents(mDir);
        mDir.delete();
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Goes into subdirectories first, since a directory must be empty before File.delete
            // can remove it.
            if (file.isDirectory()) deleteContents(file);
            file.delete();
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * One key's state: lengths holds the committed size of each value, readable means a commit has
     * happened, dirty is only used while reading the journal, and currentEditor is set while an
     * edit is open.
     */
    private final class Entry {
        final String key;
        final long[] lengths = new long[mValueCount];
        boolean readable, dirty;
        Editor currentEditor;

        Entry(String key) {
            this.key = key;
        }

        File cleanFile(int i) {
            // Committed value i of key k lives in "k.i", and its in-progress copy in "k.i.tmp".
            return new File(mDir, key + "." + i);
        }

        File dirtyFile(int i) {
            return new File(mDir, key + "." + i + ".tmp");
        }

        String lengthsLine() {
            StringBuilder sb = new StringBuilder();
            // Each length gets a leading space, e.g. " 120 45", so the result is appended straight
            // after the key.
            for (long length : lengths) sb.append(' ').append(length);
            return sb.toString();
        }
    }

    /** Writes the values of one entry; they become visible on commit, or are dropped on abort. */
    public final class Editor {
        private final Entry entry;
        private final List<OutputStream> streams = new ArrayList<>();
        /**
         * Set by the first commit or abort; later calls to either do nothing.
         */
        private boolean done;

        private Editor(Entry entry) {
            this.entry = entry;
        }

        /** A new stream over value index; the editor closes it on commit or abort if the caller has not. */
        public OutputStream newOutputStream(int index) throws IOException {
            // Locks on the cache, like commit and abort, so streams are not added while
            // completeEdit closes them.
            synchronized (DiskLruCache.this) {
                if (done) throw new IllegalStateException("edit already finished");
                // Recreates the directory in case it was deleted while the cache was open.
                mDir.mkdirs();
                // Opening again for the same index truncates the .tmp file; every stream opened is
                // kept so finish can close it.
                OutputStream out = new FileOutputStream(entry.dirtyFile(index));
                streams.add(out);
                return out;
            }
        }

        public void commit() throws IOException {
            finish(true);
        }

        public void abort() throws IOException {
            finish(false);
        }

        private void finish(boolean success) throws IOException {
            synchronized (DiskLruCache.this) {
                if (done) return;
                done = true;
                // After close the journal cannot record the edit, so its .tmp files are deleted
                // and nothing is committed.
                if (mJournalWriter == null) {
                    for (OutputStream out : streams) closeQuietly(out);
                    for (int i = 0; i < mValueCount; i++) entry.dirtyFile(i).delete();
                    return;
                }
                completeEdit(this, success);
            }
        }
    }

    /** The values of one entry as open file streams; close it when done reading. */
    public final class Snapshot implements Closeable {
        /**
         * Streams over the clean files, opened in get; each is read from its current position, so
         * reading one twice needs a new get.
         */
        private final InputStream[] ins;

        private Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        public InputStream getInputStream(int index) {
            return ins[index];
        }

        @Override
        public void close() {
            for (InputStream in : ins) closeQuietly(in);
        }
    }
}
