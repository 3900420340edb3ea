/*
 * Exercises what a tap, the row buttons, a swipe and a drag do on each kind of result row in the
 * main search screen, then checks both the visible rows and the stores behind dataStore. A row's
 * index is the id of its record in the store for its target type, so records are looked up by that
 * id before and after each action. Pins are checked in the pin store by a type number and the
 * record's pin or int id. A swipe removes or unpins depending on the row, and dragDown moves a row
 * one place down and persists the new order. Helpers such as open, type, click, swipe, dragDown,
 * holder, started, clipboard and install come from RowsHost; every test starts from reset() with a
 * "Maps" app installed.
 */
package com.evrorio.searchEVO;

import static com.evrorio.searchEVO.host.RowsHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import app.appmanager.BitmapUtils;
import app.db.AppEntry;
import app.db.ClipModel;
import app.db.FunctionModel;
import app.db.HistoryModel;
import app.db.SearchEModel;
import app.db.ShortcutModel;
import app.model.ItemType;

/** What a tap, the row buttons, a swipe and a drag do on each kind of result row. */
@RunWith(RobolectricTestRunner.class)
public class RowActionsTest {
    /** Stand-in for the Ice Box and Stop App apps (a provider; the address book it also serves goes unused): they disable or enable the packages named. */
    public static class Freezer extends MainSearchTest.Contacts {
        /**
         * The two helper modes name their package list under different keys, so whichever key is
         * present is read. Enabling restores the DEFAULT state; disabling sets DISABLED_USER.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            boolean enable = extras.getBoolean("enable");
            String[] names = extras.containsKey("packages") ? extras.getStringArray("packages") : extras.getStringArray("package_names");
            for (String name : names) {
                getContext().getPackageManager().setApplicationEnabledSetting(name, enable
                        ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT : PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
            }
            return null;
        }
    }

    @Before
    public void setUp() {
        reset();
        install("com.example.maps", "Maps");
    }

    /**
     * Lists the record ids behind the rows, in display order.
     */
    private static List<Integer> rows(MainActivity a) {
        return a.adapter.getData().stream().map(k -> k.index).collect(Collectors.toList());
    }

    /**
     * Returns the first row with the given target and fails the test if there is none.
     */
    private static int rowOf(MainActivity a, ItemType target) {
        for (int i = 0; i < a.adapter.getData().size(); i++) if (a.adapter.getData().get(i).target == target) return i;
        throw new AssertionError("no row of " + target);
    }

    @Test
    public void textPinCopyDeleteReorderAndFill() {
        MainActivity a = open();
        // The second row is a pinned text, so its index is a pin clip id.
        String second = a.dataStore.pinStore.findClipById(a.adapter.getData().get(1).index).getContent();
        // On a text row this button copies the text and also shows it as the header title.
        click(a, 1, R.id.buttonsContainerLl2);
        assertEquals(second, clipboard());
        assertEquals(second, a.dataStore.header.titleText.getText().toString());

        int first = a.adapter.getData().get(0).index;
        // Swiping a pinned text deletes its clip from the pin store.
        swipe(a, 0);
        assertNull(a.dataStore.pinStore.findClipById(first));

        List<Integer> order = rows(a);
        // The expected order moves the first id one place down, e.g. [7, 4, 9] becomes [4, 7, 9].
        // The pin store's ascending priority must match it.
        dragDown(a, 0);
        order.add(1, order.remove(0));
        assertEquals(order, rows(a));
        assertEquals(order, ((List<ClipModel>) a.dataStore.pinStore.listByPriorityAsc()).stream().map(ClipModel::getId).collect(Collectors.toList()));

        String top = a.dataStore.pinStore.findClipById(order.get(0)).getContent();
        // Tapping the text fills the search box and also copies it.
        click(a, 0, R.id.contentContainerRl);
        assertEquals(top, a.searchBox.getText().toString());
        assertEquals(top, clipboard());
    }

