/*
 * Shows a query string, passed in the launching Intent's data URI, as tappable word chips after
 * Jieba segmentation, and lets the user send or copy the chosen words. onCreate reads the query
 * and wires four checkboxes that add or remove patterns in excludePatterns. It picks drag or
 * scroll selection depending on whether a spoken-feedback accessibility service is on, then calls
 * initJieba. The segmenter's async callback fills allWords and calls refreshWords, which filters
 * allWords through excludePatterns into visibleWords and rebuilds the BigBangLayout children. The
 * send and copy buttons read the selected state of those children, so they find words only after a
 * refresh has run.
 */
package com.evrorio.searchEVO.Assist;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorio.searchEVO.R;

import jackmego.com.jieba_android.JiebaSegmenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class ParticipleActivity extends AppCompatActivity {
    // 分词器是否已经初始化
    public static boolean jiebaInitialized;

    /**
     * Stays null when the Intent has no data URI; a URI without a "query" parameter also leaves it
     * null. It is handed to the segmenter as is.
     */
    public String query;

    public BigBangLayout bigBangLayout;

    /**
     * Full segmentation result, a fixed-size list from Arrays.asList. It is null until the first
     * async callback, and refreshWords relies on that to return early.
     */
    public List<String> allWords;
    /**
     * Either the very same list as allWords, when nothing is excluded, or a new filtered list.
     */
    public List<String> visibleWords;

    // 选项中当前勾选的内容
    public AppCompatCheckBox showCnCheckBox;
    public AppCompatCheckBox showEnCheckBox;
    public AppCompatCheckBox showNumberCheckBox;
    public AppCompatCheckBox showSymbolCheckBox;

    // 当前要排除的正则表达式
    public List<Pattern> excludePatterns;

    // 正则表达式
    public Pattern cnPattern = Pattern.compile("^[\\u4e00-\\u9fa5]*$");
    /**
     * Each pattern is applied with matches(), so it must cover the whole word, and a word is
     * hidden if any active pattern matches it. cnPattern and numberPattern use *, so they also
     * match an empty string, but refreshWords skips empty words anyway.
     */
    public Pattern enPattern = Pattern.compile("^[A-Za-z]+$");
    public Pattern numberPattern = Pattern.compile("[0-9]*$");
    /**
     * Matches words made only of ASCII and full-width punctuation. It starts in excludePatterns
     * because the symbol checkbox starts unchecked.
     */
    public Pattern symbolPattern = Pattern.compile("^[`\\n~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？|-]+$");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participle_assist);

        //解析传递过来的字符串
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            query = uri.getQueryParameter("query");
        }

        bigBangLayout = findViewById(R.id.bigBang);
        // Spacing is set once here, before any word view is added.
        initBigBangLayout();

        //选项 -> 是否展示选项
        showCnCheckBox = findViewById(R.id.participle_show_cn);
        showEnCheckBox = findViewById(R.id.participle_show_en);
        showSymbolCheckBox = findViewById(R.id.participle_show_symbol);
        showNumberCheckBox = findViewById(R.id.participle_show_number);
        // init
        excludePatterns = new ArrayList<>();
        // 默认值
        showCnCheckBox.setChecked(true);
        showEnCheckBox.setChecked(true);
        showSymbolCheckBox.setChecked(false);
        showNumberCheckBox.setChecked(true);
        // The initial exclusion list mirrors the default check states set just above: only the
        // symbol box is unchecked, so only symbolPattern is added. The states are set before the
        // listeners are attached, so these calls do not run refreshWords.
        excludePatterns.add(symbolPattern);

        // All four listeners follow one rule: checking a box removes its pattern, and unchecking
        // adds it once, with the contains test keeping duplicates out. The list is then
        // refiltered; before segmentation finishes, refreshWords just returns.
        showCnCheckBox.setOnCheckedChangeListener((v, checked) -> {
            if (checked) {
                excludePatterns.remove(cnPattern);
            } else {
                if(!excludePatterns.contains(cnPattern)) {
                    excludePatterns.add(cnPattern);
                }
            }
            refreshWords();
        });
        showEnCheckBox.setOnCheckedChangeListener((v, checked) -> {
            if (checked) {
                excludePatterns.remove(enPattern);
            } else {
                if(!excludePatterns.contains(enPattern)) {
                    excludePatterns.add(enPattern);
                }
            }
            refreshWords();
        });
        showNumberCheckBox.setOnCheckedChangeListener((v, checked) -> {
            if (checked) {
                excludePatterns.remove(numberPattern);
            } else {
                if(!excludePatterns.contains(numberPattern)) {
                    excludePatterns.add(numberPattern);
                }
            }
            refreshWords();
        });
        showSymbolCheckBox.setOnCheckedChangeListener((v, checked) -> {
            if (checked) {
                excludePatterns.remove(symbolPattern);
            } else {
                if(!excludePatterns.contains(symbolPattern)) {
                    excludePatterns.add(symbolPattern);
                }
            }
            refreshWords();
        });

        //选词方式
        final ImageFilterView selectModeView = findViewById(R.id.selectMode);

        //判断是否已经开启了无障碍服务(需要系统无障碍已启用, 且有已开启的语音反馈类服务)
        boolean accessibilityServiceEnabled = false;
        Context appContext = getApplicationContext();
        if (appContext != null) {
            // The system-wide accessibility switch alone is not enough. At least one installed
            // service in the spoken-feedback category must also be listed in the secure setting
            // enabled_accessibility_services.
            boolean accessibilityEnabled = ((AccessibilityManager) appContext.getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled();
            Intent serviceIntent = new Intent("android.accessibilityservice.AccessibilityService");
            serviceIntent.addCategory("android.accessibilityservice.category.FEEDBACK_SPOKEN");
            List<ResolveInfo> services = appContext.getPackageManager().queryIntentServices(serviceIntent, 0);
            boolean anyServiceOn = false;
            if (services != null && services.size() > 0) {
                for (ResolveInfo info : services) {
                    // The id is built as package/class, and the setting holds such ids separated
                    // by colons. Each entry is compared case-insensitively.
                    String serviceId = info.serviceInfo.packageName + "/" + info.serviceInfo.name;
                    TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
                    String enabledServices = Settings.Secure.getString(appContext.getApplicationContext()
                            .getContentResolver(), "enabled_accessibility_services");
                    boolean found = false;
                    if (enabledServices != null) {
                        splitter.setString(enabledServices);
                        while (splitter.hasNext()) {
                            if (splitter.next().equalsIgnoreCase(serviceId)) {
                                found = true;
                                break;
                            }
                        }
                    }
                    // Once any service has matched, |= keeps the result true, so later services
                    // cannot reset it.
                    anyServiceOn |= found;
                }
            }
            if (accessibilityEnabled && anyServiceOn) {
                accessibilityServiceEnabled = true;
            }
        }
        // With such a service on, drag selection is chosen up front; otherwise the layout keeps
        // its own initial mode.
        if(accessibilityServiceEnabled) {
            selectModeView.setImageResource(R.drawable.ic_baseline_tab_unselected_24);
            selectModeView.setContentDescription("当前为拖拽选择模式(适合无障碍), 点击切换模式");
            bigBangLayout.setSelectMode(BigBangLayout.SelectMode.DRAG_SELECT);
        }

        selectModeView.setOnClickListener(v -> {
            BigBangLayout.SelectMode mSelectMode = bigBangLayout.getSelectMode();
            // Only SCROLL_SELECT switches to drag; any other mode switches back to SCROLL_SELECT.
            if (mSelectMode == BigBangLayout.SelectMode.SCROLL_SELECT) {
                //修改为拖拽选择
                selectModeView.setImageResource(R.drawable.ic_baseline_tab_unselected_24);
                selectModeView.setContentDescription("当前为拖拽选择模式, 点击切换模式");
                bigBangLayout.setSelectMode(BigBangLayout.SelectMode.DRAG_SELECT);
            } else {
                //修改为滑动选择
                selectModeView.setImageResource(R.drawable.ic_baseline_tab_24);
                selectModeView.setContentDescription("当前为滑动选择模式, 点击切换模式");
                bigBangLayout.setSelectMode(BigBangLayout.SelectMode.SCROLL_SELECT);
            }
        });

        findViewById(R.id.sendToEVO).setOnClickListener(v -> {
            Intent copyToEVO = new Intent(Intent.ACTION_SEND);
            copyToEVO.setType("text/plain");
            // This is checked before gathering words, so if no app can take plain text, only the
            // message is shown.
            if (copyToEVO.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(ParticipleActivity.this, "没有可以接收的应用", Toast.LENGTH_LONG).show();
                return;
            }

            ArrayList<String> keys = new ArrayList<>();
            View child;
            // Children are visited in layout order, so the words keep the order of the query. The
            // cast holds because refreshWords adds only views cast to TextView.
            for (int i = 0; i < bigBangLayout.getChildCount(); i++) {
                child = bigBangLayout.getChildAt(i);
                if (child.isSelected()) {
                    keys.add(((TextView) child).getText().toString());
                }
            }

            if (keys.size() > 0) {
                // Words are joined with single spaces, e.g. selected "北京" and "天气" become "北京 天气".
                copyToEVO.putExtra(Intent.EXTRA_TEXT, TextUtils.join(" ", keys));
                ParticipleActivity.this.startActivity(copyToEVO);
            } else {
                Toast.makeText(ParticipleActivity.this, "请先选中词语", Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.copySelected).setOnClickListener(v -> {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bigBangLayout.getChildCount(); i++) {
                View child = bigBangLayout.getChildAt(i);
                if (child.isSelected()) {
                    String key = ((TextView) child).getText().toString();
                    sb.append(key).append(" ");
                }
            }
            // An empty builder means no word is selected; then nothing is copied and, unlike the
            // send button, no message appears.
            if (sb.length() > 0) {
                ClipboardManager cmb = (ClipboardManager) ParticipleActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                // trim drops the trailing space the loop leaves after the last word.
                ClipData clip = ClipData.newPlainText("words", sb.toString().trim());
                if (cmb != null) {
                    cmb.setPrimaryClip(clip);
                    Toast.makeText(ParticipleActivity.this, "复制成功", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Segmentation starts last, after the listeners and excludePatterns exist, because its
        // callback runs refreshWords, which reads them.
        initJieba();
    }

    private void initBigBangLayout() {
        //设置词语间距
        bigBangLayout.setItemSpace(20);
        bigBangLayout.setLineSpace(20);
    }

    public void refreshWords() {
        // Nothing to show before the split result arrives, or after finish() released the layout.
        if (allWords == null || bigBangLayout == null) {
            return;
        }
        //检查是否需要排除
        if(excludePatterns.size() == 0) {
            // With no patterns, the full list is reused without copying.
            visibleWords = allWords;
        } else {
            visibleWords = new ArrayList<>();

            for(String word : allWords) {
                //检查是否需要排除
                boolean need_exclude = false;
                // Example: with the defaults only symbolPattern is active, so "，" is hidden while
                // "Hello" and "42" stay. Unchecking English adds enPattern and hides "Hello" too,
                // but "abc123" matches no pattern and stays.
                for(Pattern pattern : excludePatterns) {
                    if (pattern.matcher(word).matches()) {
                        need_exclude = true;
                        break;
                    }
                }
                if(!need_exclude) {
                    visibleWords.add(word);
                }
            }
        }

        //刷新内容: 先移除已有词语
        bigBangLayout.needRelayout = true;
        bigBangLayout.selecting = false;
        // Removing from the last index backwards keeps the indices of the children not yet removed
        // unchanged.
        for (int i = bigBangLayout.getChildCount() - 1; i >= 0; i--) {
            bigBangLayout.removeView(bigBangLayout.getChildAt(i));
        }
        // 再逐个添加词语, 跳过空词和分隔符
        for(String word : visibleWords) {
            bigBangLayout.needRelayout = true;
            // "_Tab_" is the separator the callback splits on. Empty pieces, which split keeps
            // between adjacent separators, get no view, and neither does any word still containing
            // it.
            if (TextUtils.isEmpty(word) || word.contains("_Tab_")) {
                continue;
            }
            TextView itemView = (TextView) LayoutInflater.from(bigBangLayout.getContext())
                    .inflate(R.layout.bigbang_item, bigBangLayout, false);
            itemView.setText(word);
            // Padding comes from the layout's fields, so every chip gets the same insets.
            int paddingHorizontal = bigBangLayout.itemPaddingHorizontal;
            int paddingVertical = bigBangLayout.itemPaddingVertical;
            itemView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            itemView.setGravity(Gravity.CENTER);
            bigBangLayout.addView(itemView);
        }
    }

    private void initJieba() {
        // The static flag lasts across instances in the same process, so segmenter resources load
        // only once. Only that first run waits 100 ms before asking for the singleton.
        if (!jiebaInitialized) {
            //加载分词资源
            JiebaSegmenter.init(getApplicationContext());
            jiebaInitialized = true;
            //延迟100毫秒执行
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                //执行异步分词(查询字符)
                JiebaSegmenter mJiebaSegmenter = JiebaSegmenter.getJiebaSegmenterSingleton();
                if (mJiebaSegmenter != null) {
                    mJiebaSegmenter.getDividedStringAsync(query, result -> {
                        // e.g. "北京_Tab_天气" gives ["北京", "天气"]. The list is empty only when the
                        // result is made of separators alone, such as "_Tab__Tab_", because split
                        // drops trailing empty strings.
                        allWords = Arrays.asList(result.split("_Tab_"));
                        if(allWords.size() > 0) {
                            refreshWords();
                        }
                    });
                }
            }, 100L);
        } else {
            //执行异步分词(查询字符)
            JiebaSegmenter mJiebaSegmenter = JiebaSegmenter.getJiebaSegmenterSingleton();
            // The same request as the delayed branch, sent at once because the resources are
            // already loaded.
            if (mJiebaSegmenter != null) {
                mJiebaSegmenter.getDividedStringAsync(query, result -> {
                    allWords = Arrays.asList(result.split("_Tab_"));
                    if(allWords.size() > 0) {
                        refreshWords();
                    }
                });
            }
        }
    }

    /**
     * 关闭当前Activity后,清理指定变量, 回收内存
     */
    @Override
    public void finish() {
        super.finish();
        // After this, refreshWords returns early, so a segmentation callback arriving later leaves
        // the views alone.
        bigBangLayout = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping requests garbage collection and then finishes the activity, so leaving the
        // screen ends it rather than keeping it for a later return.
        System.gc();
        Runtime.getRuntime().gc();

        finish();
    }
}
