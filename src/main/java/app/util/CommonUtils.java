/*
 * Static helpers for an Android app. They cover plane geometry and rounding, picking a package
 * that offers a custom-tabs service for web links, Chinese-aware initials and pinyin strings, zip
 * extraction and creation, running a shell command through su, dp and screen-size queries, and
 * combinatorial counting. The only shared state is customTabsPackage, which getCustomTabsPackage
 * fills and then reuses. During extraction, unzip sends every entry path through resolveZipEntry
 * to keep it inside the target directory. countPatterns builds on binomial, and closeOrThrow
 * builds on wrapSqlException.
 */
package app.util;


import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.appmanager.ShellCallback;

import com.github.promeg.pinyinhelper.Pinyin;


import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;




public class CommonUtils {

    /**
     * Cache for getCustomTabsPackage: once it is non-null, later calls return it without querying
     * the package manager. A null result is not cached, so the lookup runs again next time.
     * Because the field is public, an assignment made elsewhere also short-circuits the lookup.
     */
    public static String customTabsPackage = null;

    /**
     * Uses Math.hypot, which avoids the intermediate overflow or underflow that squaring could
     * cause; (0,0) to (3,4) gives 5.
     */
    public static float hypotenuse(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Gives the same value as hypotenuse by taking the square root of the summed squares; the
     * subtraction order does not matter because each difference is squared.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt((dy * dy) + (dx * dx));
    }

