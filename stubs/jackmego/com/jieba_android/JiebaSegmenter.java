// Replacement for jieba-android's JiebaSegmenter (jieba-android is not served). It hands the work on
// to com.huaban:jieba-analysis, whose dictionary ships inside its jar; only the members the app
// calls are here.
package jackmego.com.jieba_android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huaban.analysis.jieba.SegToken;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JiebaSegmenter {
    private static JiebaSegmenter singleton;

    // One worker thread: the dictionary is loaded first, and every split queued after it waits for
    // it.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private com.huaban.analysis.jieba.JiebaSegmenter segmenter;

    private JiebaSegmenter() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Loading the dictionary takes a second or two.
                segmenter = new com.huaban.analysis.jieba.JiebaSegmenter();
            }
        });
    }

    /** Starts loading the dictionary in the background; later calls do nothing. */
    public static synchronized void init(Context context) {
        if (singleton == null) {
            singleton = new JiebaSegmenter();
        }
    }

    /** Null until init has been called. */
    public static synchronized JiebaSegmenter getJiebaSegmenterSingleton() {
        return singleton;
    }

    /**
     * Splits text in search mode (upper-case letters come back in lower case, as jieba does) and
     * hands the words, in text order, to callback on the main thread.
     */
    public void getDividedStringAsync(final String text, final RequestCallback<ArrayList<String>> callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> words = new ArrayList<>();
                String error = null;
                try {
                    for (SegToken token : segmenter.process(text, com.huaban.analysis.jieba.JiebaSegmenter.SegMode.SEARCH)) {
                        words.add(token.word);
                    }
                } catch (RuntimeException e) {
                    error = String.valueOf(e.getMessage());
                }
                final String errorMsg = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorMsg == null) {
                            callback.onSuccess(words);
                        } else {
                            callback.onError(errorMsg);
                        }
                    }
                });
            }
        });
    }

    /** Result of the joined-string form of the split: the words joined by "_Tab_". */
    public interface DividedStringCallback {
        void onResult(String result);
    }

    /**
     * The form Assist/ParticipleActivity calls: the words, in text order, joined by "_Tab_" and
     * handed to callback on the main thread. A failed split calls nothing (the form has no error
     * callback).
     */
    public void getDividedStringAsync(final String text, final DividedStringCallback callback) {
        getDividedStringAsync(text, new RequestCallback<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> words) {
                callback.onResult(android.text.TextUtils.join("_Tab_", words));
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }
}
