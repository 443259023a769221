/*
 * Fetches a text index over HTTP and turns its file and duration lines into a CONCAT, writes a
 * CONCAT back out in the same line format, and copies or deletes directory trees. parseIndex gives
 * every file line a zero duration that a following duration line replaces, and it calls getDomain
 * on the URL the connection reports. The copy helpers walk directories recursively and send each
 * regular file through fileCopy. They report I/O errors by printing them rather than throwing, so
 * callers cannot tell whether a copy succeeded.
 */
package com.quavolin.android.download.util;

import com.quavolin.core.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CONCATUtils {
    private static final int BUFFER_SIZE = 8388608;

    /**
     * Each header pair is set before getResponseCode, which is what connects, so the headers go
     * out with the request. Any status other than 200 returns null. The body is decoded with the
     * platform default charset.
     */
    public static CONCAT parseIndex(String url, final Map<String, String> urlHeader) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (urlHeader != null && urlHeader.size() > 0) {
            for (Map.Entry<String, String> entry : urlHeader.entrySet()) {
                String value = entry.getValue();
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        if (conn.getResponseCode() != 200) {
            return null;
        }

        // The base path comes from the connection's URL, not the argument, and keeps everything up
        // to and including the last '/'. A URL ending in /a/list.txt gives a base ending in /a/.
        String url2 = conn.getURL().toString();
        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        int    len = url2.lastIndexOf("/");
        String basePath   = url2.substring(0, len + 1);
        // getDomain throws if this URL has fewer than three '/' characters.
        String domainPath = getDomain(url2);
        String s = null;

        CONCAT concat = new CONCAT();
        concat.setBasepath(basePath);
        List<String> files     = new ArrayList<>();
        List<Float>  durations = new ArrayList<>();

        // Only lines starting with file or duration are used; header and other lines are skipped.
        while ((s = br.readLine()) != null) {
            if (s.startsWith("file")) {
                // Cuts the four-letter keyword and trims, so the line file seg1.ts yields seg1.ts.
                String file = s.substring(4).trim();
                file.trim();
                if (file.trim().startsWith("http")) {
                    file.trim(); //absolute
                } else if (file != null && file.length() > 0 && file.substring(0, 1).contentEquals("/")) {
                    String absolutePrefix = "http://" + domainPath;
                } else {

                    file.trim();
                }
                // Each kept file adds a 0 placeholder so the two lists keep equal length and the
                // pairing loop below can index both.
                if (!StringUtils.isBlank(file)) {
                    files.add(file);
                    durations.add(0f);
                }
            } else if (s.startsWith("duration")) {
                // Replaces the placeholder of the latest file. A duration before any file is
                // dropped, and a non-numeric value throws NumberFormatException out of this
                // method.
                String duration = s.substring(8).trim();
                float value = Float.parseFloat(duration);
                if (!durations.isEmpty()) {
                    durations.set(durations.size() - 1, value);
                }
            }
        }
        br.close();

        // Files and durations are paired by position. Each file has one duration, zero when its
        // index gives no duration line.
        for (int i = 0; i < files.size(); i++) {
            concat.addConcatSegment(files.get(i), durations.get(i));
        }

        return concat;
    }

    /**
     * Delegates entirely to copy, so the result is a recursive copy of the entries under sFile
     * into tFile.
     */
    public static void moveFile(String sFile, String tFile) {
        copy(sFile, tFile);
    }


    private static void copy(String src, String des) {
        // listFiles returns null when src is not a readable directory; then only the target
        // directory is prepared.
        File[] file = (new File(src)).listFiles();
        File target = new File(des);
        if (!target.exists()) {
            target.mkdirs();
        } else {
            // A writable non-directory already at des is deleted and replaced by a directory; a
            // read-only one is left in place.
            if (!target.isDirectory()) {
                if (target.canWrite()) {
                    target.delete();
                    target.mkdirs();
                }
            }
        }

        if (file != null) {
            for (int i = 0; i < file.length; i++) {
                File curFile = new File(file[i].getPath());
                if (curFile.isFile()) {
                    File temp = new File(target, curFile.getName());
                    fileCopy(curFile.getPath(), temp.getAbsolutePath());
                } else if (file[i].isDirectory()) {
                    copy(curFile.getPath(), new File(target, curFile.getName()).getAbsolutePath());
                }
            }
        }
    }

    private static void fileCopy(String src, String des) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        int MAX_BUFFER = 8 * 1024 * 1024;
        try {
            File srcFile = new File(src);
            // A missing source is skipped without any error.
            if (!srcFile.exists()) {
                return;
            }
            File desFile = new File(des);
            if (!desFile.exists()) {
                desFile.createNewFile();
            }
            bis = new BufferedInputStream(new FileInputStream(srcFile));
            // FileOutputStream truncates an existing destination, so the copy replaces its
            // contents rather than appending.
            bos = new BufferedOutputStream(new FileOutputStream(desFile));
            byte[] buffer = new byte[MAX_BUFFER];
            int    count  = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((count = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, count);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory. A path that does not
     * exist is a no-op.
     */
    public static void clearDir(File dir) {
        if (dir.exists()) {
            if (dir.isFile()) {
                dir.delete();
            } else if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    clearDir(files[i]);
                }
                dir.delete();
            }
        }
    }

    /**
     * Overwrites saveFile with a ffconcat version 1.0 header and one file line per segment. Errors
     * are printed, not thrown.
     */
    public static void writeIndex(CONCAT concat, String saveFile) {
        try {
            File file = new File(saveFile);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter     fw = new FileWriter(file, false); // the true will append the new data
            BufferedWriter bw = new BufferedWriter(fw);
            StringBuilder  sb = new StringBuilder();
            sb.append("ffconcat version 1.0");
            sb.append("\n");
            List<ConcatSegment> list = concat.getConcatList();
            if (list != null) {
                for (ConcatSegment file1 : list) {
                    sb.append("file");
                    sb.append(" ");
                    sb.append(file1.getFile());
                    sb.append("\n");

                    // Zero durations are omitted. Segments (a.ts, 4.5) and (b.ts, 0) give file
                    // a.ts, duration 4.5, file b.ts.
                    if (file1.getSeconds() != 0) {
                        sb.append("duration");
                        sb.append(" ");
                        sb.append(file1.getSeconds());
                        sb.append("\n");
                    }
                }
            }
            bw.write(sb.toString());//writes the string to the file
            bw.close();
            System.out.println("Data successfully appended at the end of file.");
        } catch (IOException ioe) {
            System.out.println("Exception occurred:");
            ioe.printStackTrace();
        }
    }

    /**
     * Returns the text between the second and third '/'. If they sit at indexes 6 and 8, the
     * result is the character at index 7. Any later slashes do not affect it.
     */
    public static String getDomain(String url) {
        char ch = '/';
        int fristIndex = 0;
        int lastIndex = 0;
        int count = 0;

        for (int i = 0; i < url.length(); i++) {
            if (url.charAt(i) == ch) {
                count++;

                if (count == 2) {
                    fristIndex = i;
                } else if (count == 3) {
                    lastIndex = i;
                }
            }
        }

        // With fewer than three slashes lastIndex stays 0, so substring throws
        // StringIndexOutOfBoundsException.
        String newUrl = url.substring(fristIndex + 1, lastIndex);
        return newUrl;
    }
}