    /**
     * Keeps the package of each web-link handler that also resolves the custom-tabs service
     * intent. No candidate gives null, and a single candidate is returned directly. With several
     * candidates, the default handler wins unless some handler declares a filter with data
     * authorities and paths. Otherwise a fixed preference order of four package names decides, and
     * the result stays null if none of them is present.
     */
    public static String getCustomTabsPackage(Context context) {
        int i = 0;
        if (customTabsPackage != null) {
            return customTabsPackage;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 0);
        // resolveActivity returns null when nothing handles the intent, so defaultHandler may be
        // null.
        String defaultHandler = resolveActivity != null ? resolveActivity.activityInfo.packageName : null;
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        ArrayList strings = new ArrayList();
        for (ResolveInfo resolveInfo : queryIntentActivities) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(resolveInfo.activityInfo.packageName);
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                strings.add(resolveInfo.activityInfo.packageName);
            }
        }
        if (strings.isEmpty()) {
            customTabsPackage = null;
        } else if (strings.size() == 1) {
            customTabsPackage = (String) strings.get(0);
        } else {
            if (!TextUtils.isEmpty(defaultHandler)) {
                try {
                    // GET_RESOLVED_FILTER fills in each ResolveInfo's filter. Any handler whose
                    // filter lists both data authorities and data paths sets i to 1 and stops the
                    // scan.
                    List<ResolveInfo> specializedHandlers = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
                    if (specializedHandlers.size() != 0) {
                        for (ResolveInfo next : specializedHandlers) {
                            IntentFilter intentFilter = next.filter;
                            if (intentFilter != null && intentFilter.countDataAuthorities() != 0 && intentFilter.countDataPaths() != 0 && next.activityInfo != null) {
                                i = 1;
                                break;
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    Log.e("CustomTabsHelper", "Runtime exception while getting specialized handlers");
                }
                if (i == 0 && strings.contains(defaultHandler)) {
                    customTabsPackage = defaultHandler;
                    return customTabsPackage;
                }
            }
            if (strings.contains("com.android.chrome")) {
                customTabsPackage = "com.android.chrome";
            } else if (strings.contains("com.chrome.beta")) {
                customTabsPackage = "com.chrome.beta";
            } else if (strings.contains("com.chrome.dev")) {
                customTabsPackage = "com.chrome.dev";
            } else if (strings.contains("com.google.android.apps.chrome")) {
                customTabsPackage = "com.google.android.apps.chrome";
            }
        }
        return customTabsPackage;
    }

    /**
     * Splits on single spaces. With two or more words, each non-empty word contributes its first
     * character. A word containing an ideograph instead contributes the first character of
     * Pinyin.toPinyin for every character in it, so "New York" gives "ny". An empty string splits
     * into one word and yields "".
     */
    public static String getInitials(String str) {
        StringBuilder sb = new StringBuilder();
        String[] words = str.split(" ");
        if (words.length > 1) {
            for (String word : words) {
                if (word.isEmpty()) {
                    continue;
                }
                // Whether the word contains a CJK unified ideograph
                boolean hasChinese = false;
                for (int i = 0; i < word.length(); i++) {
                    if (word.charAt(i) >= '\u4e00' && word.charAt(i) <= '\u9fa5') {
                        hasChinese = true;
                        break;
                    }
                }
                if (hasChinese) {
                    for (int i2 = 0; i2 < word.length(); i2++) {
                        sb.append(Pinyin.toPinyin(word.charAt(i2)).charAt(0));
                    }
                } else {
                    sb.append(word.charAt(0));
                }
            }
        } else {
            // A single word keeps only uppercase letters and Chinese characters (as pinyin initials):
            // "HelloWorld" gives "hw".
            for (int i3 = 0; i3 < str.length(); i3++) {
                char charAt = str.charAt(i3);
                if (Pinyin.isChinese(charAt)) {
                    charAt = Pinyin.toPinyin(charAt).charAt(0);
                } else if (!Character.isUpperCase(charAt)) {
                    continue;
                }
                sb.append(charAt);
            }
        }
        // Locale.ROOT keeps the lowercasing independent of the device locale.
        return sb.toString().toLowerCase(Locale.ROOT).replace(" ", "");
    }

    /**
     * A fraction of 0 gives startValue and 1 gives stopValue; lerp(10, 20, 0.25) = 5 + 7.5 = 12.5.
     * The fraction is not clamped, so values outside 0..1 extrapolate.
     */
    public static float lerp(float startValue, float stopValue, float fraction) {
        return (fraction * stopValue) + ((1.0F - fraction) * startValue);
    }

    /**
     * The int cast truncates toward zero, so shifting by ±0.5 first rounds halves away from zero:
     * 2.5 gives 3, -2.5 gives -3, and -2.4 gives -2.
     */
    public static int roundHalfAway(float value) {
        return (int) (value + (value < 0.0f ? -0.5f : 0.5f));
    }

    /**
     * The differences and squares are computed in int arithmetic and converted to a floating-point
     * value only for the square root.
     */
    public static float distance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        return (float) Math.sqrt((dy * dy) + (dx * dx));
    }

    /**
     * i is a string resource id, resolved through the view's own context.
     */
    public static void setContentDescriptionFromRes(View v, int i) {
        v.setContentDescription(v.getContext().getString(i));
    }

    public static int sumArray(int[] array) {
        int count = 0;
        for (int val : array) {
            count += val;
        }
        return count;
    }

    /**
     * Reads entries in stream order, and every path is checked by resolveZipEntry before anything
     * is created. A rejected entry throws IOException and stops the extraction, but files already
     * written stay on disk. Closing the ZipInputStream also closes the stream passed in.
     */
    public static void unzip(InputStream aInputStreamzip, String extractPath) throws IOException {

        // The zip stream and each entry's file are closed whether or not the extraction fails.
        try (ZipInputStream inZip = new ZipInputStream(aInputStreamzip)) {
            ZipEntry zipEntry = null;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                String szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // The directory name must not include the trailing slash.
                    String szFolderName = szName.substring(0, szName.length() - 1);
                    File folder = resolveZipEntry(extractPath, szFolderName);
                    folder.mkdirs();
                } else {
                    Log.d("ZIP", extractPath + File.separator + szName);
                    File file = resolveZipEntry(extractPath, szName);
                    // Parent directories are created here because a file entry can appear before
                    // its directory entry, or without one.
                    if (!file.exists()) {
                        Log.d("ZIP", "Create the file:" + extractPath + File.separator + szName);
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // FileOutputStream truncates an existing file. inZip.read returns -1 at the
                    // end of the current entry, so this loop copies only this entry.
                    try (FileOutputStream out = new FileOutputStream(file)) {

                        byte[] buff = new byte[1024];
                        int len;
                        while ((len = inZip.read(buff)) != -1) {
                            out.write(buff, 0, len);
                            out.flush();
                        }
                    }
                }
            }
        }
    }

    /**
     * Canonicalizing resolves ".." segments and symbolic links. Under "/data/out", the name "../x"
     * becomes "/data/x" and is rejected. The separator-terminated prefix stops "/data/outside/f"
     * from passing as a child of "/data/out". The non-canonical target File is returned.
     */
    private static File resolveZipEntry(String extractPath, String name) throws IOException {
        File base = new File(extractPath + File.separator).getCanonicalFile();
        File target = new File(extractPath + File.separator + name);
        String basePath = base.getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + name);
        }
        return target;
    }

    /**
     * Recursive. srcRootDir and subPath are joined without a separator, so subPath must begin with
     * one: root "/sdcard/a" and subPath "/b.txt" read "/sdcard/a/b.txt" into entry "/b.txt".
     * Children are visited depth-first, and each is added by appending a separator and its name.
     */
    public static void addToZip(String srcRootDir, String subPath, ZipOutputStream outputStream) throws IOException {


        File file = new File(srcRootDir + subPath);

        if (file.isFile()) {
            // Add ZIP entry to output stream.
            ZipEntry zipEntry = new ZipEntry(subPath);
            // The file stream is closed whether or not adding the entry fails.
            try (FileInputStream inputStream = new FileInputStream(file)) {
                // The file is opened before the entry starts, so an unreadable file throws before
                // the archive gets an empty entry.
                outputStream.putNextEntry(zipEntry);

                // Transfer bytes from the file to the ZIP file
                byte[] buf = new byte[4096];
                int len;
                while ((len = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }

                // Complete the entry
                outputStream.closeEntry();
            }
        } else {
            // File.list returns null when the path is not a directory or cannot be read.
            String[] children = file.list();
            // A path that is missing or cannot be listed is an I/O error.
            if (children == null) {
                throw new IOException("Cannot list " + file);
            }

            // An empty directory still gets an entry ending in a separator, which unzip recreates
            // as a folder.
            if (children.length <= 0) {
                outputStream.putNextEntry(new ZipEntry(subPath + File.separator));
                outputStream.closeEntry();
            }

            for (String child : children) {

                CommonUtils.addToZip(srcRootDir, subPath + File.separator + child, outputStream);
            }
        }
    }

    /**
     * A null closeable does nothing. An IOException from close becomes an SQLException whose
     * message is "could not close " plus the description.
     */
    public static void closeOrThrow(Closeable closeable, String description) throws SQLException {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            throw wrapSqlException("could not close " + description, e);
        }
    }

    // Number of combinations of r elements out of n
    public static int binomial(int n, int r) {
        // Multiplies n down to max(r, n-r)+1 and divides by 1, 2, … along the way. After k steps
        // the value is C(n, k), so each division is exact. For binomial(5, 2): min=2, max=3; k=5
        // gives 5/1=5, and k=4 gives 20/2=10.
        int minDenom = n - r;
        int maxDenom = r;
        if (minDenom > maxDenom) {
            minDenom = r;
            maxDenom = n - r;
        }
        int result = 1;
        int j = 1;
        for (int k = n; k > maxDenom; k--) {
            result *= k;
            if (j <= minDenom) {
                result /= j;
                j++;
            }
        }
        // Divides by any divisors the first loop did not reach; r=0 skips both loops and returns
        // 1.
        while (j <= minDenom) {
            result /= j;
            j++;
        }
        return result;
    }

    /**
     * Keeps the SQLState when the cause is itself an SQLException. initCause links the cause,
     * which is allowed because neither constructor set one.
     */
    public static SQLException wrapSqlException(String message, Throwable cause) {
        SQLException exception;
        if (cause instanceof SQLException) {
            exception = new SQLException(message, ((SQLException) cause).getSQLState());
        } else {
            exception = new SQLException(message);
        }
        exception.initCause(cause);
        return exception;
    }


    /**
     * Writes the command followed by "exit" so the shell ends and its standard output reaches end
     * of stream, which ends the read loop. Only standard output is collected. The call blocks
     * until the process exits and then calls the callback once, on the calling thread. If su
     * cannot start, or reading or waiting fails, the callback receives "". The finally block
     * closes the streams and destroys the process.
     */
    public static void runAsRoot(String command, ShellCallback callback) {
        Process process = null;
        DataOutputStream os = null;
        BufferedReader response_input = null;
        InputStreamReader reader = null;
        try {
            process = Runtime.getRuntime().exec("su");

            os = new DataOutputStream(process.getOutputStream());
            reader = new InputStreamReader(process.getInputStream());
            response_input = new BufferedReader(reader);
            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();
            char[] buffer = new char[4096];
            StringBuilder result = new StringBuilder();

            int readCount;
            while ((readCount = response_input.read(buffer)) > 0) {
                result.append(buffer, 0, readCount);
            }
            process.waitFor();
            callback.onResult(result.toString());
        } catch (IOException | InterruptedException e) {
            callback.onResult("");
        } finally {
            try {
                if (os != null) os.close();
                if (response_input != null) response_input.close();
                if (reader != null) reader.close();
                if (process != null) process.destroy();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * applyDimension scales dp by the display density, and adding 0.5 before the cast rounds
     * non-negative values. A positive size that would round to 0 becomes 1: at density 2.0, 0.2dp
     * gives 0.4, which would be 0 and is returned as 1.
     */
    public static int dpToPx(Context context, float dp) {
        float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        int rawSize = (int) (value + 0.5);
        return rawSize == 0 ? value > 0.0f ? 1 : 0 : rawSize;
    }

    /**
     * Converts each character with Pinyin.toPinyin, then lowercases and removes spaces. It returns
     * "" when that matches the label normalized the same way, i.e. when the conversion changed
     * nothing.
     */
    public static String toPinyin(String label){

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < label.length(); i++) {
            sb.append(Pinyin.toPinyin(label.charAt(i)));
        }

        String res = sb.toString().toLowerCase(Locale.ROOT).replace(" ","");
        if(res.equals(label.toLowerCase(Locale.ROOT).replace(" ",""))){
            res = "";
        }
        return res;
    }

    /**
     * Sums, position by position, how many width sequences with the same total match the earlier
     * widths but have a smaller width here. binomial(remaining-1, slots) counts the ways the later
     * elements, each at least 1, can fill the remaining width. With noNarrow, sequences with no
     * width-1 element are removed. Sequences with any element wider than maxWidth are also
     * removed. For {2,1} with maxWidth 8 and noNarrow false, only {1,2} is counted, so the result
     * is 1.
     */
    public static int countPatterns(int[] array, int maxWidth, boolean noNarrow) {
        int sum = 0;
        for (int val : array) {
            sum += val;
        }
        int length = array.length;
        int narrowMask = 0;
        int result = 0;
        for (int index = 0; index < length - 1; index++) {
            int bit = 1 << index;
            // This position's bit is set on entry and cleared after its width-1 case. A bit stays
            // set only for an earlier element of width 1, so narrowMask is 0 exactly when width >
            // 1 here and no earlier element was 1.
            narrowMask |= bit;
            int width = 1;
            while (width < array[index]) {
                int remaining = sum - width;
                int elements = length - index;
                int slots = elements - 2;
                int binomial = binomial(remaining - 1, slots);
                if (noNarrow && narrowMask == 0 && remaining - (elements - 1) >= elements - 1) {
                    binomial -= binomial(remaining - elements, slots);
                }
                if (elements - 1 > 1) {
                    int overflow = 0;
                    for (int mxw = remaining - slots; mxw > maxWidth; mxw--) {
                        overflow += binomial(remaining - mxw - 1, elements - 3);
                    }
                    binomial -= (length - 1 - index) * overflow;
                } else if (remaining > maxWidth) {
                    binomial--;
                }
                result += binomial;
                width++;
                narrowMask &= ~bit;
            }
            // After the loop, width equals array[index] for positive widths, so sum becomes the
            // total of the later elements.
            sum -= width;
        }
        return result;
    }

    /**
     * Returns heightPixels from getMetrics for the default display. Without a window manager, the
     * fresh DisplayMetrics gives 0.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics.widthPixels;
    }

    /**
     * Checks only direct children and returns the first TextView whose text equals charSequence by
     * content; returns null if none matches.
     */
    public static TextView findTitleView(Toolbar toolbar, CharSequence charSequence) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View childAt = toolbar.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                if (TextUtils.equals(textView.getText(), charSequence)) {
                    return textView;
                }
            }
        }
        return null;
    }

    /**
     * Finds an entry by exact, case-sensitive name and reads it fully into memory. It returns a
     * heap ByteBuffer positioned at 0. If no entry matches, it throws IOException.
     */
    public static ByteBuffer readManifestFromZip(File zip, final String entry) throws IOException {

        try (ZipFile zipFile = new ZipFile(zip)){
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry oneEntry = entries.nextElement();
                if (oneEntry.getName().equals(entry)) {

                    try (InputStream zin = zipFile.getInputStream(oneEntry)){
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();

                        byte[] buf = new byte[50 * 1024];
                        int len;
                        while (-1 != (len = zin.read(buf))) {
                            bos.write(buf, 0, len);
                        }

                        return ByteBuffer.wrap(bos.toByteArray());
                    }

                }
            }

            throw new IOException("Error getting the manifest file.");
        }

    }

    /**
     * Checks the half-open range [from, to), clamped to the array bounds. It returns false only
     * when an element equals exactly 1; from -3 to 2 checks indices 0 and 1, and an inverted range
     * returns true.
     */
    public static boolean isRangeEmpty(byte[] array, int from, int to) {
        int max = Math.max(from, 0);
        int min = Math.min(to, array.length);
        while (max < min) {
            if (array[max] == 1) {
                return false;
            }
            max++;
        }
        return true;
    }

    /**
     * Checks rows [from, to) of one column, clamping the rows only; every scanned row must be long
     * enough to have that column.
     */
    public static boolean isColumnRangeEmpty(byte[][] matrix, int column, int from, int to) {
        int max = Math.max(from, 0);
        int min = Math.min(to, matrix.length);
        while (max < min) {
            if (matrix[max][column] == 1) {
                return false;
            }
            max++;
        }
        return true;
    }

}
