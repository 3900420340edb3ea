/*
 * Turns an OCR service's JSON reply into CopyNode boxes that the activity overlays on the captured
 * screen. OkHttp calls onResponse off the main thread, and the reply is parsed by the engine fixed
 * at construction: BAIDU groups words into paragraphs, and XF merges runs of non-Chinese words. A
 * non-empty list is shown, the capture service is unbound and the activity stays open. A parse
 * error, an empty list, a finishing activity or a missing body all end in activity.finish(), after
 * a toast or a runnable is posted to the main looper. A network failure finishes the activity with
 * no message.
 */
package app.screen;

import android.os.Handler;
import android.os.Looper;

import com.evrorio.searchEVO.ScreenContent.ScreenContentActivity;
import com.evrorio.searchEVO.ScreenContent.ScreenContentMode;

import app.appmanager.BitmapUtils;
import app.camera.DelayedInjectRunnable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OcrResponseCallback implements Callback {
    public final ScreenContentActivity activity;
    public final ScreenContentMode engine;

    public OcrResponseCallback(ScreenContentActivity activity, ScreenContentMode engine) {
        this.activity = activity;
        this.engine = engine;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Any IOException, such as a timeout, closes the activity directly, and no toast is shown
        // here.
        activity.finish();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!activity.isFinishing && response.body() != null) {
            // The body is read once into a string, which serves both the parsing below and the
            // raw-response path when parsing fails.
            String responseString = response.body().string();
            // Stays null when the engine matches neither case, which then takes the same path as a
            // parse error.
            ArrayList<CopyNode> copyNodes = null;
            switch (engine) {
                case BAIDU:
                    copyNodes = new ArrayList<>();
                    // A 2 dp margin in pixels, used both as the spacing added per line and as the
                    // pad around each box.
                    float padding = BitmapUtils.dpToPx(activity.getApplicationContext(), 2.0F);
                    try {
                        JSONObject result = new JSONObject(responseString);
                        JSONArray wordsResult = result.getJSONArray("words_result");
                        JSONArray paragraphs = result.getJSONArray("paragraphs_result");
                        // One node per paragraph, spanning all of its lines
                        for (int i = 0; i < paragraphs.length(); i++) {
                            JSONArray indexes = paragraphs.getJSONObject(i).getJSONArray("words_result_idx");
                            StringBuilder builder = new StringBuilder();
                            // left and top start high so that the first word's values win in
                            // Math.min. width keeps the widest line, and height sums the line
                            // heights.
                            int left = 65530;
                            int height = 0;
                            int width = 0;
                            int top = 65530;
                            for (int j = 0; j < indexes.length(); j++) {
                                JSONObject word = wordsResult.getJSONObject(indexes.getInt(j));
                                builder.append(word.getString("words"));
                                JSONObject location = word.getJSONObject("location");
                                // Service coordinates are divided by 0.7 before use, so a top of
                                // 70 becomes 100.
                                top = Math.min(top, (int) (location.getInt("top") / 0.7F));
                                left = Math.min(left, (int) (location.getInt("left") / 0.7F));
                                width = Math.max(width, (int) (location.getInt("width") / 0.7F));
                                // Each line adds its scaled height plus one padding, so two lines
                                // of scaled height 40 with padding 4 give 44 and then 88.
                                height = (int) ((int) (location.getInt("height") / 0.7F) + padding + height);
                            }
                            // A side no larger than twice the padding is left unpadded. Otherwise
                            // the box shifts back by one padding and grows by 2.5 paddings, so a
                            // width of 100 with padding 4 gives left minus 4 and a width of 110.
                            float minSize = 2.0F * padding;
                            if (width > minSize) {
                                left = (int) (left - padding);
                                width = (int) (padding * 2.5 + width);
                            }
                            if (height > minSize) {
                                top = (int) (top - padding);
                                height = (int) (padding * 2.5 + height);
                            }
                            copyNodes.add(new CopyNode(left, top, width, height, builder.toString()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing key or a bad index discards the partial list, so the
                        // raw-response branch below runs.
                        copyNodes = null;
                    }
                    break;
                case XF:
                    copyNodes = new ArrayList<>();
                    try {
                        // A word counts as Chinese if any one of its characters falls in this
                        // range.
                        Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");
                        ArrayList<JSONObject> words = new ArrayList<>();
                        JSONArray blocks = new JSONObject(responseString).getJSONObject("data").getJSONArray("block");
                        for (int i = 0; i < blocks.length(); i++) {
                            JSONObject block = blocks.getJSONObject(i);
                            if (block.getString("type").equals("text")) {
                                JSONArray lines = block.getJSONArray("line");
                                for (int j = 0; j < lines.length(); j++) {
                                    JSONObject line = lines.getJSONObject(j);
                                    // The line's own content is blanked on the parsed object, and
                                    // only the word objects are read after this.
                                    line.put("content", "");
                                    JSONArray lineWords = line.getJSONArray("word");
                                    // Consecutive non-Chinese words of a line are merged, each Chinese word stays alone
                                    JSONObject merged = null;
                                    for (int k = 0; k < lineWords.length(); k++) {
                                        JSONObject word = lineWords.getJSONObject(k);
                                        String content = word.getString("content");
                                        if (chinesePattern.matcher(content).find()) {
                                            if (merged != null) {
                                                words.add(merged);
                                            }
                                            // A Chinese word first flushes any pending merged run
                                            // and is then added alone, so the words "a", "b", a
                                            // Chinese word, "c" yield "ab", the Chinese word, "c".
                                            words.add(word);
                                            merged = null;
                                        } else if (merged != null) {
                                            merged.put("content", merged.get("content") + content);
                                            // The merged word keeps the first word's top_left and
                                            // takes the latest word's right_bottom, so its box
                                            // spans the whole run. The first word's JSON object is
                                            // changed in place.
                                            merged.getJSONObject("location").put("right_bottom",
                                                    word.getJSONObject("location").getJSONObject("right_bottom"));
                                        } else {
                                            merged = word;
                                        }
                                    }
                                    // Flushes a run that reaches the end of the line.
                                    if (merged != null) {
                                        words.add(merged);
                                    }
                                }
                            }
                        }
                        for (JSONObject word : words) {
                            String content = word.getString("content");
                            JSONObject location = word.getJSONObject("location");
                            JSONObject topLeft = location.getJSONObject("top_left");
                            JSONObject rightBottom = location.getJSONObject("right_bottom");
                            // Corners are scaled by 0.7 as in the BAIDU case, and width and height
                            // are the corner differences, so a top_left of (14, 7) becomes (20,
                            // 10).
                            int left = (int) (topLeft.getInt("x") / 0.7F);
                            int top = (int) (topLeft.getInt("y") / 0.7F);
                            int right = (int) (rightBottom.getInt("x") / 0.7F);
                            int bottom = (int) (rightBottom.getInt("y") / 0.7F);
                            copyNodes.add(new CopyNode(left, top, right - left, bottom - top, content));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        copyNodes = null;
                    }
                    break;
            }
            if (copyNodes == null) {
                // Null means parsing failed or the engine had no case. The raw response is handed
                // to the main thread before the activity finishes.
                new Handler(Looper.getMainLooper()).post(new DelayedInjectRunnable(this, responseString));
            } else if (copyNodes.size() != 0) {
                // Action 0 wires the toolbar buttons and shows the drag frame on the main looper,
                // while the overlays, refresh and loading state are updated right here.
                new Handler(Looper.getMainLooper()).post(new UiUpdateRunnable(activity, 0));
                activity.showNodeOverlays(copyNodes);
                ScreenContentActivity.refreshContent(activity);
                ScreenContentActivity.hideLoading(activity);

                // isBound is cleared before unbinding, so this path unbinds the service at most
                // once.
                if (activity.serviceConnection != null && activity.isBound) {
                    activity.isBound = false;
                    activity.unbindService(activity.serviceConnection);
                }
                // Returns early so that the activity stays open with the results shown.
                return;
            } else {
                // The reply was parsed but held no text, so the "not content" toast runs before
                // the finish below.
                new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, 1));
            }
        } else {
            // A missing body or a finishing activity gets the request-failure toast.
            new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, 0));
        }
        activity.finish();
    }
}