    @Test
    public void logoFileOverOneMebibyteIsDecodedWhole() throws Exception {
        // Seeded random ARGB noise barely compresses, so the PNG exceeds 1 MiB (1,048,576 bytes),
        // as asserted. The decode must still return the full 800×800 size.
        BufferedImage image = new BufferedImage(800, 800, BufferedImage.TYPE_INT_ARGB);
        Random random = new Random(1);
        for (int y = 0; y < 800; y++) for (int x = 0; x < 800; x++) image.setRGB(x, y, random.nextInt());
        File file = File.createTempFile("logo", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        assertTrue(file.length() > 1024 * 1024);
        Bitmap bitmap = BitmapUtils.decodeFile(file.getPath());
        assertNotNull(bitmap);
        assertEquals(800, bitmap.getWidth());
        assertEquals(800, bitmap.getHeight());
    }

    @Test
    public void historyDeleteSwipeAndFill() {
        MainActivity a = open();
        for (String s : new String[]{"alpha", "beta", "gamma"}) a.dataStore.historyStore.saveOrUpdateHistory(new HistoryModel(s));
        // A single space lists every history entry, so exactly the three saved ones show.
        type(a, " ");
        assertEquals(3, a.adapter.getData().size());
        int deleted = a.adapter.getData().get(0).index;
        // The button deletes the first entry and the swipe deletes the next one that moves up,
        // leaving a single row.
        click(a, 0, R.id.buttonsContainerLl2);
        int swiped = a.adapter.getData().get(0).index;
        swipe(a, 0);
        assertNull(a.dataStore.historyStore.findHistoryById(deleted));
        assertNull(a.dataStore.historyStore.findHistoryById(swiped));
        assertEquals(1, a.adapter.getData().size());
        String last = a.dataStore.historyStore.findHistoryById(a.adapter.getData().get(0).index).getContent();
        click(a, 0, R.id.contentContainerRl);
        assertEquals(last, a.searchBox.getText().toString());
    }

    @Test
    public void deletingAHistoryResultKeepsRowsThatOnlyLookAlike() {
        MainActivity a = open();
        // The two entries differ only in '_' versus '-'. In an SQL LIKE pattern '_' matches any
        // one character, so only exact matching keeps the second entry.
        for (String s : new String[]{"co_op hours", "co-op hours"}) a.dataStore.historyStore.saveOrUpdateHistory(new HistoryModel(s));
        type(a, "co");
        assertEquals(5, a.adapter.mode);
        int row = 0;
        while (!"co_op hours".equals(a.dataStore.historyStore.findHistoryById(a.adapter.getData().get(row).index).getContent())) row++;
        click(a, row, R.id.buttonsContainerLl2);
        List<String> left = ((List<?>) a.dataStore.historyStore.listAll()).stream().map(h -> ((HistoryModel) h).getContent()).collect(Collectors.toList());
        assertEquals(List.of("co-op hours"), left);
    }

    @Test
    public void appPinDetailsSwipeUnpinAndOpen() {
        MainActivity a = open();
        type(a, "Maps");
        AppEntry maps = a.dataStore.appStore.findApkById(a.adapter.getData().get(0).index);
        assertEquals("com.example.maps", maps.getPkgName());
        // The middle button toggles the app's pin (pin type 2 with the app's pin id), so two
        // clicks pin and then unpin.
        click(a, 0, R.id.buttonsContainerLl1);
        assertNotNull(a.dataStore.pinStore.findByTypeAndExternId(2, maps.getPinId()));
        click(a, 0, R.id.buttonsContainerLl1);
        assertNull(a.dataStore.pinStore.findByTypeAndExternId(2, maps.getPinId()));

        click(a, 0, R.id.buttonsContainerLl1);
        // An empty query shows the pinned rows, and swiping the app row there unpins it.
        type(a, "");
        swipe(a, rowOf(a, ItemType.APPS));
        assertNull(a.dataStore.pinStore.findByTypeAndExternId(2, maps.getPinId()));

        type(a, "Maps");
        // The first button opens the system app-details page for the package.
        click(a, 0, R.id.buttonsContainerLl0);
        Intent info = started();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.example.maps", info.getAction() + " " + info.getDataString());
        // Opening the app raises its stored priority by exactly one and closes the search screen.
        click(a, 0, R.id.contentContainerRl);
        assertEquals("com.example.maps", started().getComponent().getPackageName());
        assertEquals(maps.getPriority() + 1, (int) a.dataStore.appStore.findApkById(maps.getId()).getPriority());
        assertTrue(a.isFinishing());
    }

    @Test
    public void engineReorderDeleteAndKeepOne() {
        MainActivity a = open();
        a.engineIcon.performClick();
        idle();
        List<Integer> engines = rows(a);
        // Engines are saved in descending priority, so the dragged order is compared with
        // listByPriorityDesc.
        dragDown(a, 0);
        engines.add(1, engines.remove(0));
        assertEquals(engines, ((List<SearchEModel>) a.dataStore.engineStore.listByPriorityDesc()).stream().map(SearchEModel::getId).collect(Collectors.toList()));
        swipe(a, 0);
        assertNull(a.dataStore.engineStore.findSearchById(engines.get(0)));
        // After the first engine is deleted, the current-engine preference holds the id of the
        // engine that followed it.
        assertEquals((int) engines.get(1), prefs().getInt("curSearchEng", 0));
        swipe(a, 0);
        swipe(a, 0);
        // Further swipes stop at one engine: the last is kept, and the save-at-least-one toast is
        // shown.
        assertEquals(1, a.dataStore.engineStore.countRecords());
        assertEquals(1, a.adapter.getData().size());
        assertEquals(app().getString(R.string.activity_main_save_at_least_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void functionPinUnpinReorderAndDelete() {
        MainActivity a = open();
        a.findViewById(R.id.buttonRight2).performClick();
        idle();
        FunctionModel wiki = a.dataStore.functionStore.findFuncById(a.adapter.getData().get(0).index);
        // Pins the first function under pin type 4 and its int id.
        click(a, 0, R.id.buttonsContainerLl1);
        assertNotNull(a.dataStore.pinStore.findByTypeAndExternId(4, wiki.getIntId()));
        // Swiping the pinned function row only unpins it; the function record stays.
        swipe(a, rowOf(a, ItemType.FUNCTION));
        assertNull(a.dataStore.pinStore.findByTypeAndExternId(4, wiki.getIntId()));
        assertNotNull(a.dataStore.functionStore.findFuncById(wiki.getId()));

        a.findViewById(R.id.buttonRight2).performClick();
        idle();
        dragDown(a, 0);
        // After the drag the function sits in the second row with priority 1, so the swipe on row
        // 1 deletes the function record itself.
        assertEquals(1, (int) a.dataStore.functionStore.findFuncById(wiki.getId()).getPriority());
        swipe(a, 1);
        assertNull(a.dataStore.functionStore.findFuncById(wiki.getId()));
    }

    @Test
    public void contactCopyPinUnpinAndDial() {
        // The address-book provider from MainSearchTest and the read permission let the search
        // find "Chris" with number 10086.
        Robolectric.setupContentProvider(MainSearchTest.Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity a = open();
        type(a, "Chris");
        click(a, 0, R.id.buttonsContainerLl2);
        assertEquals("10086", clipboard());
        // Pins the contact under pin type 5 with the contact's pin id; the swipe below removes
        // that pin.
        click(a, 0, R.id.buttonsContainerLl1);
        int pinned = a.adapter.getData().get(rowOf(a, ItemType.CONTACT)).index;
        int pinId = a.dataStore.contactStore.findContactById(pinned).getPinId();
        assertNotNull(a.dataStore.pinStore.findByTypeAndExternId(5, pinId));
        swipe(a, rowOf(a, ItemType.CONTACT));
        assertNull(a.dataStore.pinStore.findByTypeAndExternId(5, pinId));

        type(a, "Chris");
        // Tapping the contact starts a dial intent for its number and finishes the screen.
        click(a, 0, R.id.contentContainerRl);
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL + " tel:10086", dial.getAction() + " " + dial.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void appShortcutSaveAsFunctionAndRun() {
        MainActivity a = open();
        String uri = "intent:#Intent;component=com.example.maps/.Navigate;end";
        // The stored intent URI names the component with a relative class, ".Navigate".
        a.dataStore.shortcutStore.saveTag(new ShortcutModel("Maps", "Navigate home", uri, "", "com.example.maps", ".Navigate"));
        type(a, "Navigate");
        assertEquals(ItemType.SHORTCUT, a.adapter.getData().get(0).target);
        click(a, 0, R.id.buttonsContainerLl2);
        // The saved function is the third in listAll, after the two listed before it, and it keeps
        // the shortcut's URI and package.
        FunctionModel saved = (FunctionModel) a.dataStore.functionStore.listAll().get(2);
        assertEquals(uri, saved.getUrlScheme());
        assertEquals("com.example.maps", saved.getPkgName());
        click(a, 0, R.id.contentContainerRl);
        // Running the shortcut starts the component with the relative class expanded to
        // com.example.maps.Navigate. The shortcut's priority stays 0.
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Navigate"), started().getComponent());
        assertEquals(0, (int) ((ShortcutModel) a.dataStore.shortcutStore.listAll().get(0)).getPriority());
    }

    /**
     * The helper package is installed and its provider registered at the authority, and thaw_mode
     * picks which helper the screen calls.
     */
    private void freezeThawAndOpen(String mode, String helper, String authority) {
        install(helper, helper);
        Robolectric.setupContentProvider(Freezer.class, authority);
        prefs().edit().putString("thaw_mode", mode).commit();
        MainActivity a = open();
        type(a, "Maps");
        // The app counts as frozen whenever its enabled setting is anything other than DEFAULT.
        BooleanSupplier frozen = () -> app().getPackageManager().getApplicationEnabledSetting("com.example.maps") != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
        Supplier<CharSequence> button = () -> holder(a, 0).itemView.findViewById(R.id.buttonsContainerLl2).getContentDescription();
        click(a, 0, R.id.buttonsContainerLl2);
        // waitFor polls until both the package state and the button's description ("Unfreeze app"
        // or "Freeze app") have flipped.
        waitFor(() -> frozen.getAsBoolean() && "Unfreeze app".contentEquals(button.get()));
        click(a, 0, R.id.buttonsContainerLl2);
        waitFor(() -> !frozen.getAsBoolean() && "Freeze app".contentEquals(button.get()));
        click(a, 0, R.id.buttonsContainerLl2);
        waitFor(frozen);
        // Opening a frozen app thaws it first, then starts it and finishes the screen.
        click(a, 0, R.id.contentContainerRl);
        waitFor(a::isFinishing);
        assertFalse(frozen.getAsBoolean());
        assertEquals("com.example.maps", started().getComponent().getPackageName());
    }

    @Test
    public void iceBoxFreezesThawsAndOpensFrozenApp() {
        // Granting the helper's SDK permission is required before this mode can use it.
        shadowOf(app()).grantPermissions("com.catchingnow.icebox.SDK");
        freezeThawAndOpen("ice", "com.catchingnow.icebox", "com.catchingnow.icebox.SDK");
    }

    @Test
    public void stopAppFreezesThawsAndOpensFrozenApp() {
        shadowOf(app()).grantPermissions("web1n.stopapp.permission.disable_api");
        // This helper mode also needs the helper's admin receiver registered as device owner.
        shadowOf((DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setDeviceOwner(new ComponentName("web1n.stopapp", "web1n.stopapp.receiver.AdminReceiver"));
        freezeThawAndOpen("stop-app", "web1n.stopapp", "web1n.stopapp.provider");
    }
}
