/*
 * Lets the user reorder and toggle the five suggestion categories in a draggable list, storing
 * each slot i as the preferences sugOrder_i and sugOrderIsCheck_i. On first launch
 * initDefaultOrder seeds the slots. onCreate then rebuilds the list from those keys, and the end
 * of every drag rewrites all slots from the adapter's current order through saveOrder. Clicks on
 * buttonsContainerLl2 go to an OpenSourceListener.
 */
package com.evrorio.searchEVO.Settings;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrorio.searchEVO.R;

import java.util.ArrayList;
import java.util.List;

import app.camera.OpenSourceListener;

import app.model.ItemType;

public class ChangeSuggestionOrderActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public SuggestionOrderAdapter adapter;
    public List<SuggestionItem> suggestionItems;
    public static final int DEFAULT_ORDER_CODE = 0;
    public SharedPreferences prefs;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_order);

        //toolbar
        Toolbar toolbar = findViewById(R.id.AppToolbar);
        setSupportActionBar(toolbar);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        recyclerView = findViewById(R.id.recycler_view);

        //layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //adapter
        adapter = new SuggestionOrderAdapter();

        recyclerView.setAdapter(adapter);

        adapter.setAnimationEnable(true);

        //drag listener
        adapter.getDraggableModule().setDragEnabled(true);
        // The order is written when a drag ends; starting and moving a drag write nothing.
        adapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                saveOrder();
            }
        });

        adapter.addChildClickViewIds(R.id.buttonsContainerLl2);
        adapter.setOnItemChildClickListener(new OpenSourceListener(this));

        // Runs only once, because initDefaultOrder clears initSugOrder and later launches keep the
        // saved order.
        if (prefs.getBoolean("initSugOrder", true)) initDefaultOrder(prefs);

        suggestionItems = new ArrayList<>();

        // Slot i holds a category code, decoded by ItemType.fromCode (7 when unset), and a check
        // flag that defaults to true. A code that maps to a type outside these five cases adds no
        // item, which leaves the list shorter.
        for (int i = 0; i < 5; i++) {
            boolean isCheck = prefs.getBoolean("sugOrderIsCheck_" + i, true);
            switch (ItemType.fromCode(prefs.getInt("sugOrder_" + i, 7))) {
                case APPS:
                    suggestionItems.add(new SuggestionItem(ItemType.APPS, "应用", R.drawable.ic_baseline_apps_24, isCheck));
                    break;
                case HISTORY:
                    suggestionItems.add(new SuggestionItem(ItemType.HISTORY, "历史记录", R.drawable.ic_baseline_history_24, isCheck));
                    break;
                case SEARCH_ENGINE:
                    suggestionItems.add(new SuggestionItem(ItemType.SEARCH_ENGINE, "搜索引擎", R.drawable.ic_google, isCheck));
                    break;
                case FUNCTION:
                    suggestionItems.add(new SuggestionItem(ItemType.FUNCTION, "快捷方式", R.drawable.ic_quick_start, isCheck));
                    break;
                case CONTACT:
                    suggestionItems.add(new SuggestionItem(ItemType.CONTACT, "联系人", R.drawable.ic_baseline_contact_phone_24, isCheck));
                    break;
            }
        }
        adapter.setList(suggestionItems);
    }

    /**
     * Rows use item_rv: buttonsContainerLl1 is hidden, and buttonsContainerLl2 shows a block icon
     * that turns red when the item is unchecked.
     */
    public static class SuggestionOrderAdapter extends BaseQuickAdapter<SuggestionItem, BaseViewHolder> implements DraggableModule {
        public SuggestionOrderAdapter() {
            super(R.layout.item_rv, null);
        }

        @Override
        public void convert(BaseViewHolder holder, SuggestionItem item) {
            holder.setGone(R.id.buttonsContainerLl1, true);
            holder.setImageResource(R.id.profileImageIv, item.iconRes);
            holder.setText(R.id.contentTv, item.title);

            holder.setImageResource(R.id.buttonsContainerLl2, item.checked ? R.drawable.ic_baseline_block_24 : R.drawable.ic_baseline_block_24_red);
        }
    }

    /**
     * One row, holding the category that saveOrder persists together with its title, icon and
     * checked state.
     */
    public static class SuggestionItem {
        public int iconRes;
        public String title;
        public boolean checked;
        public ItemType category;

        public SuggestionItem(ItemType category, String title, int iconRes, boolean isCheck) {
            this.category = category;
            this.title = title;
            this.iconRes = iconRes;
            this.checked = isCheck;
        }
    }

    /**
     * Writes each position's category and checked flag to slot i; for example, the item dragged to
     * the top goes to sugOrder_0. Slots beyond the list's size keep their old values, and each put
     * is applied as a separate edit.
     */
    public final void saveOrder() {
        List<SuggestionItem> list = adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            SuggestionItem item = list.get(i);
            // The ordinal is written here while onCreate decodes with ItemType.fromCode, so the
            // two must number categories the same way.
            prefs.edit().putInt("sugOrder_" + i, item.category.ordinal()).apply();
            prefs.edit().putBoolean("sugOrderIsCheck_" + i, item.checked).apply();
        }
    }

    /**
     * Seeds slots 0 to 4 with fixed category codes and clears initSugOrder. The sugOrderIsCheck
     * keys are left as they are, so they read as true unless they were set earlier.
     */
    public static void initDefaultOrder(SharedPreferences prefs) {
        prefs.edit().putInt("sugOrder_0", 3).apply();
        prefs.edit().putInt("sugOrder_1", 2).apply();
        prefs.edit().putInt("sugOrder_2", 4).apply();
        prefs.edit().putInt("sugOrder_3", 5).apply();
        prefs.edit().putInt("sugOrder_4", 1).apply();
        prefs.edit().putBoolean("initSugOrder", false).apply();
    }
}
