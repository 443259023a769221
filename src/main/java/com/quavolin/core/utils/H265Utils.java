/*
 * Estimates whether the device can play H.265, 720p or 1080p video from three CPU facts: the count
 * of cpu entries in sysfs, cpu0's maximum frequency in kHz, and whether the Features lines of
 * /proc/cpuinfo mention neon. Files are read by running cat as a subprocess, and failures become
 * defaults (0 kHz, one core, no neon), so the checks answer false instead of throwing. Only
 * isSupport1300 caches a reading; every other check reads again on each call.
 */
package com.quavolin.core.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class H265Utils {

    private static final long CPU_FREQUENCE_LIMINT_800MHZ=800L;
    /**
     * These thresholds are in kHz, the unit of cpuinfo_max_freq, so 1000000 means 1 GHz.
     */
    private static final long CPU_FREQUENCE_LIMINT_1000MHZ=1000000L;//khz
    private static final long CPU_FREQUENCE_LIMINT_1500MHZ=1500000L;//khz
    private static final long CPU_FREQUENCE_LIMINT_1800MHZ=1800000L;//khz
    private static final String TAG="H265Utils";

    /**
     * Cached frequency for isSupport1300; 0 means not read yet, and because a failed read also
     * returns 0, a failure is retried on the next call.
     */
    private static long hz1300=0;

    public static boolean isSupport1300(){
        if(hz1300==0){
            hz1300=getCpuFrequence();
        }
        if(hz1300>=CPU_FREQUENCE_LIMINT_800MHZ){
            return true;
        }else{
            LogInfo.log(TAG," getCpuFrequence() >= CPU_FREQUENCE_LIMINT_800MHZ ");
            return false;
        }
    }


    public static boolean isSupportH265(){
        // The && short-circuits, so the full /proc/cpuinfo scan in ifSupportNeon runs only when
        // the frequency reaches 1 GHz.
        if(getCpuFrequence()>=CPU_FREQUENCE_LIMINT_1000MHZ && ifSupportNeon()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 判断是否支持720p的播放
     */
    public static boolean isSupport720p(){
        // Either 2+ cores at 1.5 GHz or 4+ cores at 1 GHz qualifies; for example 2 cores at
        // 1200000 kHz fail both tests, while 4 cores at that speed pass the second.
        int numcore=getNumCores();
        if(numcore>=2
                &&getCpuFrequence()>=CPU_FREQUENCE_LIMINT_1500MHZ) {
            return true;
        }
        if(numcore>=4
                && getCpuFrequence()>=CPU_FREQUENCE_LIMINT_1000MHZ){
            return true;
        }

        return false;
    }

    public static boolean isSupport1080p(){
        //现在只有核数和频率可以取得，暂时默认核数在4核
        int numcore=getNumCores();
        // Both tests must pass, so 8 cores at 1700000 kHz still return false.
        if(numcore>=4
                && getCpuFrequence()>=CPU_FREQUENCE_LIMINT_1800MHZ)
        {
            return true;
        }
        return false;
    }


    /**
     * Gets the number of cores available in this device
     *
     * @return The number of cores, or 1 if failed to get result
     */
    public static int getNumCores() {

        //Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by a single digit number
                if(Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        // listFiles returns null when the directory cannot be read, so files.length throws and the
        // catch reports one core.
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch(Exception e) {
            e.printStackTrace();
            //Default to return 1 core
            return 1;
        }
    }

    /**
     * 获取主频
     * @return 最大主频(khz)，失败时为0
     */
    public static long getCpuFrequence() {
        ProcessBuilder cmd;
        long freq=0;
        // Only the first output line is parsed, e.g. "1804800" becomes 1804800 kHz; empty output,
        // an unparsable line or a failed process leave freq at 0.
        try {
            String[] args = { "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in));
            String number = reader.readLine();
            if (number != null) {
                freq =Long.parseLong(number);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG,
                    "获取cpu主频发生错误。");
        }
        return freq;
    }

    //获取最小主频
    public static long getMinCpuFreq() {
        String result="0";
        ProcessBuilder cmd;
        try{
            String[] args = {"/system/bin/cat","/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in));
            String number = reader.readLine();
            if(number != null){
                result = number;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only IOException is caught; result stays "0" when the read fails or yields no line, so
        // those cases return 0.
        return Long.parseLong(result);
    }

    public static boolean ifSupportNeon() {
        boolean flag = false;
        String CPU_Info="";
        ProcessBuilder cmd;
        StringBuilder sb=new StringBuilder();
        try{
            String[] args = {"/system/bin/cat","/proc/cpuinfo"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in));
            String readLine = "";
            // Only lines containing Features are kept, so the case-sensitive neon search ignores
            // the rest of cpuinfo.
            while ((readLine = reader.readLine()) != null) {
                if(readLine.indexOf("Features")!=-1) {
                    sb.append(readLine);
                }
            }
        }catch (IOException ex) {
            // This text contains no neon, so a read error yields false.
            sb.append("Read InputStream Failure !!!");
            ex.printStackTrace();
        }
        CPU_Info=sb.toString();
        int index=CPU_Info.indexOf("neon");
        if( index!=-1){
            flag=true;
        }

        return flag;
    }
}
