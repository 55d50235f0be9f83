/*
 * Background thread that empties the image cache directory. Its files are sorted oldest
 * modification first, then logged and deleted one by one. If the directory size that ToolUtil
 * reports then exceeds 30, the first entries of the sorted array, up to 80 of them, are deleted.
 */
package com.lorvelia.wireless.huisuopic.util;

import android.util.Log;

import com.lorvelia.wireless.huisuopic.To8toApplication;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.Arrays;

public class RemoveCachFile extends Thread {
    @Override
    public void run() {
        File file = new File(To8toApplication.cachfile.getPath());
        if (file.exists()) {

            // listFiles gives null when the path is not a readable directory, and sorting it then
            // throws NullPointerException.
            File[] files = file.listFiles();
            Arrays.sort(files, new LastModifiedFileComparator());
            for (File f : files) {
                Log.i("osme", "" + f.lastModified());
                f.delete();
            }
            double cachsize = ToolUtil.getDirSize(file);
            if (cachsize > 30) {
                int size = files.length;
                for (int i = 0; i < 80; i++) {
                    if (size > i) {
                        files[i].delete();
                    }
                }
            }
        }
        super.run();
    }
}
