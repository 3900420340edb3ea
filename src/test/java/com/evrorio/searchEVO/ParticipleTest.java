package com.evrorio.searchEVO;

import static com.evrorio.searchEVO.host.ContentHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ClipDescription;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;

import com.evrorio.searchEVO.ScreenContent.BigBangLayout;
import com.evrorio.searchEVO.ScreenContent.ParticipleActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import localserver.OcrServer;

@RunWith(RobolectricTestRunner.class)
public class ParticipleTest {
    /**
     * Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK. The intent
     * recorded as started is then passed to launch, so the created screen receives the exact link,
     * query included.
     */
    static ParticipleActivity split(String query) {
        Intent view = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("searchevo").authority("main")
                .path("/participle").appendQueryParameter("query", query).build());
        app().startActivity(view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return launch(ParticipleActivity.class, nextStarted(ParticipleActivity.class));
    }

    @Test
    public void localSplitShowsFilteredChipsAndSharesOrSearchesTheSelection() {
        // The input mixes CJK text, Latin letters, digits and full-width punctuation, so both
        // filter boxes have something to hide or show.
        ParticipleActivity p = split("我爱北京Hello，2024！");
        waitFor(() -> p.bigBangLayout.getChildCount() > 0);
        // symbols are hidden while no spoken-feedback service is on
        assertEquals(List.of("我", "爱", "北京", "Hello", "2024"), blocks(p.bigBangLayout));
        // From the first result, digits start shown and symbols hidden. After both clicks "2024"
        // drops out and "，" and "！" appear, taking five chips to six.
        p.numberCheckBox.performClick();
        p.symbolCheckBox.performClick();
        // Gives the re-filtered chip list time to reach the layout before it is read.
        idle(50);
        assertEquals(List.of("我", "爱", "北京", "Hello", "，", "！"), blocks(p.bigBangLayout));
        // The selection is joined in layout order with no separator, so tapping "北京" then "Hello"
        // yields "北京Hello" for both share and search.
        tap(child(p.bigBangLayout, "北京"));
        tap(child(p.bigBangLayout, "Hello"));
        p.findViewById(R.id.share).performClick();
        // Share starts a chooser, and the text sits in the intent carried under EXTRA_INTENT, not
        // in the chooser itself.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals("北京Hello", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Sending to search starts MainActivity with the joined selection as its query parameter
        // and finishes this screen.
        p.findViewById(R.id.sendToEVO).performClick();
        assertEquals("北京Hello", nextStarted(MainActivity.class).getData().getQueryParameter("query"));
        assertTrue(p.isFinishing());
    }

    @Test
    public void filterToggledBeforeAnyWordsArriveKeepsTheScreen() {
        // The link has no query parameter, so no split result is ever delivered.
        Intent view = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("searchevo").authority("main")
                .path("/participle").build());
        app().startActivity(view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ParticipleActivity p = launch(ParticipleActivity.class, nextStarted(ParticipleActivity.class));
        // no query: no split result ever comes, and the boxes still work
        p.numberCheckBox.performClick();
        p.symbolCheckBox.performClick();
        // The layout stays empty after toggling both boxes with nothing to filter.
        idle(200);
        assertEquals(0, p.bigBangLayout.getChildCount());
    }

