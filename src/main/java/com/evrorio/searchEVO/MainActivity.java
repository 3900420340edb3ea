/*
 * Runs the launcher-style search screen: onCreate loads display preferences into ActivityUtils
 * statics, fades the window background in, builds the result list with drag, swipe and child-click
 * routing, and links DataManager, LinkOpener, ThawManager and InputController so they share one
 * adapter and one set of stores. It also configures the quick view rows from preferences and
 * restores the saved search engine. Row interactions reach onItemAction as an ItemKey plus an
 * OpenSource and are dispatched first by item kind, then by the clicked part, onto store reads and
 * writes. The fill button goes through handleSearchAction, which acts on the header mode. Closing
 * goes through exitWithAnimation, which calls finish only after the list's exit animation ends.
 * Welcome and scanner results come back through onActivityResult under request codes 300 and 400,
 * and the permission result arrives under code 100.
 */
package com.evrorio.searchEVO;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evrorio.searchEVO.MsgActivity.WelcomeActivity;
import com.evrorio.searchEVO.View.LinearAPP;
import com.evrorio.searchEVO.View.LinearSearchEng;
import com.evrorio.searchEVO.View.LinearUrl;
import com.evrorio.searchEVO.View.MoreFeatures;
import com.evrorio.searchEVO.View.QuickViewManager;
import com.evrorio.searchEVO.View.SearchBox;
import com.evrorio.searchEVO.Widget.WidgetProviderBase;

import app.util.CommonUtils;

import app.db.AppEntry;
import app.db.AppRecordStore;
import app.db.ClipModel;
import app.db.ContactEntry;
import app.db.FunctionModel;
import app.db.HistoryModel;
import app.db.SearchEModel;
import app.db.ShortcutModel;

import app.shortcut.SqlErrorUtil;

import app.data.ActivityBoundCallback;
import app.data.MainLinearAppCallback;
import app.data.DataManager;
import app.data.DragSortCallback;
import app.data.HeaderView;
import app.data.InputController;
import app.data.KeyboardVisibilityListener;
import app.data.MainActivityClickListener;
import app.data.MainKeyListener;
import app.data.MainLongClickListener;
import app.data.MainRunnable;
import app.data.MainTouchListener;
import app.data.SearchResultList;
import app.data.SuggestionHolder;
import app.data.ViewClickHelper;

import app.ui.listeners.QuickViewScrollListener;
import app.ui.listeners.SearchTextWatcher;

import query.QueryClassifier;

import tasks.AdapterClickCallback;
import app.camera.DelayedInjectRunnable;
import app.camera.OpenSourceListener;
import app.camera.StartActivityRunnable;
import app.camera.TaskRunner;

import app.model.OpenSource;

import app.appmanager.ActivityUtils;
import app.appmanager.AppUtils;
import utils.DensityUtils;
import app.appmanager.FileUtil;
import app.appmanager.IconBuilder;
import app.appmanager.ItemKey;
import app.appmanager.RecyclerClickListener;
import utils.ThemeFader;
import app.appmanager.UiUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The public fields are assigned in onCreate and read by the listener and runnable objects that
 * receive this activity, so each must be set before those objects can fire.
 */
