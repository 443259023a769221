/*
 * Turns a remote HLS playlist into an M3U8 and writes a local copy of it. parseIndex downloads a
 * playlist and reads it line by line, carrying tag values forward to the next address line. It
 * follows a master playlist to its richest variant, and resolves every entry to an absolute
 * address with a file name for disk. After the segments are downloaded, moveFile moves them into
 * their folder and writeIndex writes an index whose entries are those bare file names, so the
 * index only plays from the folder the segments sit in. clearDir removes a folder tree.
 */
package com.quavolin.android.download.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

/**
 * Reads an HLS playlist into an M3U8, moves downloaded segments into place and writes the local
 * index.m3u8 that plays them from disk.
 */
public class M3U8utils {

    /**
     * Downloads and parses a playlist. A master playlist is followed to its variant with the
     * highest bandwidth. Returns null for any status other than 200.
     */
    public static M3U8 parseIndex(String url, Map<String, String> urlHeader) throws IOException {
        // Each request gets a 10 s connect timeout and a 20 s read timeout, and carries all caller
        // headers; urlHeader may be null.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        if (urlHeader != null) {
            for (Map.Entry<String, String> entry : urlHeader.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // A null return means no playlist, so callers must check for it before using the result.
        if (conn.getResponseCode() != 200) {
            conn.disconnect();
            return null;
        }
        String finalUrl = conn.getURL().toString();
        M3U8 m3u8 = new M3U8();
        m3u8.setBasepath(finalUrl.substring(0, finalUrl.lastIndexOf('/') + 1));
        String variant = null;
        long bestBandwidth = -1;
        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        try {
            String line;
            // These tag values wait for the next address line, which consumes them: duration and
            // discontinuity for a segment, bandwidth for a variant.
            float seconds = 0;
            boolean discontinuity = false;
            boolean streamInf = false;
            long bandwidth = 0;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (line.startsWith("#EXTINF:")) {
                    // Skips the 8 characters of "#EXTINF:" and takes the number before the comma;
                    // e.g. "#EXTINF:9.009,intro" gives 9.009. A number that cannot be parsed
                    // throws out of parseIndex, after the finally block has closed the stream.
                    String value = line.substring(8);
                    int comma = value.indexOf(',');
                    seconds = Float.parseFloat((comma >= 0 ? value.substring(0, comma) : value).trim());
                } else if (line.startsWith("#EXT-X-DISCONTINUITY")) {
                    discontinuity = true;
                } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                    streamInf = true;
                    String upper = line.toUpperCase(Locale.US);
                    // The 10 skipped characters are "BANDWIDTH="; e.g.
                    // "BANDWIDTH=1280000,RESOLUTION=..." gives 1280000. A missing or unparsable
                    // value stays 0.
                    int at = upper.indexOf("BANDWIDTH=");
                    bandwidth = 0;
                    if (at >= 0) {
                        String rest = upper.substring(at + 10).split(",")[0].trim();
                        try {
                            bandwidth = Long.parseLong(rest);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                } else if (!line.startsWith("#")) {
                    // Any line that is neither blank nor a tag is an address, and it is resolved
                    // to an absolute one before use.
                    String absolute = resolve(m3u8.getBasepath(), line);
                    if (streamInf) {
                        // bestBandwidth starts at -1, so even a variant with bandwidth 0 is taken.
                        // A strict comparison keeps the first of equal variants.
                        if (bandwidth > bestBandwidth) {
                            bestBandwidth = bandwidth;
                            variant = absolute;
                        }
                        streamInf = false;
                    } else {
                        // The 0-based index is given to the constructor and used as the fallback
                        // file name; addTs then sets the 1-based number.
                        int index = m3u8.getTsList().size();
                        M3U8Ts ts = new M3U8Ts(absolute, localName(absolute, index), seconds, index, discontinuity);
                        ts.setHasDISCONTINUITY(discontinuity);
                        m3u8.addTs(ts);
                        // Resets the values so a segment without its own tags does not inherit the
                        // previous segment's duration or discontinuity.
                        seconds = 0;
                        discontinuity = false;
                    }
                }
            }
        } finally {
            // Runs even when parsing throws, so the stream and the connection are always released.
            br.close();
            conn.disconnect();
        }
        // A playlist that listed variants but no segments is a master playlist. The chosen variant
        // is parsed with the same headers, one level per call.
        if (variant != null && m3u8.getTsList().isEmpty()) {
            return parseIndex(variant, urlHeader);
        }
        return m3u8;
    }

    /** Resolves a playlist entry against the playlist's folder address. */
    static String resolve(String basePath, String entry) {
        // Entries that are already http or https addresses, and every entry when there is no base,
        // are returned unchanged.
        if (entry.startsWith("http://") || entry.startsWith("https://") || basePath == null) {
            return entry;
        }
        try {
            return new URL(new URL(basePath), entry).toString();
        } catch (IOException e) {
            // If the base is not a valid URL, the entry is simply appended to it.
            return basePath + entry;
        }
    }

    /** The file name a segment gets on disk: the last part of its address, without the query. */
    static String localName(String url, int index) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        // Names that cannot be files fall back to the index; e.g. an address ending in '/' at
        // index 3 gives "3.ts".
        return name.isEmpty() || name.equals("..") || name.equals(".") ? index + ".ts" : name;
    }