    @Test
    public void baiduSplitUsesTheStoredKeysAndCopiesTheSelection() throws Exception {
        // The local server accepts the "ak"/"sk" pair that the preferences below store. Its url
        // becomes api_host_baidu, so every remote request stays on the machine.
        OcrServer server = new OcrServer("ak", "sk", "app", "key");
        // commit() writes synchronously, so the screen started next already reads the remote mode
        // and keys.
        prefs().edit().putString("participle_mode", "baidu").putString("api_host_baidu", server.url())
                .putString("participle_api_baidu_apiKey", "ak").putString("participle_api_baidu_secretKye", "sk").commit();
        ParticipleActivity p = split("北京 Hello 2024!");
        waitFor(() -> p.bigBangLayout.getChildCount() > 0);
        // The expected chips have no "!", because the symbol filter still starts off.
        assertEquals(List.of("北京", "Hello", "2024"), blocks(p.bigBangLayout));
        tap(child(p.bigBangLayout, "Hello"));
        // Copy puts only the selected chip text into the clipboard's primary clip.
        p.findViewById(R.id.copySelected).performClick();
        assertEquals("Hello", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        // a key the provider does not know: the token request fails and the screen closes
        prefs().edit().putString("participle_api_baidu_secretKye", "wrong").commit();
        ParticipleActivity failed = split("北京");
        waitFor(failed::isFinishing);
        // Gives the toast posted while closing time to show before it is read.
        idle(20);
        assertEquals(app().getString(R.string.net_api_error), ShadowToast.getTextOfLatestToast());
        server.stop();
    }

    /** A local address where nothing listens: a request to it fails at once. */
    static String unreachable() throws IOException {
        // Port 0 asks for any free port on loopback. The socket closes when the try block ends,
        // leaving that port with no listener, so a connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @Test
    public void baiduSplitWithTheServerUnreachableClosesWithTheErrorToast() throws Exception {
        // Only the host is unreachable; mode and keys are stored as in the working case.
        prefs().edit().putString("participle_mode", "baidu").putString("api_host_baidu", unreachable())
                .putString("participle_api_baidu_apiKey", "ak").putString("participle_api_baidu_secretKye", "sk").commit();
        ParticipleActivity p = split("北京");
        waitFor(p::isFinishing, 20);
        idle(20);
        // A refused connection gives the same net_api_error toast as a rejected key.
        assertEquals(app().getString(R.string.net_api_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baiduSplitWhoseWordRequestFailsClosesWithTheRequestFailedToast() throws Exception {
        // the token is given, then the connection of the word request drops with no answer
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The token endpoint returns a fixed access token with an exact Content-Length, so the
        // first step succeeds.
        server.createContext("/oauth/2.0/token", e -> {
            byte[] body = "{\"access_token\":\"t\"}".getBytes(StandardCharsets.UTF_8);
            e.sendResponseHeaders(200, body.length);
            e.getResponseBody().write(body);
            e.close();
        });
        // The lexer handler closes the exchange without sending headers, so the client sees a
        // dropped connection on the word request.
        server.createContext("/rpc/2.0/nlp/v1/lexer", HttpExchange::close);
        server.start();
        prefs().edit().putString("participle_mode", "baidu")
                .putString("api_host_baidu", "http://127.0.0.1:" + server.getAddress().getPort())
                .putString("participle_api_baidu_apiKey", "ak").putString("participle_api_baidu_secretKye", "sk").commit();
        ParticipleActivity p = split("北京");
        waitFor(p::isFinishing, 20);
        idle(20);
        // Failing after the token was issued gives a different toast,
        // activity_participle_request_fail, than failing at the token stage.
        assertEquals(app().getString(R.string.activity_participle_request_fail), ShadowToast.getTextOfLatestToast());
        // Stops with no grace delay.
        server.stop(0);
    }

    @Test
    public void draggedChipStaysWhereItWasDroppedAndTheTargetClearsWhenTheDragEnds() {
        ParticipleActivity p = split("我爱北京Hello");
        waitFor(() -> p.bigBangLayout.getChildCount() > 0);
        idle(50);
        BigBangLayout layout = p.bigBangLayout;
        // Reads View's private listener record and then its drag listener, so onDrag can be called
        // directly without starting a system drag.
        View.OnDragListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(layout, "mListenerInfo"), "mOnDragListener");
        View dragged = child(layout, "我");
        View over = child(layout, "北京");
        // what a long press on the chip sets as it starts the system drag
        layout.draggingItem = layout.findItemByPoint(dragged.getLeft() + 1, dragged.getTop() + 1);
        // A plain-text clip description labelled with the item's dragLabel marks the drag as the
        // layout's own.
        ClipDescription own = new ClipDescription(layout.draggingItem.dragLabel(), new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});
        // Hovering over "北京" makes it the target and moves "我" after it: [我, 爱, 北京, Hello] becomes
        // [爱, 北京, 我, Hello].
        assertTrue(listener.onDrag(layout, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION)
                .setX(over.getLeft() + 1).setY(over.getTop() + 1).setClipDescription(own).build()));
        assertSame(over, layout.targetItem.view);
        assertEquals(List.of("爱", "北京", "我", "Hello"), blocks(layout));
        // released outside the chips; the ended event carries no clip description
        assertTrue(listener.onDrag(layout, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED)
                .setX(-1).setY(-1).setResult(false).build()));
        assertNull(layout.targetItem);
        assertEquals(List.of("爱", "北京", "我", "Hello"), blocks(layout));
    }
}
