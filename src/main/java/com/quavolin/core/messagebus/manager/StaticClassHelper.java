/*
 * Builds a static lookup from message keys to class paths by reading the asset file static.txt
 * line by line, optionally forcing each listed class to load first. The map is shared static state
 * that loading only adds to and never clears, so getClassPath returns results only after one of
 * the load methods has run. A failure to read the asset is printed and swallowed, while a
 * verification error is thrown out to the caller.
 */
package com.quavolin.core.messagebus.manager;

import android.text.TextUtils;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.utils.LogInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 静态注解对消息总线中存储的类的缓存，加快读写
 */

public class StaticClassHelper {

    /**
     * Used as the log tag for every message written here.
     */
    private final static String SUFFIX = "Static";

    /**
     * Extends NullPointerException only so the catch below can tell it apart by type and rethrow
     * it instead of swallowing it.
     */
    private static class VerifyRuntimeException extends NullPointerException{
        public VerifyRuntimeException(String detailMessage) {
            super(detailMessage);
        }
    }

    //key : id key
    //value : java class path
    private static HashMap<String, Set<String >> sIdClassPathMap = new HashMap<>();

    /**
     * 加载静态注解类，但是不初始化类
     */
    public static void loadStaticTxt(){
        // Passes false, so class names are recorded without being loaded.
        loadStaticTxtAndLoadClass(false);
    }

    /**
     * 加载静态注解类，并且初始化类
     */
    public static void loadStaticTxtAndLoadClass(boolean shouldLoadClass){
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            // If the asset cannot be opened, the catch below prints the error and the map keeps
            // whatever it held before.
            inputReader = new InputStreamReader(BloomBaseApplication.getInstance().getResources().getAssets().open("static.txt"));
            bufReader = new BufferedReader(inputReader);
            String line;
            long start = System.currentTimeMillis();
            while ((line = bufReader.readLine()) != null) {
                if(!(line.startsWith("com.quavolin") || line.startsWith("com.quavolin"))){
                    LogInfo.log(SUFFIX , "load error:" + line);
                    continue;
                }
                // Each line is "classPath-key1|key2"; for example "com.quavolin.A-x|y" maps both x
                // and y to com.quavolin.A. A line with more than one "-" is skipped silently.
                String idKeys[] = line.split("-");
                if(idKeys.length == 2){
                    String classPath = idKeys[0];
                    if(shouldLoadClass) {
                        try {
                            // Class.forName also initializes the class; if it fails, the whole
                            // line is skipped and none of its keys are mapped.
                            Class.forName(classPath);
                            LogInfo.log(SUFFIX, "load success:" + classPath);
                        } catch (Exception e) {
                            LogInfo.log(SUFFIX, "load error:" + classPath);
                            continue;
                        }
                    }
                    String keys = idKeys[1];
                    String keyArr[] = keys.split("\\|");
                    for (String key : keyArr) {
                        // Empty keys are dropped, so "com.quavolin.A-x||y" maps only x and y.
                        if (!TextUtils.isEmpty(key)) {
                            Set<String> classPaths = sIdClassPathMap.get(key);
                            if (classPaths == null) {
                                // HashSet keeps each class path once per key, so loading the same
                                // file twice adds no duplicates.
                                classPaths = new HashSet<>();
                                sIdClassPathMap.put(key, classPaths);
                            }
                            classPaths.add(classPath);
                        }
                    }
                } else if(idKeys.length == 1 && BloomBaseApplication.getInstance().isVerifyMessageBusProcess()) {
                    throw new VerifyRuntimeException("\n异常!!! " + idKeys[0] + ".java 注解中未添加keys");
                }
            }
            LogInfo.log(SUFFIX, "加载耗时: " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            if(e instanceof VerifyRuntimeException){
                throw  (VerifyRuntimeException)e;
            }
            e.printStackTrace();
        }finally {
            // Closing the BufferedReader also closes the InputStreamReader it wraps.
            if(bufReader != null){
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Returns null for an unknown key or before loading, otherwise the stored set itself.
     */
    public static Set<String> getClassPath(String idKey){
        return sIdClassPathMap.get(idKey);
    }

}
