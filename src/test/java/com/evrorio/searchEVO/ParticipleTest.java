package com.evrorio.searchEVO;

import static com.evrorio.searchEVO.host.ContentHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evrorio.searchEVO.ScreenContent.ParticipleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import localserver.OcrServer;

@RunWith(RobolectricTestRunner.class)
public class ParticipleTest {
    static ParticipleActivity split(String query) {
        Intent view = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("searchevo").authority("main")
                .path("/participle").appendQueryParameter("query", query).build());
        app().startActivity(view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return launch(ParticipleActivity.class, nextStarted(ParticipleActivity.class));
    }

    @Test
    public void localSplitShowsFilteredChipsAndSharesOrSearchesTheSelection() {
        ParticipleActivity p = split("我爱北京Hello，2024！");
        waitFor(() -> p.bigBangLayout.getChildCount() > 0);
        // symbols are hidden while no spoken-feedback service is on
        assertEquals(List.of("我", "爱", "北京", "Hello", "2024"), blocks(p.bigBangLayout));
        p.numberCheckBox.performClick();
        p.symbolCheckBox.performClick();
        idle(50);
        assertEquals(List.of("我", "爱", "北京", "Hello", "，", "！"), blocks(p.bigBangLayout));
        tap(child(p.bigBangLayout, "北京"));
        tap(child(p.bigBangLayout, "Hello"));
        p.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals("北京Hello", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        p.findViewById(R.id.sendToEVO).performClick();
        assertEquals("北京Hello", nextStarted(MainActivity.class).getData().getQueryParameter("query"));
        assertTrue(p.isFinishing());
    }

    @Test
    public void filterToggledBeforeAnyWordsArriveKeepsTheScreen() {
        Intent view = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("searchevo").authority("main")
                .path("/participle").build());
        app().startActivity(view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ParticipleActivity p = launch(ParticipleActivity.class, nextStarted(ParticipleActivity.class));
        // no query: no split result ever comes, and the boxes still work
        p.numberCheckBox.performClick();
        p.symbolCheckBox.performClick();
        idle(200);
        assertEquals(0, p.bigBangLayout.getChildCount());
    }

    @Test
    public void baiduSplitUsesTheStoredKeysAndCopiesTheSelection() throws Exception {
        OcrServer server = new OcrServer("ak", "sk", "app", "key");
        prefs().edit().putString("participle_mode", "baidu").putString("api_host_baidu", server.url())
                .putString("participle_api_baidu_apiKey", "ak").putString("participle_api_baidu_secretKye", "sk").commit();
        ParticipleActivity p = split("北京 Hello 2024!");
        waitFor(() -> p.bigBangLayout.getChildCount() > 0);
        assertEquals(List.of("北京", "Hello", "2024"), blocks(p.bigBangLayout));
        tap(child(p.bigBangLayout, "Hello"));
        p.findViewById(R.id.copySelected).performClick();
        assertEquals("Hello", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        // a key the provider does not know: the token request fails and the screen closes
        prefs().edit().putString("participle_api_baidu_secretKye", "wrong").commit();
        ParticipleActivity failed = split("北京");
        waitFor(failed::isFinishing);
        idle(20);
        assertEquals(app().getString(R.string.net_api_error), ShadowToast.getTextOfLatestToast());
        server.stop();
    }
}
