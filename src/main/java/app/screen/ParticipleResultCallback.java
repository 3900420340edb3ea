/*
 * Receives the word list from a jieba segmentation request and restores upper-case spelling from
 * the activity's query. It then stores the list on the activity and refreshes its word view.
 */
package app.screen;

import com.evrorio.searchEVO.ScreenContent.ParticipleActivity;

import jackmego.com.jieba_android.RequestCallback;

import java.util.ArrayList;

public class ParticipleResultCallback implements RequestCallback {
    public final ParticipleActivity activity;

    public ParticipleResultCallback(ParticipleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        ArrayList<String> words = (ArrayList<String>) o;
        int wordIndex = 0;
        int queryIndex = 0;
        try {
            // Words containing an upper-case letter in the query take the query's original spelling
            while (wordIndex < words.size()) {
                String word = words.get(wordIndex);
                for (int j = 0; j < word.length(); j++) {
                    // queryIndex is where the current word starts in the query, on the basis that
                    // the words join back into it. If the word is "iphone" and the query holds
                    // "iPhone" at that spot, the word becomes "iPhone".
                    if (Character.isUpperCase(activity.query.charAt(queryIndex + j))) {
                        words.set(wordIndex, activity.query.substring(queryIndex, queryIndex + word.length()));
                        break;
                    }
                }
                queryIndex += word.length();
                wordIndex++;
            }
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        activity.allWords = words;
        activity.refreshWords();
    }

    @Override
    public void onError(String s) {

    }
}
