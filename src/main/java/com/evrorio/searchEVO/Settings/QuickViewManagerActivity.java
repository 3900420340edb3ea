/*
 * Settings screen that shows quick-view entries in a draggable grid and saves their order.
 * onCreate links the four tab buttons to TabClickListener and the row-count field to
 * RowNumWatcher, and it creates the adapter and the repositories. It then calls loadItems, which
 * fills the grid from the search box records and sets up the controls for the SEARCH_ENGINE type.
 * When a drag ends, each item's list position is saved as its order through the repository that
 * matches its type. The listeners receive the activity itself, and the views, repositories and
 * currentType they can reach are public fields set in onCreate and loadItems.
 */
package com.evrorio.searchEVO.Settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.View.QuickViewManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import data.AppInfo;
import data.AppRepository;
import data.FeatureRepository;
import data.SearchBoxItem;
import data.ShortcutItem;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import model.QuickViewType;

import com.chad.library.adapter.base.module.DraggableModule;

import quickview.LabelSwitchBinder;
import quickview.RowNumWatcher;
import quickview.TabClickListener;

import utils.BitmapUtils;
import utils.DisplayUtils;
import utils.FileUtils;
import utils.IconUtils;

import java.util.ArrayList;
import java.util.List;

public class QuickViewManagerActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public AppCompatEditText rowNumInput;
    public AppCompatTextView mainButton1, mainButton2, mainButton3, mainButton4, note2View, note3View;
    public CardView shortcutCard;
    public SwitchCompat labelSwitch, showSwitch;
    public QuickViewAdapter adapter;
    public List<QuickViewItem> items;
    public SharedPreferences prefs;
    public AppRepository searchEngineDao;
    public FeatureRepository shortcutDao, labelDao;
    /**
     * Type of the list on screen; loadItems sets it to SEARCH_ENGINE and gives that type to every
     * item it builds.
     */
    public QuickViewType currentType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_view_manager);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        shortcutCard = findViewById(R.id.cardView5);
        labelSwitch = findViewById(R.id.label);
        showSwitch = findViewById(R.id.show);
        rowNumInput = findViewById(R.id.row_num);
        note2View = findViewById(R.id.note_2);
        note3View = findViewById(R.id.note_3);
        mainButton1 = ((CardView) findViewById(R.id.cardView1)).findViewById(R.id.main);
        mainButton2 = ((CardView) findViewById(R.id.cardView2)).findViewById(R.id.main);
        mainButton3 = ((CardView) findViewById(R.id.cardView3)).findViewById(R.id.main);
        mainButton4 = ((CardView) findViewById(R.id.cardView4)).findViewById(R.id.main);

        rowNumInput.addTextChangedListener(new RowNumWatcher(this));

        mainButton1.setText(getString(R.string.activity_quick_view_manager_main_button_1));
        mainButton1.setOnClickListener(new TabClickListener(this, 0));
        mainButton2.setText(getString(R.string.activity_quick_view_manager_main_button_2));
        mainButton2.setOnClickListener(new TabClickListener(this, 1));
        mainButton3.setText(getString(R.string.activity_quick_view_manager_main_button_3));
        mainButton3.setOnClickListener(new TabClickListener(this, 2));
        mainButton4.setText(getString(R.string.activity_quick_view_manager_main_button_4));
        mainButton4.setOnClickListener(new TabClickListener(this, 3));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Cells are 50dp wide, and QuickViewManager derives the number of grid columns from that
        // size converted to pixels.
        int itemSize = DisplayUtils.dpToPx(getApplicationContext(),50f), spanCount = QuickViewManager.getColumnCount(itemSize);
        // reverseLayout is true, so position 0 is drawn at the bottom of the grid and later items
        // stack upward.
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, true));
        recyclerView.setAdapter(adapter = new QuickViewAdapter());
        // The repositories must exist before the drag listener or loadItems runs, because both
        // read them.
        shortcutDao = FeatureRepository.getShortcutRepository(getApplicationContext());
        labelDao = FeatureRepository.getSearchBoxRepository(getApplicationContext());
        searchEngineDao = AppRepository.getInstance(getApplicationContext());
        adapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Store each item's current position as its order.
                List<QuickViewItem> data = adapter.getData();
                // Each item's position i becomes its order. For example, dragging the item at 3 to
                // 0 moves the old items 0..2 to 1..3, so four records get a new order and the
                // others are skipped by the equals check.
                for (int i = 0; i < data.size(); i++) {
                    QuickViewItem item = data.get(i);
                    // The type ordinal picks the repository: 2 uses the app records, 3 the search
                    // box records and 4 the shortcuts. Items with any other ordinal keep their
                    // stored order.
                    switch (item.type.ordinal()) {
                        case 2:
                            AppInfo searchEngine = searchEngineDao.getApp(item.recordId);
                            // The stored order is compared with equals, so a record is written
                            // only when its order differs from i.
                            if (!searchEngine.getOrder().equals(i)) {
                                searchEngine.setOrder(i);
                                searchEngineDao.updateApp(searchEngine);
                            }
                            break;
                        case 3:
                            SearchBoxItem searchBox = labelDao.getSearchBox(item.recordId);
                            if (!searchBox.getOrder().equals(i)) {
                                searchBox.setOrder(i);
                                labelDao.updateSearchBox(searchBox);
                            }
                            break;
                        case 4:
                            ShortcutItem shortcut = shortcutDao.getShortcut(item.recordId);
                            if (!shortcut.getOrder().equals(i)) {
                                shortcut.setOrder(i);
                                shortcutDao.updateShortcut(shortcut);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int from, RecyclerView.ViewHolder target, int to) {}

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {}
        });

        // Called last because it reads the buttons, the adapter and labelDao, which are all set
        // above.
        loadItems();
    }

    public final void selectButton(TextView selectedButton) {
        // All four buttons are cleared first and only then is one highlighted, so the chosen
        // button keeps its color even though it is one of the four.
        mainButton1.setBackgroundColor(getColor(R.color.transparent));
        mainButton2.setBackgroundColor(getColor(R.color.transparent));
        mainButton3.setBackgroundColor(getColor(R.color.transparent));
        mainButton4.setBackgroundColor(getColor(R.color.transparent));
        selectedButton.setBackgroundColor(getColor(R.color.cyan_blue));
    }

    /**
     * Rebuilds the screen for the SEARCH_ENGINE type: it highlights the third tab, shows the
     * shortcut card, restores the saved row count and label flag, and fills the grid with one cell
     * per search box record.
     */
    public final void loadItems() {
        ArrayList<QuickViewItem> items;
        currentType = QuickViewType.SEARCH_ENGINE;
        selectButton(mainButton3);
        shortcutCard.setVisibility(View.VISIBLE);
        note2View.setText(getString(R.string.activity_quick_view_manager_note_7));
        rowNumInput.setEnabled(true);
        // Row count is read from quickView_search_row_num and defaults to 1. Setting the text also
        // fires the RowNumWatcher added in onCreate.
        rowNumInput.setText(String.valueOf(prefs.getInt("quickView_search_row_num", 1)));
        // The listener is removed before setChecked, so no earlier listener reacts to this forced
        // value. The switch is then locked on.
        showSwitch.setOnCheckedChangeListener(null);
        showSwitch.setChecked(true);
        showSwitch.setEnabled(false);
        LabelSwitchBinder.bind(this, 0, labelSwitch);
        // The saved label flag defaults to false. Each item below copies the switch state, so
        // labels start visible only when the flag is on.
        labelSwitch.setChecked(prefs.getBoolean("quickView_search_label", false));
        List<SearchBoxItem> labels = labelDao.getAll();
        items = new ArrayList<>();
        // Each record keeps its id so the drag-end handler can fetch it again.
        for (SearchBoxItem label : labels)
            items.add(new QuickViewItem(label.getId(), label.getName(), label.getImagePath(), label.getIconName(), currentType, labelSwitch.isChecked()));
        adapter.setList(items);
        // An empty list shows note 8; otherwise note 6 is shown.
        note3View.setText(items.size() == 0 ? getString(R.string.activity_quick_view_manager_note_8) : getString(R.string.activity_quick_view_manager_note_6));
    }

    /**
     * Sets the label flag on every cell and rebinds each position through setData, so convert
     * shows or hides its text again.
     */
    public final void setAllLabelsVisible(boolean isVisible) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            QuickViewItem item = adapter.getItem(i);
            item.checked = isVisible;
            adapter.setData(i, item);
        }
    }

    /**
     * One grid cell. recordId is the id used to fetch the record when a drag ends, and checked
     * controls whether the label text is shown.
     */
    public static class QuickViewItem {
        public int recordId;
        public String label, imagePath, iconName;
        public QuickViewType type;
        public boolean checked;

        public QuickViewItem(int recordId, String label, String imagePath, String iconName, QuickViewType type, boolean checked) {
            this.recordId = recordId;
            this.label = label;
            this.imagePath = imagePath;
            this.iconName = iconName;
            this.type = type;
            this.checked = checked;
        }
    }

    /**
     * Starts with null data and drag turned on. Cells use the quick_view_bt_label layout, and they
     * are filled through setList and setData.
     */
    public static class QuickViewAdapter extends BaseQuickAdapter<QuickViewItem, BaseViewHolder> implements DraggableModule {
        public QuickViewAdapter() {
            super(R.layout.quick_view_bt_label, null);
            setAnimationEnable(true);
            getDraggableModule().setDragEnabled(true);
        }

        @Override
        public void convert(BaseViewHolder holder, QuickViewItem quickViewItem) {
            // A stored image file takes priority. If the path has no file, the icon is looked up
            // by iconName instead.
            if (FileUtils.exists(quickViewItem.imagePath)) holder.setImageBitmap(R.id.quickView_url_iv, BitmapUtils.loadBitmap(quickViewItem.imagePath));
            else holder.setImageDrawable(R.id.quickView_url_iv, IconUtils.getIcon(getContext(), quickViewItem.iconName));
            // An unchecked cell sets its label to gone, so the text takes no space instead of only
            // being hidden.
            if (quickViewItem.checked) {
                holder.setVisible(R.id.quickView_url_tv, true);
                holder.setText(R.id.quickView_url_tv, quickViewItem.label);
            } else holder.setGone(R.id.quickView_url_tv, true);
        }
    }
}
