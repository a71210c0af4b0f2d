/*
 * Appends timestamped text lines to a per-day log file in the external storage root; writeLog
 * builds the file name and runs the size check, and nowStr supplies each line's timestamp.
 */
package com.elravia.util.v4_3p;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogger {

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes. The size is checked before each write, so a file can
     * exceed this by one entry before the next call truncates it.
     */
    public static final long MAX_LEN = 2 * 1024 * 1024;

    public static String nowStr(){
        Date date = new Date(System.currentTimeMillis());
        // Each call builds a new formatter, giving second-resolution stamps in the device's
        // default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        return simpleDateFormat.format(date);
    }

    /**
     * One file per day, named from yyyyMMdd, created by the first line of the day. Past MAX_LEN the
     * file is overwritten, starting with an "[SOF]" line. Write errors are dropped.
     */
    public static void writeLog(String comment) {

        SimpleDateFormat datetimeFormatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String dateString = datetimeFormatter.format(new Date());

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/log_pnt_" + dateString + ".txt";
        File file = new File(path);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {

            boolean append = true;
            if (file.length() > MAX_LEN) {
                append = false;
                comment = "[SOF] \n" + comment;
            }

            // append=false makes FileWriter truncate the file, so the [SOF] line is the first in
            // the fresh file. The finally block closes the writer even if write fails.
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(path, append));
            try {
                bufferedWriter.write( "[" + nowStr() + "] " + comment);

                bufferedWriter.write("\n");

                bufferedWriter.flush();
            } finally {
                bufferedWriter.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
