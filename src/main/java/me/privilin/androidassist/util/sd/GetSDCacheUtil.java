/*
 * Gathers external-storage and RAM figures on a background thread and hands them to the caller as
 * a Handler message. getSDSize starts the thread and asks getSDStatFS for a StatFs. Only when
 * storage is mounted does it fill one SDCacheBean with block-based SD sizes, RAM sizes from
 * /proc/meminfo and ActivityManager, and a formatted string for each figure. The bean goes out as
 * msg.obj with what 0x00000064 when filled, or 0x00000069 when StatFs was null. On that second
 * path no setter runs, so RAM fields stay unset as well.
 */
package me.privilin.androidassist.util.sd;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import me.privilin.androidassist.bean.SDCacheBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.util.UnitFormatter;

public class GetSDCacheUtil {

    private static final String TAG = "GetSDCasheUtil";

    /**
     * Returns at once; the figures arrive later on the Handler's thread, so callers read the bean
     * from the message rather than from a return value. The handler must be non-null, because both
     * branches call sendMessage on it from the worker thread.
     */
    public void getSDSize(final Context context, final Handler handler) {

        // One bean is shared by both branches; on the unmounted path it is sent with none of its
        // setters called.
        final SDCacheBean bean = new SDCacheBean();
        // 启动线程获取SD卡容量
        new Thread(new Runnable() {

            @Override
            public void run() {

                // 获取SDStatFS
                StatFs statfs = getSDStatFS();
                if (statfs != null) {
                    long total = getSDTotal(statfs);
                    long redisue = getRedisue(statfs);
                    // Used equals total minus available; for example, a total of 4,096,000 bytes
                    // and 1,638,400 available gives 2,457,600 used.
                    bean.setSdCurrent(getSDCurrent(total, redisue));
                    bean.setSdTotal(total);
                    bean.setSdResidueString(getSDRedisueString(context,
                            redisue));
                    bean.setSdTotalString(getSDTotalString(context, total));
                    bean.setSdCurrentString(getSDCurrentString(context, total
                            - redisue));

                    // Total RAM comes from /proc/meminfo and free RAM from ActivityManager, so the
                    // used figure combines two sources.
                    long memoryTotal = getTotalMemory();
                    long memoryRedisue = getMemoryRedisue(context);
                    bean.setMemoryCurrent(getCurrentMemory(memoryTotal,
                            memoryRedisue));
                    bean.setMemoryResidue(getRedisueMemoryString(context,
                            memoryRedisue));
                    bean.setMemoryTotal(memoryTotal);
                    bean.setMemoryTotalString(getTotalString(context,
                            memoryTotal));
                    bean.setMemoryCurrentString(getCurrentMemory(context,
                            memoryTotal - memoryRedisue));
                    LogUtils.log2Console(TAG, "******获取SD卡信息成功");
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = 0x00000064;
                    if (handler == null) {
                        LogUtils.log2Console(TAG, "handler==null");
                    } else {
                        LogUtils.log2Console(TAG, "handler!=null");
                    }
                    handler.sendMessage(msg);
                } else {
                    LogUtils.log2Console(TAG, "******获取SD卡信息shib");
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = 0x00000069;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    // 获取SD卡的StatFs，未挂载时返回null
    private StatFs getSDStatFS() {
        // Only the MEDIA_MOUNTED state yields a StatFs; any other state returns null and sends
        // getSDSize down its failure branch.
        String sDcString = Environment.getExternalStorageState();
        StatFs statfs = null;
        if (sDcString.equals(Environment.MEDIA_MOUNTED)) {

            File pathFile = Environment.getExternalStorageDirectory();

            statfs = new StatFs(pathFile.getPath());

        }
        return statfs;
    }

    // 获得SD卡总大小
    private long getSDTotal(StatFs statfs) {
        // Both values are held as long before multiplying, so the product is computed in 64 bits;
        // for example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes.
        long nTotalBlocks = statfs.getBlockCount();
        long nBlocSize = statfs.getBlockSize();
        long nSDTotalSize = nTotalBlocks * nBlocSize;
        LogUtils.log2Console(TAG, "SD卡总容量：" + nSDTotalSize);
        return nSDTotalSize;

    }

    // 获得SD卡总大小
    private String getSDTotalString(Context context, long total) {
        // The value is formatted by UnitFormatter.kB2MB twice, once for the log line and once for
        // the returned string; the same pattern repeats in every string helper below.
        LogUtils.log2Console(TAG, "SD卡总容量：" + UnitFormatter.kB2MB(context, total));

        return UnitFormatter.kB2MB(context, total);
    }

    // 获得SD卡使用大小
    private String getSDCurrentString(Context context, long swf) {

        LogUtils.log2Console(TAG, "SD卡使用：" + UnitFormatter.kB2MB(context, swf));

        return UnitFormatter.kB2MB(context, swf);
    }

    // 获得SD卡剩余容量，即可用大小
    private long getRedisue(StatFs statfs) {
        // Counts available blocks, those usable by apps, not every free block, and multiplies them
        // by the block size.
        long nAvailaBlock = statfs.getAvailableBlocks();
        long nBlocSize = statfs.getBlockSize();
        long nSDFreeSize = nAvailaBlock * nBlocSize;
        LogUtils.log2Console(TAG, "SD卡剩余：" + nSDFreeSize);
        return nSDFreeSize;
    }

    // 获得SD卡剩余容量，即可用大小
    private String getSDRedisueString(Context context, long redisue) {
        LogUtils.log2Console(TAG,
                "SD卡剩余：" + UnitFormatter.kB2MB(context, redisue));
        return UnitFormatter.kB2MB(context, redisue);
    }

    // 获得SD卡已用大小:总空间-剩余空间
    private long getSDCurrent(long total, long redisue) {
        LogUtils.log2Console(TAG, "SD卡使用：" + (total - redisue));
        return total - redisue;
    }

    // 获取剩余内存
    private long getMemoryRedisue(Context context) {
        // availMem in ActivityManager.MemoryInfo is reported in bytes, matching the byte total
        // from getTotalMemory.
        android.app.ActivityManager am = (android.app.ActivityManager) context
                .getApplicationContext().getSystemService(
                        context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo outInfo = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        LogUtils.log2Console(TAG, "内存剩余容量：" + outInfo.availMem);
        return outInfo.availMem;
    }

    // 获取总内存(结果单位为字节)
    private long getTotalMemory() {
        String path = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        long totalRamMemorySize = 0;

        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);

            // The first line of /proc/meminfo has the form "MemTotal: <n> kB"; splitting on runs
            // of whitespace puts the number at index 1.
            firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            String[] arrayOfString = firstLine.split("\\s+");
            for (String num : arrayOfString) {
                Log.i(firstLine, num + "\t");
            }

            // For example, "MemTotal:  2048000 kB" splits into three tokens, and 2,048,000 times
            // 1024 gives 2,097,152,000 bytes.
            totalRamMemorySize = Long.parseLong(arrayOfString[1]);// 获得系统总内存，单位是KB

            totalRamMemorySize = totalRamMemorySize * 1024;// 转换为byte，方便格式化

            bufferedReader.close();

        } catch (IOException e) {
        }
        // When an IOException is caught, the initial 0 is returned.
        LogUtils.log2Console(TAG, "内存总容量：" + totalRamMemorySize);
        return totalRamMemorySize;
    }

    // 获取已用内存:总内存-剩余内存
    private long getCurrentMemory(long total, long redisue) {
        // This long overload computes the used amount; the Context overload of the same name
        // formats it.
        LogUtils.log2Console(TAG, "内存使用：" + (total - redisue));
        return total - redisue;
    }

    // 获取已用内存的格式化字符串
    private String getCurrentMemory(Context context, long swf) {
        LogUtils.log2Console(TAG, "内存使用：" + UnitFormatter.kB2MB(context, swf));
        return UnitFormatter.kB2MB(context, swf);
    }

    // 获取总内存的格式化字符串
    private String getTotalString(Context context, long total) {
        LogUtils.log2Console(TAG,
                "内存总容量：" + UnitFormatter.kB2MB(context, total));
        return UnitFormatter.kB2MB(context, total);
    }

    // 获取剩余内存的格式化字符串
    private String getRedisueMemoryString(Context context, long redisue) {
        LogUtils.log2Console(TAG,
                "内存剩余容量：" + UnitFormatter.kB2MB(context, redisue));
        return UnitFormatter.kB2MB(context, redisue);
    }
}
