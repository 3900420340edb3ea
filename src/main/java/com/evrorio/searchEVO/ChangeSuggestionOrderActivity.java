/*
 * Shows the five suggestion sources as a draggable list and stores their order and on/off flags in
 * the private "settings" preferences. onCreate seeds a default order once, guarded by
 * "initSugOrder". It then rebuilds the rows slot by slot from "sugOrder_i", which holds a
 * SuggestionType ordinal, and "sugOrderIsCheck_i". Every drag end calls saveOrder, which writes
 * the order now shown back under the same positional keys, so reading and writing must agree that
 * index means slot.
 */
package com.evrorio.searchEVO;

import app.search.core.SuggestionChildClickListener;
import app.search.core.suggestion.SuggestionType;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChangeSuggestionOrderActivity extends AppCompatActivity {
    public static final int INITIAL_POSITION = 0;

    /**
     * Binds SuggestionItem rows to item_rv; implementing DraggableModule gives it the drag support
     * that onCreate switches on.
     */
    public class SuggestionAdapter extends BaseQuickAdapter implements DraggableModule {
        public SuggestionAdapter() {
            // Starts with no data; onCreate supplies the rows later through setList.
            super(R.layout.item_rv, null);
        }

        @Override
        public void convert(BaseViewHolder holder, Object o) {
            SuggestionItem item = (SuggestionItem) o;
            // The first button container is hidden on every row, leaving buttonsContainerLl2 as
            // the row's only control.
            holder.setGone(R.id.buttonsContainerLl1, true);
            holder.setImageResource(R.id.profileImageIv, item.iconRes);
            holder.setText(R.id.contentTv, item.title);
            // Enabled sources show the plain block icon and disabled ones the red variant; taps on
            // this view are the child clicks registered in onCreate.
            holder.setImageResource(R.id.buttonsContainerLl2, (item.checked ? R.drawable.ic_baseline_block_24 : R.drawable.ic_baseline_block_24_red));
        }
    }

    /**
     * One row: which source it is, its label and icon, and whether it is enabled; only type and
     * checked are persisted by saveOrder.
     */
    public class SuggestionItem {
        public SuggestionType type;
        public String title;
        public int iconRes;
        public boolean checked;

        public SuggestionItem(SuggestionType type, String title, int iconRes, boolean checked) {
            this.type = type;
            this.title = title;
            this.iconRes = iconRes;
            this.checked = checked;
        }
    }

    public RecyclerView recyclerView;
    public SuggestionAdapter adapter;
    public List<SuggestionItem> suggestionItems;
    public SharedPreferences preferences;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_order);

        Toolbar toolbar = findViewById(R.id.AppToolbar);
        setSupportActionBar(toolbar);

        preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);

        recyclerView = findViewById(R.id.recycler_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new SuggestionAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setAnimationEnable(true);

        adapter.getDraggableModule().setDragEnabled(true);
        adapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int pos, RecyclerView.ViewHolder target, int pos2) {
            }

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // saveOrder reads adapter.getData() after the drop, so the stored order is the one
                // the user now sees.
                saveOrder();
            }
        });

        adapter.addChildClickViewIds(R.id.buttonsContainerLl2);
        adapter.setOnItemChildClickListener(new SuggestionChildClickListener(this));

        // Runs once: without it the loop below would find no stored order and take the fallback
        // value for every slot.
        if (!preferences.getBoolean("initSugOrder", false)) {
            writeDefaultOrder(preferences);
        }

        suggestionItems = new ArrayList<>();
        // Slot i becomes row i. A slot whose type matches none of the five cases adds no row, and
        // a type stored in two slots adds two rows, so nothing here forces each source to appear
        // exactly once.
        for (int i = INITIAL_POSITION; i < 5; i++) {
            // A missing flag counts as enabled.
            boolean checked = preferences.getBoolean("sugOrderIsCheck_" + i, true);
            switch (SuggestionType.fromOrdinal(preferences.getInt("sugOrder_" + i, 6))) {
                case HISTORY:
                    suggestionItems.add(new SuggestionItem(SuggestionType.HISTORY, "历史记录",
                            R.drawable.ic_baseline_history_24, checked));
                    break;
                case APPS:
                    suggestionItems.add(new SuggestionItem(SuggestionType.APPS, "应用",
                            R.drawable.ic_baseline_apps_24, checked));
                    break;
                case FUNCTION:
                    suggestionItems.add(new SuggestionItem(SuggestionType.FUNCTION, "快捷方式",
                            R.drawable.ic_baseline_send_24, checked));
                    break;
                case SEARCH_ENGINE:
                    suggestionItems.add(new SuggestionItem(SuggestionType.SEARCH_ENGINE, "搜索引擎(仅tag)",
                            R.drawable.ic_google, checked));
                    break;
                case CONTACT:
                    suggestionItems.add(new SuggestionItem(SuggestionType.CONTACT, "联系人",
                            R.drawable.ic_baseline_contact_phone_24, checked));
                    break;
            }
        }
        adapter.setList(suggestionItems);
    }

    /**
     * Writes row i's type ordinal to sugOrder_i and its flag to sugOrderIsCheck_i. Example:
     * dragging HISTORY from the bottom of the default order to the top stores HISTORY in slot 0
     * and shifts SEARCH_ENGINE, APPS, FUNCTION and CONTACT to slots 1 to 4. Slots at or past the
     * list size keep their old values.
     */
    public final void saveOrder() {
        List<SuggestionItem> allData = adapter.getData();
        for (int i = INITIAL_POSITION; i < allData.size(); i++) {
            SuggestionItem item = allData.get(i);
            preferences.edit().putInt("sugOrder_" + i, item.type.ordinal()).apply();
            preferences.edit().putBoolean("sugOrderIsCheck_" + i, item.checked).apply();
        }
    }

    // Stores the initial order of the suggestion sources and marks it as done.
    public static void writeDefaultOrder(SharedPreferences preferences) {
        // Only enum ordinals are stored, so reordering the SuggestionType constants would change
        // what already saved slots mean.
        preferences.edit().putInt("sugOrder_" + "0", SuggestionType.SEARCH_ENGINE.ordinal()).apply();
        preferences.edit().putInt("sugOrder_" + "1", SuggestionType.APPS.ordinal()).apply();
        preferences.edit().putInt("sugOrder_" + "2", SuggestionType.FUNCTION.ordinal()).apply();
        preferences.edit().putInt("sugOrder_" + "3", SuggestionType.CONTACT.ordinal()).apply();
        preferences.edit().putInt("sugOrder_" + "4", SuggestionType.HISTORY.ordinal()).apply();
        // Set last so seeding is skipped on later launches; no sugOrderIsCheck keys are written,
        // so every source starts enabled.
        preferences.edit().putBoolean("initSugOrder", true).apply();
    }
}
