// Stands in for the unserved EasyHttp library (com.zhouyou.http): reads and writes cache entries as JSON with Gson.
package com.zhouyou.http.cache.converter;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class GsonDiskConverter {

    private final Gson mGson = new Gson();

    /** The entry stored in file, or null when there is none or it cannot be read. */
    public <T> T load(File file, Type type) {
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return mGson.fromJson(reader, type);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean write(File file, Object data) {
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            mGson.toJson(data, writer);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