public class MainActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;
    public SharedPreferences prefs;// Preferences for storing user settings
    public ImageFilterView engineIcon;// Icon for the search engine
    public SearchBox searchBox;// Main search input box
    public RecyclerView recyclerView;// List for search results and suggestions
    public FloatingActionButton fab;// Floating action button
    /**
     * Created in onCreate alongside the adapter.
     */
    public SuggestionHolder rowHelper;
    public QuickViewManager quickView;// View for quick access bars
    public MoreFeatures moreFeatures;
    /**
     * Set on the first call to exitWithAnimation and never cleared in this class, so later back
     * presses during the exit animation return early instead of starting a second animation.
     */
    public boolean exiting;// Flag to indicate if the activity is in the process of exiting

    /**
     * Receives appHelper as its thawManager in onCreate, and is also handed to the quick view's
     * engine and URL rows as their repository.
     */
    public LinkOpener searchController;// Controller for handling search actions
    /**
     * Built over dataStore; its manager field is used later to reach pinStore, nextId and
     * loadFastPins.
     */
    public InputController itemActions;// Controller for handling item interactions
    /**
     * Owns the stores (engine, app, pin, history, function, contact, shortcut) plus the header and
     * clipboard text, and drives the same adapter the RecyclerView shows.
     */
    public DataManager dataStore;// Centralized data storage
    public SearchResultList adapter;// Adapter for the RecyclerView
    /**
     * One instance, shared with searchController and the app rows, so launches from any of them
     * thaw apps the same way.
     */
    public ThawManager appHelper;// Helper for frozen app interactions

    /**
     * Handle results from child activities (welcome, scanner).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 300 is the WelcomeActivity started near the end of onCreate; code 400 carries a
        // scanned value in the SCAN_RESULT extra. Any other request code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 300:
                if (resultCode == RESULT_OK) {// If welcome process is successful, proceed with setup
                    // Clearing showWelcome stops onCreate from launching the welcome screen again
                    // on later starts.
                    prefs.edit().putBoolean("showWelcome", false).apply();
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The setup step is posted 300 ms later on the main looper, so it runs after
                    // this callback returns and the activity resumes.
                    handler.postDelayed(new MainRunnable(MainActivity.this, 0), 300);
                }else {// Otherwise close the activity
                    // A cancelled or failed welcome closes the search screen, so the main UI is
                    // not used until welcome has completed once.
                    finish();
                }
                break;
            case 400:
                if (resultCode == RESULT_OK) {
                    // A successful result can still arrive without an intent, so a null data falls
                    // through to the parse-failure toast.
                    String value = (data != null) ? data.getStringExtra("SCAN_RESULT") : null;
                    if (value != null) {
                        searchBox.setText(value);
                        // Moves the caret to the end of the inserted text so typing continues
                        // after it.
                        searchBox.setSelection(value.length());
                    } else {
                        UiUtils.showToast(getApplicationContext(), R.string.toast_activity_main_qr_parse_fail);// Show error if parsing failed
                    }
                }
                break;
            default:
                break;
        }
    }
    @SuppressLint({"ClickableViewAccessibility", "ResourceType"})
    @Override
    public void onCreate(Bundle bundle) {
        // Order matters below: preferences and theme statics are read before setContentView,
        // because the card styling and window background helpers read those statics.
        super.onCreate(bundle);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Record the current settings version
        int version = prefs.getInt("SETTINGS_VERSION", 0);
        // Any stored value other than 1, including the missing-key default of 0, is overwritten
        // with 1.
        if(version != 1){
            prefs.edit().putInt("SETTINGS_VERSION", 1).apply();
        }
        // Load theme settings from saved preferences
        ActivityUtils.themeChangeMode = Integer.parseInt(prefs.getString("themeChangeMode", "-1"));
        // The radius is saved in dp (default 8) and converted once to pixels for every card styled
        // later.
        ActivityUtils.cardCornerRadius = ActivityUtils.dpToPx(this, prefs.getInt("card_corner_radius_m", 8));
        ActivityUtils.nightBackgroundColor = prefs.getInt("window_background_color_night", getColor(R.color.transparent_night));
        ActivityUtils.lightBackgroundColor = prefs.getInt("window_background_color_light", getColor(R.color.transparent_light));
        // The dark-mode state saved by the previous launch is compared with the current one; for
        // example, last false and now true gives theme_change true.
        boolean lastIsDarkMode = prefs.getBoolean("last_is_dark_mode", false);
        boolean isDarkMode = ActivityUtils.isDarkMode(this);
        boolean isThemeChanged = isDarkMode != lastIsDarkMode;// Check if theme has changed
        prefs.edit().putBoolean("theme_change", isThemeChanged).apply();
        // Overwriting last_is_dark_mode right away means theme_change stays true only for the
        // first launch after a switch.
        prefs.edit().putBoolean("last_is_dark_mode", isDarkMode).apply();
        // Apply the night mode and let every live delegate pick it up
        int nightMode = ActivityUtils.themeChangeMode;
        // The default night mode is applied to the app's AppCompat delegates, so it takes effect
        // before this activity inflates its layout.
        AppCompatDelegate.setDefaultNightMode(nightMode);

        // The decor starts transparent; applyWindowBackground then sets the real background whose
        // alpha becomes the fade target.
        getWindow().getDecorView().setBackgroundColor(getColor(R.color.transparent));
        // Fade in the window background
        ThemeFader themeFader = new ThemeFader();
        ActivityUtils.applyWindowBackground(this);
        // Converts the background's 0 to 255 alpha into a 0 to 1 fraction; for example, alpha 204
        // gives 0.8, so the fade runs from 0 to 0.8 over 300 ms.
        float startAlpha =  getWindow().getDecorView().getBackground().getAlpha()/255f;
        themeFader.startAlpha = 0;
        themeFader.endAlpha = startAlpha;
        themeFader.duration = 300;
        themeFader.listener = new OpenSourceListener(this);
        themeFader.start();

        // Set up the main UI
        setContentView(R.layout.activity_main_down);
        // Play the show search card animation
        Animation showSearch = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_show_serach);
        CardView showSearchLL = findViewById(R.id.cardView_search);
        showSearchLL.startAnimation(showSearch);

        // Initialize UI components
        engineIcon = (ImageFilterView) findViewById(R.id.search_engineIV);
        searchBox = (SearchBox) findViewById(R.id.search_box);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        fab = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        quickView = (QuickViewManager) findViewById(R.id.quickView);
        ActivityUtils.applyCardStyle((CardView) findViewById(R.id.cardView_search));// Set the style of the search card
        ActivityUtils.applyCardStyle((CardView) findViewById(R.id.moreFeatures));
        ActivityUtils.applyCardStyle(quickView);

        // Set up RecyclerView layout and adapter
        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);

        adapter = new SearchResultList();
        // 40 dp converted to pixels is the distance each row slides in by when the adapter
        // animates it.
        float height = DensityUtils.dpToPx(getApplicationContext(), 40f);
        SearchResultList.SlideInAnimator animator = new SearchResultList.SlideInAnimator();
        animator.offset = height;
        adapter.setAnimationEnable(true);
        adapter.setAdapterAnimation(animator);
        rowHelper = new SuggestionHolder();

        // Drag reordering goes to DragSortCallback and swipes to ActivityBoundCallback, each
        // holding this activity.
        adapter.getDraggableModule().setOnItemDragListener(new DragSortCallback(this));// Set up drag sorting
        adapter.getDraggableModule().setOnItemSwipeListener(new ActivityBoundCallback(this));
        // Swipes are accepted in both horizontal directions; with a 0.65 threshold a row must move
        // 65 percent of its width before ItemTouchHelper treats it as swiped.
        adapter.getDraggableModule().getItemTouchHelperCallback().setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        adapter.getDraggableModule().getItemTouchHelperCallback().setSwipeThreshold(0.65f);

        // Maps each clickable child view id in a row to the OpenSource value passed on with the
        // click, so one callback can tell which part of a row was tapped.
        HashMap<Integer, OpenSource> map = new HashMap<>();// Set up click listener for adapter items
        map.put(R.id.contentContainerRl, OpenSource.CLICK);
        map.put(R.id.buttonsContainerLl1, OpenSource.BUTTON_1);
        map.put(R.id.buttonsContainerLl2, OpenSource.BUTTON_2);
        map.put(R.id.buttonsContainerLl0, OpenSource.BUTTON_0);
        adapter.setOnItemChildClickListener(new AdapterClickCallback(this, map));

        recyclerView.setAdapter(adapter);

        // Built after the adapter is attached, so DataManager fills the list that is already on
        // screen.
        dataStore = new DataManager(getApplicationContext(), adapter);// Initialize DataManager with adapter
        // Initialize controllers for search and item actions
        searchController = new LinkOpener(searchBox.getContext(), this);
        appHelper = new ThawManager(getApplicationContext(), this);
        // The same ThawManager instance is given to searchController and later to the app rows.
        searchController.thawManager = appHelper;
        itemActions = new InputController(getApplicationContext(), dataStore);

        // Inflate and set up the header view, make it CardView to apply theme settings.
        CardView headerView = (CardView) getLayoutInflater().inflate(R.layout.head_rv, (ViewGroup) recyclerView.getParent(), false);
        // The listener codes 2, 5, 6 and 7 select which action MainLongClickListener and
        // MainActivityClickListener perform for the header parts.
        headerView.findViewById(R.id.headRelativeL).setOnLongClickListener(new MainLongClickListener(this, 2));
        headerView.findViewById(R.id.headRelativeL).setOnClickListener(new MainActivityClickListener(this, 5));
        headerView.findViewById(R.id.buttonsContainerLl1).setOnClickListener(new MainActivityClickListener(this, 6));
        headerView.findViewById(R.id.buttonsContainerLl2).setOnClickListener(new MainActivityClickListener(this, 7));
        dataStore.header = new HeaderView(adapter, headerView);


        // Initialize the Quick View
        QuickViewManager quickViewManager = quickView;
        FloatingActionButton fab0 = fab;
        RecyclerView resultList = recyclerView;
        // Width available for the quick view rows
        QuickViewManager.screenWidth = CommonUtils.getScreenWidth(quickViewManager.getContext()) - ActivityUtils.dpToPx(quickViewManager.getContext(), 34f);
        quickViewManager.primaryAppRow = quickViewManager.findViewById(R.id.linearRecent);
        quickViewManager.secondaryAppRow = quickViewManager.findViewById(R.id.linearCommonly);
        quickViewManager.searchEngineRow = quickViewManager.findViewById(R.id.linearSearchEng);
        quickViewManager.urlRow = quickViewManager.findViewById(R.id.linearURL);
        quickViewManager.fab = fab0;
        quickViewManager.resultList = resultList;

        // Load user settings for FAB and Quick View rows
        SharedPreferences prefs0 = PreferenceManager.getDefaultSharedPreferences(quickViewManager.getContext());
        // The FAB animates unless the user chose to collapse it into the menu, so the flag is the
        // negation of that preference.
        quickViewManager.fabAnimates = !prefs0.getBoolean("collapse_fab_to_menu", false);
        quickViewManager.primaryAppRowVisible = prefs0.getBoolean("showRecentlyAPP", false);
        quickViewManager.secondaryAppRowVisible = prefs0.getBoolean("showCommonlyAPP", false);
        quickViewManager.urlRowVisible = prefs0.getBoolean("showQuickViewURL", false);
        // The quick view counts as pinned when any of the three rows is enabled; for example, only
        // showQuickViewURL true still gives pinned true and shows the app rows instead of the
        // search row.
        quickViewManager.pinned = quickViewManager.secondaryAppRowVisible || quickViewManager.primaryAppRowVisible || quickViewManager.urlRowVisible;
        quickViewManager.shown = true;
        if(quickViewManager.pinned){
            quickViewManager.showAppRows();
        }else{
            quickViewManager.showSearchRow();
        }

        // Posted so it runs after the first layout pass, when the quick view, FAB and list have
        // measured sizes.
        quickViewManager.post(new StartActivityRunnable(quickViewManager, fab0, resultList));

        // Set up the search engine row in the Quick View
        boolean showSearchLabel = prefs.getBoolean("showQuickViewSearchLabel", false);
        LinearSearchEng searchEngRow = quickView.searchEngineRow;
        SearchBox searchBox1 = searchBox;
        searchEngRow.searchBox = searchBox1;
        searchEngRow.engineRepository = searchController;
        searchEngRow.showLabel = showSearchLabel;
        searchEngRow.engineViews = new ArrayList<>();
        // Each engine button is 50 dp square, converted to pixels.
        searchEngRow.buttonSizePx = ActivityUtils.dpToPx(searchEngRow.getContext(), 50f);
        // One horizontal LinearLayout is created per configured line (default 1); each is recorded
        // in engineViews at once, while its insertion into the row is posted to run after layout.
        // A value of 0 creates no lines.
        int searchEngLinesNum = PreferenceManager.getDefaultSharedPreferences(searchEngRow.getContext()).getInt("quick_search_lines_num", 1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i0 = 0; i0 < searchEngLinesNum; i0++) {
            LinearLayout row = new LinearLayout(searchEngRow.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(lp);
            searchEngRow.post(new DelayedInjectRunnable(searchEngRow, row));
            searchEngRow.engineViews.add(row);
        }
        // Items are set only after the line containers exist, so the row has somewhere to place
        // the engine buttons.
        searchEngRow.setItems(dataStore.engineStore.listAll());

        // Set up the scroll listener for the results list
        QuickViewManager quickView0 = quickView;
        // The listener is attached to the same RecyclerView stored in quickView.resultList
        // earlier, so scrolling the results is what the quick view reacts to.
        QuickViewScrollListener quickViewScrollListener = new QuickViewScrollListener( quickView0 );
        quickView0.resultList.addOnScrollListener(quickViewScrollListener);

        // Set up app rows in the Quick View
        MainLinearAppCallback appRowClickListener = new MainLinearAppCallback(this);
        // These are the same keys read into quickViewManager's visibility flags above, so a row is
        // filled only when it is also marked visible.
        if(prefs.getBoolean("showRecentlyAPP", false)){
            boolean showLabel = prefs.getBoolean("showRecentlyAPPLabel", false);
            LinearAPP appListRecent = quickView.primaryAppRow;
            appListRecent.setup(appRowClickListener, appHelper, showLabel);
            // Loading the recent-app row runs on a plain background thread through TaskRunner, off
            // the main thread.
            Thread t = new Thread(new TaskRunner(appListRecent));
            t.start();
        }
        if(prefs.getBoolean("showCommonlyAPP", false)){
            boolean showLabel = prefs.getBoolean("showCommonlyAPPLabel", false);
            LinearAPP appListFrequent = quickView.secondaryAppRow;
            appListFrequent.setup(appRowClickListener, appHelper, showLabel);
            AppRecordStore appStore = dataStore.appStore;
            AppRecordStore pinStore = dataStore.pinStore;
            // The frequent-app row is filled on a background thread using both the pin store and
            // the app store.
            Thread t = new Thread(new StartActivityRunnable(appListFrequent, pinStore, appStore));
            t.start();
        }
        if(prefs.getBoolean("showQuickViewURL", false)){
            // Unlike the other row labels, the URL label defaults to shown.
            boolean showLabel = prefs.getBoolean("showQuickViewURLLabel", true);
            LinearUrl urlRow = quickView.urlRow;
            urlRow.urlRepository = searchController;
            urlRow.showLabel = showLabel;
            urlRow.urlViews = new ArrayList<>();
            urlRow.buttonSizePx = ActivityUtils.dpToPx(urlRow.getContext(), 50f);
            // Built the same way as the engine lines: one posted container per configured line,
            // default 1.
            int urlLinesNum = PreferenceManager.getDefaultSharedPreferences(urlRow.getContext()).getInt("quick_url_lines_num", 1);
            LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < urlLinesNum; i++) {
                LinearLayout row2 = new LinearLayout(urlRow.getContext());
                row2.setOrientation(LinearLayout.HORIZONTAL);
                row2.setLayoutParams(lp0);
                urlRow.post(new DelayedInjectRunnable(urlRow, row2));
                urlRow.urlViews.add(row2);
            }
            // The URL row's items come from functionStore.
            urlRow.setItems(dataStore.functionStore.listAll());
        }

        // Set up the search box
        SearchBox searchBox0 = searchBox;
        QuickViewManager quickViewManager2 = quickView;

        // The search box gets the data store and quick view before the watcher is attached, so the
        // first text change can already reach both.
        searchBox0.searchManager = dataStore;
        searchBox0.quickViewManager = quickViewManager2;
        searchBox0.addTextChangedListener( new SearchTextWatcher(searchBox0));

        // Load the user's selected search engine, or fall back to the first one (adding Bing if none exist)
        int selectedEngineId = prefs.getInt("curSearchEng", 1);// Default is 1
        SearchEModel searchEngine = dataStore.engineStore.findSearchById(selectedEngineId);
        if (searchEngine == null) {
            if(dataStore.engineStore.countRecords() == 0){
                dataStore.engineStore.saveSearch(new SearchEModel("Bing", getResources().getString(R.string.bing_Url)));
            }
            searchEngine = (SearchEModel) dataStore.engineStore.listAll().get(0);
            putIntPref(prefs, "curSearchEng", searchEngine.getId());
        }
        // Becomes the engine searchController uses for plain queries until another is picked in
        // onItemAction.
        searchController.currentItem = searchEngine;
        // Display the search engine icon
        if(searchEngine.getLogoPath() != null && FileUtil.exists(searchEngine.getLogoPath())){
            Uri iconUri = Uri.fromFile(new File(searchEngine.getLogoPath()));
            engineIcon.setImageURI(iconUri);
        }else{
            engineIcon.setImageResource(R.mipmap.ic_launcher_round);
        }
        // The hint's "%s" placeholder is swapped by plain text replacement with the engine name,
        // not by String.format.
        searchBox.setHint(getString(R.string.searchBoxHite).replace("%s", searchEngine.getName()));// Update the search box hint

        // Set up button and item click listeners
        fab.setOnClickListener(new MainActivityClickListener(this, 0));// Set up the FAB click listener
        fab.setOnLongClickListener(new MainLongClickListener(this, 0));// Set up the FAB long click listener
        // bindClick attaches the code-1 click action and returns the view, so the long-click
        // listener can be chained on it.
        ViewClickHelper.bindClick(this, 1, findViewById(R.id.buttonRight1), R.id.buttonRight1).setOnLongClickListener(new MainLongClickListener(this, 1));// Set up the first right button long click listener
        findViewById(R.id.buttonRight2).setOnClickListener(new MainActivityClickListener(this, 2)); // Set up the second right button click listener
        engineIcon.setOnClickListener(new MainActivityClickListener(this, 3)); // Set up the search engine icon click listener
        // Set up RecyclerView touch handling
        RecyclerView vlist = (RecyclerView) recyclerView;
        // Code 4 is the action for taps on the list itself.
        MainActivityClickListener ecl = new MainActivityClickListener(this, 4);
        if(vlist !=null){
            // The GestureDetector turns raw touches on the list into RecyclerClickListener
            // gestures that are forwarded to the code-4 listener; the null check skips this when
            // the view is absent.
            GestureDetector gd = new GestureDetector(vlist.getContext(),new RecyclerClickListener(ecl, vlist));
            vlist.setOnTouchListener(new MainTouchListener(gd));
        }

       searchBox.setOnKeyListener(new MainKeyListener(this));

        // Set up keyboard visibility listener
        View contentView = findViewById(R.id.mask);
        // Keyboard visibility is inferred from layout changes of the mask view, so this fires on
        // every global layout pass.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, contentView));

        // Opening the keyboard automatically is on by default; it is posted so it runs once the
        // search box is attached.
        if(prefs.getBoolean("Active_pop_up_keyboard", true)){
            searchBox.post(new MainRunnable(this, 1));
        }

        // Handle intent data
        Intent intent = getIntent();
        Uri data = intent.getData();
        // The launch intent and its data URI are handled after the search box is laid out, so any
        // text the runnable inserts lands in a ready view.
        searchBox.post(new StartActivityRunnable(this, data, intent));

        // Show welcome activity if needed
        if(prefs.getBoolean("showWelcome", true)){
            startActivityForResult(new Intent(getApplicationContext(), WelcomeActivity.class), 300);
        }

        Handler handler = new Handler(Looper.getMainLooper());
        // Posted 300 ms later on the main looper, after onCreate and the first frames.
        handler.postDelayed(new MainRunnable(this, 2), 300);
    }

    //===========================================================
    //=================Handling Animation and Exit===============
    //===========================================================

    /**
     * Animates the UI elements before exiting the activity.
     */
    public void exitWithAnimation() {
        // Guards against re-entry; the flag is never reset here, so the exit sequence can run only
        // once per activity instance.
        if (exiting) return;
        exiting = true;
        // Animate the background of the root view
        ThemeFader themeFader = new ThemeFader();
        // The fade starts from the background's current alpha, for example 0.8, and reaches 0 in
        // 200 ms.
        float startAlpha = getWindow().getDecorView().getBackground().getAlpha()/255f;
        themeFader.startAlpha = startAlpha;
        themeFader.endAlpha = 0;
        themeFader.duration = 200;
        themeFader.listener = new OpenSourceListener(this);

        // Define the animation for the RecyclerView
        Animation exitAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_disappear_recycler);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
                // Zero enter and exit animations suppress the system window transition, so the
                // custom fade is the only one seen.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // No-op
            }
        });

        // Animate the search card
        Animation searchExit = AnimationUtils.loadAnimation(
                getApplicationContext(),
                R.anim.main_disappear_search
        );

        CardView showSearchLL = findViewById(R.id.cardView_search);
        showSearchLL.startAnimation(searchExit);
        // The card, list and background animations are started together.
        recyclerView.startAnimation(exitAnim);// Start the animation
        themeFader.start();

        // Hide other UI elements
        findViewById(R.id.floatingActionButton).setVisibility(View.INVISIBLE);
        quickView.setVisibility(View.INVISIBLE);
    }

    /**
     * Handle the fill button logic
     */
    public final void handleSearchAction(){
        // Branches on the ordinal of the header's current mode; only ordinals 0 and 4 do anything.
        int queryType0 = QueryClassifier.ordinal(dataStore.header.mode);
        switch (queryType0) {
            case 0:
                // Ordinal 0 fills the box with the stored clipboard text; empty clipboard text
                // does nothing.
                if (!dataStore.clipboardText.equals("")) {
                    String str = dataStore.clipboardText;
                    searchBox.setText(str);
                    searchBox.setSelection(str.length());
                    Handler handler = new Handler(Looper.getMainLooper());
                    // A 50 ms delay lets the text change settle before the code-3 follow-up runs.
                    handler.postDelayed(new MainRunnable(MainActivity.this, 3), 50);
                }
                break;
            case 4:
                // Ordinal 4 acts on the static result SearchBox last produced, chosen by the
                // result type's ordinal.
                switch (QueryClassifier.ordinal(SearchBox.resultType)) {
                    case 0:
                        // ACTION_DIAL only opens the dialer with the number filled in; the search
                        // screen then closes.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SearchBox.resultValue)));
                        finish();
                        break;
                    case 1: {
                        // Opens the result value as a URL through searchController, passing an
                        // empty string and false as the extra arguments.
                        searchController.openUrl(SearchBox.resultValue, "", false);
                        break;
                    }
                    case 2: {
                        // Appends the result to the typed text; for example, "2+3" with result "5"
                        // becomes "2+3 = 5", with the caret at the end.
                        String ss = searchBox.getText() + " = " + SearchBox.resultValue;
                        searchBox.setText(ss);
                        searchBox.setSelection(ss.length());
                        break;
                    }
                }
                break;
        }
    }

    //===========================================================
    //====================Handling Item Actions==================
    //===========================================================

    /**
     * Handles clicks on items in the RecyclerView, performing actions based on the clicked view.
     * This method is called when an item in the search results list is clicked.
     */
    public final void onItemAction(int position, ItemKey itemKey, OpenSource clickedView, boolean isHeader){
        // Header rows are classified by itemKey.target and list rows by itemKey.source; the
        // ordinal picks the item kind (0 pins, 1 history, 2 apps, 3 engines, 4 functions, 5
        // contacts, 6 shortcuts), and clickedView's ordinal picks the action within each kind.
        switch ((isHeader ? itemKey.target : itemKey.source).ordinal()) { // Determine the type of item clicked
            // Handle actions for pinned items
            case 0: {
                switch (clickedView.ordinal()) {
                    case 0: { // Copy the pinned item and fill the search box
                        // The pinned text is looked up by itemKey.index and copied; the header is
                        // then refreshed from dataStore.clipboardText with mode 1.
                        String text = dataStore.pinStore.findClipById(itemKey.index).getContent();
                        itemActions.copyToClipboard(text);
                        dataStore.header.updateHeader(dataStore.clipboardText, 1);
                        // Fill and focus the search box
                        searchBox.setText(text);
                        searchBox.setSelection(text.length());
                        break;
                    }
                    case 6: { // Copy the pinned item, without auto filling
                        String text = dataStore.pinStore.findClipById(itemKey.index).getContent();
                        itemActions.copyToClipboard(text);
                        // Update the header
                        dataStore.header.updateHeader(dataStore.clipboardText, 1);
                        break;
                    }
                    case 2: { // delete
                        // Deletes through the InputController's manager; the list row itself is
                        // not removed here.
                        itemActions.manager.pinStore.deleteById(itemKey.index);
                        break;
                    }
                    case 3: // reorder
                        // Update pinned order
                        List<ItemKey> items = adapter.getData();
                        for (int i = 0, itemsSize = items.size(); i < itemsSize; i++) {
                            ItemKey item = items.get(i);
                            // Get the pin record of the item
                            ClipModel clipModel = null;
                            // Text pins are found by index; app, function and contact rows are
                            // matched to their pin record by type code (2, 4 or 5, the same as the
                            // target ordinal) and external id. Rows of other kinds get no record
                            // and are skipped.
                            switch (item.target.ordinal()) {
                                case 0: // Pinned text
                                    clipModel = dataStore.pinStore.findClipById(item.index);
                                    break;
                                case 2: // Apps
                                    AppEntry appModel = dataStore.appStore.findApkById(item.index);
                                    clipModel = dataStore.pinStore.findByTypeAndExternId(2, appModel.getPinId());
                                    break;
                                case 4: // Functions
                                    FunctionModel functionModel = dataStore.functionStore.findFuncById(item.index);
                                    clipModel = dataStore.pinStore.findByTypeAndExternId(4, functionModel.getIntId());
                                    break;
                                case 5: // Contacts
                                    ContactEntry contactModel = dataStore.contactStore.findContactById(item.index);
                                    clipModel = dataStore.pinStore.findByTypeAndExternId(5, contactModel.getPinId());
                                    break;
                                default:
                                    break;
                            }
                            if(clipModel != null){
                               // Writes happen only for rows whose priority changed, so a drag
                               // that moves one row touches few records.
                               if(!clipModel.getPriority().equals(itemsSize - 1 - i)){
                                   // If the order has changed, update the sort index
                                   clipModel.setPriority(itemsSize - 1 - i);
                                   try {
                                       ((Dao) dataStore.pinStore.dao).update(clipModel);
                                   } catch (SQLException e) {
                                       // A failed update is printed and the loop continues with
                                       // the next row.
                                       e.printStackTrace();
                                   }
                               }
                            }
                        }
                        break;
                }
                break;
            }
            // Handling of search and link history items
            case 1: {
                switch (clickedView.ordinal()) {
                    case 0: { // Fill in the content in the search box
                        // Fills the search box with the history entry's content, caret at the end.
                        String ss = dataStore.historyStore.findHistoryById(itemKey.index).getContent();
                        searchBox.setText(ss);
                        searchBox.setSelection(ss.length());
                        break;
                    }
                    case 6: { // Delete operation
                        // In adapter mode 5, every history row with the same content is deleted;
                        // for example, "weather" saved three times loses all three records. If the
                        // query fails, emptyListOnError yields the list used, so nothing is
                        // deleted.
                        if (adapter.mode == 5) { // All entries with the same content are deleted together
                            AppRecordStore historyStore = dataStore.historyStore;
                            String content = historyStore.findHistoryById(itemKey.index).getContent();
                            List historyItemList;
                            try {
                                Where<HistoryModel, Integer> where = ((Dao<HistoryModel, Integer>) (Dao) historyStore.dao).queryBuilder().where();
                                where.eq("content", content);
                                historyItemList = where.query();// Get identical histories from the database
                            } catch (SQLException e) {
                                historyItemList = SqlErrorUtil.emptyListOnError(e);
                            }
                            // Rows are deleted one at a time; a failed delete is printed and the
                            // rest continue.
                            for (HistoryModel historyItem : (List<HistoryModel>) historyItemList) {
                                try {
                                    ((Dao) dataStore.historyStore.dao).delete(historyItem);// Remove from the database
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else{
                            dataStore.historyStore.deleteById(itemKey.index);// Remove from the database
                        }
                        // Remove from the list
                        adapter.removeAt(position);
                        break;
                    }
                    case 2:
                        // Deletes only the database record; the adapter row is left for the caller
                        // or the swipe animation to handle.
                        dataStore.historyStore.deleteById(itemKey.index);// Remove from the database
                        break;
                }
                break;
            }
            // Processing application type list item operation
            case 2: {
                // Obtain the application model of the item
                AppEntry app = dataStore.appStore.findApkById(itemKey.index);
                switch (clickedView.ordinal()) {
                    case 0: // Launch the app
                        // Update the count of clicks on the app
                        int appRecentClick = (app.getPriority() + 1);
                        app.setPriority(appRecentClick);
                        try {
                            ((Dao) dataStore.appStore.dao).update(app);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // Launch the specified app, considering frozen apps
                        if (appHelper.isPackageEnabled(app.getPkgName())) {
                            appHelper.thawInBackground(app.getPkgName(), new AdapterClickCallback(MainActivity.this, app));
                            break;
                        }
                        AppUtils.openApp(getApplicationContext(), app.getPkgName());
                        finish();// Close the search interface
                        break;
                    case 1:
                    case 2: // Unpin the app
                        // Click parts 1 and 2 both unpin, and only when the adapter is in mode 1;
                        // in other modes they do nothing.
                        if(adapter.mode == 1){
                            itemActions.removeFastPin(2, app.getPinId());
                        }
                        break;
                    case 4: { // details
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The settings screen takes the target as a package: URI built from the
                        // package name.
                        Uri uri = Uri.fromParts("package", app.getPkgName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        finish();// Close the search interface
                        break;
                    }
                    case 5: { // Pin or unpin the app
                        // Toggles the pin: an existing pin record of type 2 for this app's pin id
                        // is removed; otherwise a new ClipModel is saved with pinStore.nextId() as
                        // its order.
                        if (dataStore.pinStore.findByTypeAndExternId(2, app.getPinId()) != null) {
                            itemActions.removeFastPin(2, app.getPinId());// Remove if already pinned
                        } else {
                            InputController actions = itemActions;
                            String name = app.getName();
                            Integer order = actions.manager.pinStore.nextId();
                            actions.manager.pinStore.saveClip(new ClipModel(order, name, Integer.valueOf(app.getPinId()), Integer.valueOf(2)));
                        }
                        // Re-setting the same item at its position makes the adapter rebind that
                        // row so it shows the new pin state.
                        adapter.setData(position, itemKey);
                        break;
                    }
                    case 6: {
                        // Thaws the package first and then runs ThawResultPoster with this row's
                        // position and key.
                        appHelper.thawThenRun(app.getPkgName(), new ThawResultPoster(this, position, itemKey));
                        break;
                    }
                }
                break;
            }
            // Processing of search engine type list item operation
            case 3: {
                switch (clickedView.ordinal()) {
                    case 0: { // Switch the search engine inside the current menu
                        // Obtain the search engine model of this item
                        SearchEModel sei = dataStore.engineStore.findSearchById(itemKey.index);
                        int mode = adapter.mode;
                        // In mode 3 the picked engine becomes current: it is saved under
                        // curSearchEng, the icon and hint are updated, and the pins are reloaded.
                        if (mode == 3) {
                            // Replace the search engine within LinkOpener and update the app settings
                            searchController.currentItem = sei;
                            putIntPref(prefs, "curSearchEng", sei.getId());
                            // Display search engine icon
                            if(sei.getLogoPath() != null && FileUtil.exists(sei.getLogoPath())){
                                Uri iconUri = Uri.fromFile(new File(sei.getLogoPath()));
                                engineIcon.setImageURI(iconUri);
                            }else{
                                engineIcon.setImageResource(R.mipmap.ic_launcher_round);
                            }
                            searchBox.setHint(getString(R.string.searchBoxHite).replace("%s", sei.getName()));
                            dataStore.loadFastPins(false);
                        } else if (mode == 5) {
                            // Search the text before the last "-" with this engine
                            String ss = searchBox.getText().toString();
                            String link = ss.substring(0, ss.lastIndexOf("-"));
                            searchBox.searchManager.historyStore.saveOrUpdateHistory(new HistoryModel(link));
                            searchController.openShortcut(link, sei);
                        }
                        // Update the widget search engine image
                        WidgetProviderBase.sendUpdate(getApplicationContext(), this, "com.evrorio.searchEVO.appwidget.action.UPDATE_ICON", false);
                        break;
                    }
                    case 6: { // Configure the search engine
                        // Opens the engine editor for this engine's id and closes the search
                        // screen.
                        Intent intent = new Intent(getApplicationContext(), SearchAddActivity.class);
                        intent.putExtra("id", itemKey.index);
                        startActivity(intent);
                        finish();// Close the search interface
                        break;
                    }
                    case 2: // Delete the search engine
                        // Delete only when more than one search engine remains
                        long seCount = dataStore.engineStore.countRecords();
                        if (seCount > 1) {
                            SearchEModel sei0 = dataStore.engineStore.findSearchById(itemKey.index);
                            if(sei0!=null){
                                // Delete the icon file
                                FileUtil.delete(sei0.getLogoPath());
                                // Delete the search engine
                                dataStore.engineStore.deleteById(itemKey.index);
                            }
                            // Make the first search engine the current one
                            List allSes = dataStore.engineStore.listByPriorityDesc();
                            int searchEngineId = ((SearchEModel) allSes.get(0)).getId();
                            putIntPref(prefs, "curSearchEng", searchEngineId);
                        } else {
                            // Prompt to keep at least one search engine
                            dataStore.loadSearchEngines( true);
                            UiUtils.showToast(getApplicationContext(),   R.string.activity_main_save_at_least_on);
                        }
                        break;
                    case 3: { // reorder
                        // Engines take ascending priority equal to their row index: row 0 gets 0,
                        // row 1 gets 1, and so on, the reverse of the pin ranking above.
                        List<ItemKey> items2 = adapter.getData();
                        for (int i2 = 0; i2 < items2.size(); i2++) {// Traverse the order of all search engines
                            ItemKey item2 = items2.get(i2);
                            SearchEModel item3 = dataStore.engineStore.findSearchById(item2.index);
                            if(!item3.getPriority().equals(i2)){ // Only update when the order has changed
                                item3.setPriority(i2);
                                try {
                                    ((Dao) dataStore.engineStore.dao).update(item3); // Update search engine order
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // Processing of operations on function list type items
            case 4: {
                // Obtain the function model
                FunctionModel fi = dataStore.functionStore.findFuncById(itemKey.index);
                // An unknown function id ends the handling silently.
                if(fi == null){
                    break; // If the function does not exist, jump directly
                }
                switch (clickedView.ordinal()) {
                    case 0: // Run the function
                        // Opens the function's URL scheme aimed at its package through
                        // searchController.
                        searchController.openWithPackage(fi.getUrlScheme(), fi.getPkgName());
                        break;
                    case 2: // Delete the function
                        // Mode 1 lists pins, so there the function is only unpinned; elsewhere its
                        // icon file and record are deleted.
                        if (adapter.mode == 1) { // In mode 1 only unpin it
                            itemActions.removeFastPin(4, fi.getIntId());
                        } else {
                            // Delete the function icon and the function
                            FileUtil.delete(dataStore.functionStore.findFuncById(itemKey.index).getLogoPath());
                            dataStore.functionStore.deleteById(fi.getId());
                        }
                        break;
                    case 3: { // Reorder functions
                        // Functions use the same ascending rule as engines: priority equals row
                        // index, and only changed rows are written.
                        List<ItemKey> items2 = adapter.getData();
                        for (int i2 = 0; i2 < items2.size(); i2++) {
                            ItemKey item2 = items2.get(i2);
                            FunctionModel item3 = dataStore.functionStore.findFuncById(item2.index);
                            if(!item3.getPriority().equals(i2)){ // Only update when the order has changed
                                item3.setPriority(i2);
                                try {
                                    ((Dao) dataStore.functionStore.dao).update(item3);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                    case 5: { // Pin the function
                        InputController actions = itemActions;
                        String name = fi.getName();
                        // The new pin takes pinStore.nextId() as its order, with type 4 and the
                        // function's int id; the pin list is then reloaded.
                        Integer order = actions.manager.pinStore.nextId();
                        actions.manager.pinStore.saveClip(new ClipModel(order, name, Integer.valueOf(fi.getIntId()), Integer.valueOf(4)));
                        actions.manager.loadFastPins(false);
                        break;
                    }
                    case 6: { // Configure the function
                        Intent intent1 = new Intent(getApplicationContext(), ShortcutAddActivity.class);
                        // Opens the function editor for this id and closes the search screen.
                        intent1.putExtra("id", itemKey.index);
                        startActivity(intent1);
                        finish();// Close the search interface
                        break;
                    }
                }
                break;
            }
            // Processing of operations on contacts type list items
            case 5: {
                ContactEntry ci = dataStore.contactStore.findContactById(itemKey.index);
                switch (clickedView.ordinal()) {
                    case 0: // Call
                        // ACTION_DIAL opens the dialer with the contact's number filled in,
                        // without placing the call.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ci.getPhone())));
                        finish();// Close the search interface
                        break;
                    case 2: // Unpin the contact
                        // As with apps, unpinning a contact applies only in adapter mode 1.
                        if (adapter.mode == 1) {
                            itemActions.removeFastPin(5, ci.getPinId());
                        }
                        break;
                    case 5: { // Pin the contact
                        InputController actions = itemActions;
                        String name = ci.getName();
                        Integer order = actions.manager.pinStore.nextId();
                        // Saved as a type 5 pin linked by the contact's pin id, then the pin list
                        // is reloaded.
                        actions.manager.pinStore.saveClip(new ClipModel(order, name, Integer.valueOf(ci.getPinId()), Integer.valueOf(5)));
                        actions.manager.loadFastPins(false);
                        break;
                    }
                    case 6: // Copy the phone number
                        itemActions.copyToClipboard(ci.getPhone());
                        UiUtils.showToast(getApplicationContext(),  R.string.activity_main_phone_copy);
                        break;
                }
                break;
            }
            case 6: { // Shortcuts
                ShortcutModel shortcut = null;
                try {
                    // The shortcut is read straight through its DAO by id; if the query throws,
                    // shortcut stays null.
                    shortcut = (ShortcutModel) ((Dao) dataStore.shortcutStore.dao).queryForId(itemKey.index);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                switch (clickedView.ordinal()) {
                    case 0:
                        // Count the click
                        shortcut.setPriority(shortcut.getPriority() + 1);
                        try {
                            ((Dao) dataStore.shortcutStore.dao).update(shortcut);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // Run the shortcut
                        searchController.openWithPackage(shortcut.getIntentUri(), shortcut.getPkgName());
                        break;
                    case 6: // Save the shortcut as a function
                        IconBuilder iconBuilder = new IconBuilder(getApplicationContext());
                        // An empty icon pack preference (the default) means the app's own icon is
                        // used; otherwise the icon comes from the named pack.
                        String iconPack = prefs.getString("global_icon_pack", "");
                        if(iconPack.equals("")){
                            iconBuilder.loadAppIcon(shortcut.getPkgName());
                        }else{
                            iconBuilder.loadIconPackIcon(shortcut.getPkgName(), iconPack);
                        }
                        // saveIcon writes the icon file, and its savePath becomes the new
                        // function's logo path.
                        iconBuilder.saveIcon();
                        FunctionModel ci3 = new FunctionModel(shortcut.getName(), shortcut.getIntentUri(), iconBuilder.savePath, shortcut.getPkgName());
                        dataStore.functionStore.saveFunc(ci3);
                        UiUtils.showToast(getApplicationContext(),R.string.toast_activity_main_save_shortcut_sucess);
                        break;
                }
                break;
            }
            default:
                break;
        }
    }
    //===========================================================
    //===============Handling Other Operations===================
    //===========================================================

    public static void putIntPref(SharedPreferences prefs, String key, Integer value) {
        // apply writes to disk in the background, while the new value is visible to reads from
        // prefs right away.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the exit animation, so finish runs when that animation ends rather
        // than immediately.
        exitWithAnimation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled, and only the first grant result is checked.
        switch (requestCode) {
            case 100:// If permission is granted for this request
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UiUtils.showToast(getApplicationContext(), R.string. toast_activity_main_permissions_sucess);
                    // Once permission is granted, the data store is reloaded by TaskRunner on a
                    // new background thread.
                    new Thread(new TaskRunner(dataStore)).start();
                } else {// If permission is denied
                    UiUtils.showToast(getApplicationContext(), R.string.toast_activity_main_permissions_fail);
                }
                break;
        }
    }
}
