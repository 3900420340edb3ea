/*
 * Maps layout resource ids to data binding classes for eight layouts of this module, and gives the
 * binding framework three mappers from other modules to consult as well. The static table turns
 * each layout id into a local number from 1 to 8. The binding method looks up that number, checks
 * the root view's tag against the one expected string for that layout, and builds the matching
 * binding around the view. Layout ids not in the table yield null, which leaves them to the other
 * mappers.
 */
package com.evrorio.searchEVO;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import databinding.ActivityQuickViewManagerCvBinding;
import databinding.EdgeWindowBtBinding;
import databinding.HeadRvBinding;
import databinding.ItemRvMainBinding;
import databinding.MenuBtBinding;
import databinding.ScreenContentBtAddBinding;
import databinding.ScreenContentBtBinding;
import databinding.ScreenContentIndexBinding;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
    /**
     * Keys are layout resource ids and values are the local case numbers used in the switch below;
     * a missing key reads back as 0, which the binding method treats as not handled.
     */
    public static final SparseIntArray layoutIdLookup = new SparseIntArray(8);

    static {
        layoutIdLookup.put(R.layout.activity_quick_view_manager_cv, 1);
        layoutIdLookup.put(R.layout.edge_window_bt, 2);
        layoutIdLookup.put(R.layout.head_rv, 3);
        layoutIdLookup.put(R.layout.item_rv_main, 4);
        layoutIdLookup.put(R.layout.menu_bt, 5);
        layoutIdLookup.put(R.layout.screen_content_bt, 6);
        layoutIdLookup.put(R.layout.screen_content_bt_add, 7);
        layoutIdLookup.put(R.layout.screen_content_index, 8);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // The framework consults these mappers for layouts this module does not own; the capacity
        // of 3 matches the three mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.chad.library.DataBinderMapperImpl());
        result.add(new com.drake.brv.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final ViewDataBinding b(View view, int layoutId) {
        int localizedLayoutId = layoutIdLookup.get(layoutId);
        if(localizedLayoutId > 0) {
            // Every known layout requires a root view tag; an untagged view throws before any case
            // is tried.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    if ("layout/activity_quick_view_manager_cv_0".equals(tag)) {
                        return new ActivityQuickViewManagerCvBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for activity_quick_view_manager_cv is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/edge_window_bt_0".equals(tag)) {
                        return new EdgeWindowBtBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for edge_window_bt is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/head_rv_0".equals(tag)) {
                        return new HeadRvBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for head_rv is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/item_rv_main_0".equals(tag)) {
                        return new ItemRvMainBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for item_rv_main is invalid. Received: " + tag);
                }
                case  5: {
                    if ("layout/menu_bt_0".equals(tag)) {
                        return new MenuBtBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for menu_bt is invalid. Received: " + tag);
                }
                case  6: {
                    if ("layout/screen_content_bt_0".equals(tag)) {
                        return new ScreenContentBtBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for screen_content_bt is invalid. Received: " + tag);
                }
                case  7: {
                    if ("layout/screen_content_bt_add_0".equals(tag)) {
                        return new ScreenContentBtAddBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for screen_content_bt_add is invalid. Received: " + tag);
                }
                case  8: {
                    if ("layout/screen_content_index_0".equals(tag)) {
                        return new ScreenContentIndexBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for screen_content_index is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids absent from the table, since the switch covers every value
        // from 1 to 8 and each case either returns or throws.
        return null;
    }
}
