/*
 * Stores and reads one text per cache file, naming the file with the MD5.MD5Encode hash of the
 * fixed key or of the request's url. Reads and writes are synchronized on the instance, so two
 * instances that use the same file do not exclude each other.
 */
package com.quavolin.core.network.volley.toolbox;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.listener.VolleyCache;
import com.quavolin.core.utils.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps a request's raw response text in a file under the app's cache dir ("volley/"), named
 * after the cache key given here or, without one, after the request's url.
 */
public class VolleyDiskCache implements VolleyCache<String> {

    /**
     * When set, every request passing through this instance shares one file, whatever its url.
     */
    private final String mKey;

    public VolleyDiskCache() {
        this(null);
    }

    public VolleyDiskCache(String key) {
        mKey = key;
    }

    private File getFile(VolleyRequest<?> request) {
        File dir = new File(BloomBaseApplication.getInstance().getCacheDir(), "volley");
        // Called on every access, so the directory is recreated if it was removed.
        dir.mkdirs();
        return new File(dir, MD5.MD5Encode(mKey != null ? mKey : request.getUrl()));
    }

    /** The stored text, or null when there is none. */
    @Override
    public synchronized String get(VolleyRequest<?> request) {
        File file = getFile(request);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Reads in 4096-byte chunks and decodes only once at the end, so a multi-byte UTF-8
            // character split across two chunks is still decoded whole.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public synchronized void add(VolleyRequest<?> request, String data) {
        // Opening the stream truncates the earlier text, so each add replaces the whole entry; a
        // failure is printed and not passed on.
        try (OutputStream out = new FileOutputStream(getFile(request))) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
