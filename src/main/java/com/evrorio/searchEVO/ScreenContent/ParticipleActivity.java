/*
 * Splits a query string into words and shows them with checkboxes for the kinds of word displayed.
 * onCreate reads the query from the launching Intent's data URI and sets up the views, the
 * checkboxes and the filter list. It then starts a split, either locally with jieba or through a
 * remote lexer, as the participle_mode preference selects. refreshWords builds filteredWords from
 * allWords by dropping each word that matches any pattern in filterPatterns, then posts runnables
 * to the main looper and the layout. The listeners, runnables and callbacks are given this
 * activity, and its fields are public.
 */
package com.evrorio.searchEVO.ScreenContent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.preference.PreferenceManager;

import base.BaseActivity;

import app.appmanager.ActivityUtils;
import app.appmanager.HttpRequests;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.evrorio.searchEVO.R;

import app.screen.ActivityContext;
import app.screen.ApiHost;
import app.screen.LexerRequestCallback;
import app.screen.ParticipleClickListener;
import app.screen.ParticipleResponseHandler;
import app.screen.ParticipleResultCallback;
import app.screen.ParticipleRunnable;
import app.screen.ParticipleToggleListener;

import jackmego.com.jieba_android.JiebaSegmenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

public class ParticipleActivity extends BaseActivity {
    public BigBangLayout bigBangLayout;
    public AppCompatCheckBox chineseCheckBox;//是否显示汉字
    public AppCompatCheckBox englishCheckBox;//是否显示英文
    public AppCompatCheckBox symbolCheckBox;//是否显示符号
    public AppCompatCheckBox numberCheckBox;//是否显示数字
    public String query;// 查询文字
    public List<String> allWords;// 所有预览的文字
    public List<String> filteredWords;// 过滤后的文字
    public List<Pattern> filterPatterns;// 过滤规则
    /**
     * refreshWords tests each pattern with matches(), so a pattern must cover the whole word and
     * the anchors add nothing. Because the Chinese and number patterns use "*", an empty word
     * matches both of them.
     */
    public Pattern chinesePattern = Pattern.compile("^[\\u4e00-\\u9fa5]*$");
    public Pattern englishPattern = Pattern.compile("^[A-Za-z]+$");
    public Pattern numberPattern = Pattern.compile("[0-9]*$");
    public Pattern symbolPattern = Pattern.compile("^[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& *（）——+|{}【】‘；：”“’。，、？|-]+$");
    /**
     * The flag is static, so it holds for every instance in the process. JiebaSegmenter.init
     * therefore runs once, and later launches take the singleton branch at once.
     */
    public static boolean jiebaInitialized;// jieba分词是否初始化完成
    public SharedPreferences preferences;
    public SpinKitView loadingView;
    /**
     * This is set once in onCreate and picks the symbol checkbox's first state.
     */
    public boolean accessibilityServiceSetting;// 无障碍服务是否开启

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_participle);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        accessibilityServiceSetting = isInstalledAccessibilityService(getApplicationContext());
        //获取传递过来的参数
        Intent intent = getIntent();
        Uri data = intent.getData();
        // Without data, or without a query parameter, query stays null. The local branch then
        // starts no split, and the "baidu" branch passes null on to its callback.
        if (data != null) {
            query = data.getQueryParameter("query");// 查询关键字
        }
        //初始化控件
        loadingView = findViewById(R.id.loadingSKV);
        loadingView.setIndeterminateDrawable(new Circle());
        bigBangLayout = findViewById(R.id.bigBang);
        bigBangLayout.setItemSpace(20);
        bigBangLayout.setLineSpace(20);
        //初始化控件
        chineseCheckBox = findViewById(R.id.participle_show_cn);
        englishCheckBox = findViewById(R.id.participle_show_en);
        symbolCheckBox = findViewById(R.id.participle_show_symbol);
        numberCheckBox = findViewById(R.id.participle_show_number);
        // 设置过滤规则
        filterPatterns = new ArrayList<>();
        // The checkboxes get their first states before their listeners are set. That order keeps
        // these setChecked calls from firing a ParticipleToggleListener.
        chineseCheckBox.setChecked(true);
        englishCheckBox.setChecked(true);
        numberCheckBox.setChecked(true);
        if(accessibilityServiceSetting){
            symbolCheckBox.setChecked(true);
        } else {
            symbolCheckBox.setChecked(false);
            // With accessibility off, symbols start hidden: the box is unchecked and symbolPattern
            // is already in the filter list. The box state and the list stay in step this way.
            filterPatterns.add(symbolPattern);
        }
        // 选择框的监听事件
        chineseCheckBox.setOnCheckedChangeListener(new ParticipleToggleListener(this,0));
        englishCheckBox.setOnCheckedChangeListener(new ParticipleToggleListener(this,1));
        symbolCheckBox.setOnCheckedChangeListener(new ParticipleToggleListener(this,2));
        numberCheckBox.setOnCheckedChangeListener(new ParticipleToggleListener(this,3));
        // 底部按钮的监听事件
        findViewById(R.id.share).setOnClickListener(new ParticipleClickListener(this,0));
        findViewById(R.id.sendToEVO).setOnClickListener(new ParticipleClickListener(this,1));
        findViewById(R.id.copySelected).setOnClickListener(new ParticipleClickListener(this,2));

        //根据查询方式进行分词
        switch (Objects.requireNonNull(preferences.getString("participle_mode","local"))) {
            case "local":
                if (!jiebaInitialized) {//jieba分词初始化
                    JiebaSegmenter.init(getApplicationContext());
                    jiebaInitialized = true;
                    // Only the first launch, right after init, goes through the runnable posted
                    // 100 ms later. On later launches the singleton gets the query directly.
                    new Handler(Looper.getMainLooper()).postDelayed(new ParticipleRunnable(this,0), 100);
                } else {//初始化完成，直接进行分词
                    JiebaSegmenter jiebaSegmenter = JiebaSegmenter.getJiebaSegmenterSingleton();
                    if (jiebaSegmenter != null && query != null) {
                        jiebaSegmenter.getDividedStringAsync(query, new ParticipleResultCallback(this));
                    }
                }
                break;
            case "baidu":
                ActivityContext activityContext = new ActivityContext(this, preferences);
                ParticipleResponseHandler responseHandler = new ParticipleResponseHandler(this);
                String apiKey = preferences.getString("participle_api_baidu_apiKey", "");
                // A missing key or secret defaults to an empty string, which is then put into the
                // token URL as it is.
                String secretKey = preferences.getString("participle_api_baidu_secretKye", "");
                // 先获取access_token，再请求分词接口
                HttpRequests.get(
                        ApiHost.rebase(preferences, "api_host_baidu", "https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=%arg1&client_secret=%arg2")
                                .replace("%arg1", apiKey).replace("%arg2", secretKey),
                        new LexerRequestCallback(
                                activityContext,
                                query,
                                ApiHost.rebase(preferences, "api_host_baidu", "https://aip.baidubce.com/rpc/2.0/nlp/v1/lexer?charset=UTF-8&access_token=%arg1"),
                                responseHandler
                        )
                );
                break;
        }
    }

    /**
     * Keeps every word that matches none of the filter patterns; an empty allWords only dismisses
     * the loading animation. Before the split result arrives (allWords still null) it does nothing.
     */
    public void refreshWords() {
        if (allWords == null) {
            return;
        }
        // An empty result posts runnable 1 and returns, so filteredWords keeps its previous value.
        if (allWords.size() == 0) {
            new Handler(Looper.getMainLooper()).post(new ParticipleRunnable(this,1));
            return;
        }
        if (filterPatterns.size() == 0) {
            // With no patterns, filteredWords is the same list object as allWords, not a copy.
            filteredWords = allWords;
        } else {
            filteredWords = new ArrayList<>();
            boolean hasMatch = false;
            // For example, with symbolPattern as the only filter and allWords of "你好", "，" and
            // "abc", the comma matches and is dropped, and filteredWords becomes "你好" and "abc".
            for (String word : allWords) {
                for (Pattern pattern : filterPatterns) {
                    // The inner loop stops at the first matching pattern. hasMatch holds that
                    // pattern's result for the word, or false after the last pattern misses.
                    hasMatch = pattern.matcher(word).matches();
                    if (hasMatch) {
                        break;
                    }
                }
                if (!hasMatch) {
                    filteredWords.add(word);
                }
            }
        }
        // 关闭加载中动画
        new Handler(Looper.getMainLooper()).post(new ParticipleRunnable(this,1));
        // 展示文字
        if (bigBangLayout != null) {
            bigBangLayout.post(new ParticipleRunnable(this,2));
            bigBangLayout.post(new ParticipleRunnable(this,3));
        }
    }

    // 判断无障碍服务是否开启。
    private static boolean isInstalledAccessibilityService(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean accessibilityEnabled = accessibilityManager.isEnabled();
        Intent intent = new Intent("android.accessibilityservice.AccessibilityService");
        intent.addCategory("android.accessibilityservice.category.FEEDBACK_SPOKEN");
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentServices(intent, 0);

        boolean result = false;
        // The result is true only if accessibility is enabled and at least one installed
        // spoken-feedback service appears in the secure setting. With no such service installed,
        // the result stays false.
        if (accessibilityEnabled) {
            if (resolveInfos != null && resolveInfos.size() > 0) {
                for (ResolveInfo resolveInfo : resolveInfos) {
                    // The name is built as package/class, the form that accessibilityService
                    // compares against each entry of the setting.
                    String serviceName = resolveInfo.serviceInfo.packageName + "/"
                            + resolveInfo.serviceInfo.name;
                    result |= accessibilityService(context, serviceName);
                }
            }
        }
        return result;
    }

    protected static boolean accessibilityService(Context context, String serviceName) {
        // The setting is a colon-separated list of enabled services. Each entry is compared
        // without regard to case, and the method returns at the first match. A missing setting
        // gives false.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        String str = Settings.Secure.getString(context.getApplicationContext()
                .getContentResolver(), "enabled_accessibility_services");
        if (str != null) {
            splitter.setString(str);
            while (splitter.hasNext()) {
                if (splitter.next().equalsIgnoreCase(serviceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 释放分词控件的引用
     */
    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish, so the layout reference is cleared even though the view
        // may still draw briefly.
        bigBangLayout = null;
    }

    /**
     * 当Activity不可见时，释放内存
     */
    @Override
    public void onStop() {
        super.onStop();
        // Both calls only ask the runtime for a collection and do not wait for one.
        System.gc();
        Runtime.getRuntime().gc();
        // The activity ends whenever it stops, so going back to it starts a new instance that runs
        // onCreate again.
        finish();
    }
}
