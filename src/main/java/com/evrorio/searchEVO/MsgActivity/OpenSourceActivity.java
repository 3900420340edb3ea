/*
 * Lists the libraries credited by the app in a vertical RecyclerView through an OpenSourceAdapter.
 * A fixed list of OpenSourceItem entries, each built from a name, an author and a URL string, is
 * handed to the adapter with setList at the end of onCreate. Taps on each item's child view
 * relativeL go to OpenSourceListener, and the floating action button is given a ViewClickListener
 * built with this activity.
 */
package com.evrorio.searchEVO.MsgActivity;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.OpenSourceListener;

import com.evrorio.searchEVO.R;

import app.info.OpenSourceAdapter;
import app.info.OpenSourceItem;

import java.util.ArrayList;

import listener.ViewClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class OpenSourceActivity extends Activity {
    /**
     * Public fields, so listeners holding this activity can reach the list view and its adapter.
     */
    public RecyclerView recyclerView;
    public OpenSourceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_source);
        recyclerView = findViewById(R.id.recycler_view);

        // The listener receives the activity itself rather than a view.
        findViewById(R.id.floatingActionButton).setOnClickListener(new ViewClickListener(this));

        // The constructor already sets vertical orientation and no reversed layout; the next line
        // sets the same orientation again.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new OpenSourceAdapter();
        // The adapter is attached before it is configured and before any data reaches it through
        // setList.
        recyclerView.setAdapter(adapter);
        adapter.setAnimationEnable(true);
        // New rows slide in from the bottom as they appear.
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInBottom);
        // Child clicks are reported only for views registered here; OpenSourceListener below
        // receives them.
        adapter.addChildClickViewIds(R.id.relativeL);
        adapter.setOnItemChildClickListener(new OpenSourceListener(this));
        // Display order follows insertion order, since the list goes to the adapter unsorted.
        ArrayList<OpenSourceItem> list = new ArrayList<>();
        list.add(new OpenSourceItem("Stopapp-sdk", "web1n", "https://github.com/web1n/stopapp-sdk"));
        list.add(new OpenSourceItem("IceBox-SDK", "heruoxin", "https://github.com/heruoxin/IceBox-SDK"));
        list.add(new OpenSourceItem("BaseRecyclerViewAdapterHelper", "CymChad", "https://github.com/CymChad/BaseRecyclerViewAdapterHelper"));
        list.add(new OpenSourceItem("ORMLite Core", "j256", "https://github.com/j256/ormlite-core"));
        list.add(new OpenSourceItem("Material Components", "Material Components", "https://github.com/material-components/material-components-android"));
        list.add(new OpenSourceItem("FlowLayout", "hongyangAndroid", "https://github.com/hongyangAndroid/FlowLayout"));
        list.add(new OpenSourceItem("zxing-lite", "jenly1314", "https://github.com/jenly1314/ZXingLite"));
        list.add(new OpenSourceItem("jieba_android", "jieba_android", "https://github.com/452896915/jieba-android"));
        list.add(new OpenSourceItem("BigBang", "baoyongzhang", "https://github.com/baoyongzhang/BigBang"));
        adapter.setList(list);
    }
}
