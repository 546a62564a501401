/*
 * Copies bundled asset files into app storage and pulls a candidate number out of text.
 * copyDBFromAssets walks one asset folder and writes only the entries not yet on disk, so repeat
 * calls fill in just what is missing; getStudNo scans a string with a regular expression.
 */
package com.gardanex;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils
{

    /**
     * Returns true when the loop finishes, so each entry under dbPath either existed or was
     * copied; an empty asset folder copies nothing and still returns true. The dbFilePath
     * directory must already exist, because createNewFile throws without its parent and the method
     * then returns false.
     */
    public static boolean copyDBFromAssets(Context context, String dbPath,
                                           String dbFilePath) {

        File dbFile = null;
        try {
            InputStream myInput;
            OutputStream myOutput;
            for (String subpath : context.getAssets().list(dbPath)) {
                dbFile = new File(dbFilePath, subpath);
                // Existing files are left as they are, even if their content differs from the
                // asset.
                if(!dbFile.exists()){
                    dbFile.createNewFile();
                    myInput = context.getAssets().open(dbPath + "/" + subpath);
                    myOutput = new FileOutputStream(dbFile);
                    byte[] buffer = new byte[5 * 1024];
                    int length;
                    while ((length = myInput.read(buffer)) != -1) {
                        myOutput.write(buffer, 0, length);
                    }
                    myInput.close();
                    myOutput.flush();
                    myOutput.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // the file being copied is removed, so a partial copy is not taken as present later
            if (dbFile != null) dbFile.delete();
            return false;
        }

        return true;
    }

    public static String getStudNo(String input) {
        String result = "";

        String regEx = "";

        Pattern pat = Pattern.compile(regEx);
        Matcher mat=pat.matcher(input);
        // Returns the first match of at least 6 characters; shorter matches are skipped, and ""
        // comes back when none qualifies.
        while(mat.find()){
            String tmp = mat.group(0);
            if (6 <= tmp.length()) {
                result = tmp;
                break;
            }
        }
        return result;
    }
}