    /** Moves every file of the folder sFile into the folder tFile, copying when a rename fails. */
    public static void moveFile(String sFile, String tFile) {
        File target = new File(tFile);
        // A plain file sitting at the target path is deleted so that mkdirs can create the folder
        // there.
        if (target.exists() && !target.isDirectory()) {
            target.delete();
        }
        target.mkdirs();
        File[] files = new File(sFile).listFiles();
        // listFiles returns null when the source is missing or is not a folder; in that case
        // nothing is moved.
        if (files == null) {
            return;
        }
        for (File file : files) {
            File dest = new File(target, file.getName());
            if (file.isDirectory()) {
                // Subfolders recurse, so the target ends up with the same layout as the source.
                moveFile(file.getPath(), dest.getPath());
            } else if (!file.renameTo(dest)) {
                copy(file, dest);
            }
        }
    }

    private static void copy(File src, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[64 * 1024];
            int count;
            // Writes only the bytes read in each pass; the loop ends when read returns -1 at end
            // of file.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // Errors are printed only and never thrown, so moveFile continues with the next file.
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void clearDir(File dir) {
        if (!dir.exists()) {
            return;
        }
        // Children are deleted first because File.delete does not remove a folder that is not
        // empty. A plain file skips the loop and is deleted directly.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                clearDir(file);
            }
        }
        dir.delete();
    }

    /** Writes a playlist whose entries are the local segment files, relative to saveFile. */
    public static void writeIndex(M3U8 m3u8, String saveFile) {
        // The target duration must cover the longest segment, rounded up; e.g. a maximum of 9.009
        // gives 10, and an empty playlist gives 0.
        double target = 0;
        for (M3U8Ts ts : m3u8.getTsList()) {
            target = Math.max(target, ts.getSeconds());
        }
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        sb.append("#EXT-X-TARGETDURATION:").append((int) Math.ceil(target)).append('\n');
        sb.append("#EXT-X-MEDIA-SEQUENCE:0\n");
        for (M3U8Ts ts : m3u8.getTsList()) {
            // The discontinuity marker is repeated before every segment that followed one in the
            // source playlist.
            if (ts.isHasDISCONTINUITY()) {
                sb.append("#EXT-X-DISCONTINUITY\n");
            }
            sb.append("#EXTINF:").append(ts.getSeconds()).append(",\n").append(ts.getFile()).append('\n');
        }
        // The end marker declares the list complete, so players treat it as on-demand and do not
        // reload it.
        sb.append("#EXT-X-ENDLIST\n");
        BufferedWriter bw = null;
        try {
            // The false argument means the file is overwritten instead of appended to.
            bw = new BufferedWriter(new FileWriter(saveFile, false));
            bw.write(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
