/*
 * Reports device memory in kilobytes: available memory from ActivityManager, total memory from the
 * first line of /proc/meminfo, and used memory as their difference. The singleton keeps the first
 * context it is given. Its constructor looks up getProcessMemoryInfo by reflection and starts a
 * background read of the total into a field. The static getTotalMemory rereads the file on every
 * call.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 应用内存状态监测
 * 
 */

public final class MemoryUtil {

	private static MemoryUtil instance = null;
    private Method getProcessMemoryInfoMethod = null;
    private ActivityManager activityManager = null;
    

    private long totalMemory = 0l;
    
    /**
     * Holds only this process's id, in the array form the reflected method takes.
     */
    private int[] pids = null;

    private MemoryUtil(Context context) {
        // Any exception here is ignored, leaving the affected fields null; the total-memory read
        // still starts.
        try {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            pids = new int[]{Process.myPid()};
            getProcessMemoryInfoMethod = Class.forName(
                    "android.app.ActivityManager")
                    .getDeclaredMethod("getProcessMemoryInfo",
                            new Class<?>[]{int[].class});
        } catch (Exception e) {
        }
        readTotalMemory();
    }

    /**
     * Synchronized, so concurrent first calls build only one instance. Contexts passed on later
     * calls are ignored.
     */
    public static synchronized MemoryUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MemoryUtil(context);
        }
        return instance;
    }
    
    /**
     * 系统可用内存
     * 
     * @return value in kb
     */
    public long getAvailMemory() {
        MemoryInfo memoryInfo = new MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Shifting right by 10 divides bytes by 1024, so 2147483648 bytes becomes 2097152 KB.
        return memoryInfo.availMem >> 10;
    }
    
    /**
     * 
     * @return  value in kb
     */
    public long getUsedMemory() {
    	// Both terms are in KB. The total comes from a fresh synchronous file read on each call.
    	return getTotalMemory() - getAvailMemory();
    }

    private void readTotalMemory() {
        // Runs on its own thread, so the constructor does not wait for file I/O. The parsed value
        // lands in totalMemory later.
        Thread t = new Thread("getmeminfo") {
            public void run() {
                super.run();
                FileReader localFileReader;
                try {
                    localFileReader = new FileReader("/proc/meminfo");
                    BufferedReader localBufferedReader = new BufferedReader(
                            localFileReader, 4096);

                    String firstLine = localBufferedReader.readLine();
                    localBufferedReader.close();
                    
                    if (firstLine != null) {
                        String values[] = firstLine.split("\\s+"); // res[0]:
                        if (values != null && values.length >= 1) { // MemTotal
                                                                    // res[1]:
                                                                    // VALUE
                            totalMemory = Long.parseLong(values[1]);
                        }
                    }

                } catch (NumberFormatException e) {
                    LogPrint.debug("MemoryUtil", "getTotalMemory error");
                } catch (FileNotFoundException e) {
                    LogPrint.debug("MemoryUtil", "getTotalMemory error");
                } catch (IOException e) {
                    LogPrint.debug("MemoryUtil", "getTotalMemory error");
                }
            }
        };
        t.start();

    }
    
    /**
     * Static, so it works without the singleton. A first line "MemTotal:   3809220 kB" splits into
     * three tokens and gives 3809220. An IOException while opening or reading leaves the result at
     * 0.
     */
    public static long getTotalMemory() {
    	
    	long memTotalSize = 0l;
    	BufferedReader br = null;

		try {
			FileReader localFileReader = new FileReader("/proc/meminfo");
			br = new BufferedReader(localFileReader,8192);

			String firstLine = br.readLine(); // meminfo 第一行是内存总量: MemTotal

			String values[] = firstLine.split("\\s+"); //以1~n个连续空格分割

			for(String value : values) {
				// Logs each token with the whole first line as the tag, but only while logging is
				// on.
				if(!LogPrint.isDisabled()) {
					LogPrint.info(firstLine,value+"\t");
				}
			}

			memTotalSize = Long.parseLong(values[1]); //下标[0]对应为MemTotal: [1]才是对应的内存大小
				
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the reader even when parsing fails.
			try {
				if(br!=null) {
					br.close();
					br=null;
					}
				} catch (IOException e) {
				e.printStackTrace();
				}
	    }
		
		return memTotalSize;
	}
}
