/*
 * Text field that classifies what the user types and builds the suggestion list from the stores
 * held by a DataManager. classifyInput runs a fixed chain of checks: blank, URL or IP, phone
 * number, arithmetic, base conversion, then the " fy" suffix. It records the first hit in the
 * static resultType and resultValue, which all instances share. updateSuggestions switches the
 * QuickViewManager rows by query state. For real text it queries up to five sections in the user's
 * preference order, stores the merged ItemKey list in searchManager.items and queues a
 * DelayedInjectRunnable on the main thread. searchManager and quickViewManager must be assigned
 * before updateSuggestions or saveToHistory runs.
 */
package com.evrorio.searchEVO.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.icu.text.NumberFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.evrorio.searchEVO.R;

import app.model.ItemType;

import app.appmanager.ItemKey;

import app.ui.listeners.ScreenContentTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.camera.DelayedInjectRunnable;
import app.camera.SearchComparators;

import com.j256.ormlite.stmt.Where;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

import app.data.DataManager;

import app.shortcut.SqlErrorUtil;

import app.db.AppEntry;
import app.db.ContactEntry;
import app.db.FunctionModel;
import app.db.HistoryModel;
import app.db.SearchEModel;
import app.db.ShortcutModel;

@SuppressLint("AppCompatCustomView")
public class SearchBox extends EditText {
    /**
     * Code of the last classification: 7 for blank input (also the start value), 2 for URL or IP,
     * 1 for a phone number, 3 for a calculation, 4 for a base conversion, 5 for the " fy" suffix
     * and 6 for anything else. It is static, so every SearchBox reads and overwrites the same
     * value.
     */
    public static int resultType = 7;
    /**
     * Text that goes with resultType; it is only set for codes 1 to 5, so after blank or
     * unclassified input it still holds the value from an earlier call.
     */
    public static String resultValue = null;
    /**
     * Source of the stores, preferences, adapter and section flags used below; it is dereferenced
     * without a null check.
     */
    public DataManager searchManager;
    /**
     * Owns the rows and the floating button that updateSuggestions shows or hides.
     */
    public QuickViewManager quickViewManager;

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the query in the field with the cursor at its end, then schedules a ScreenContentTask
     * for the same query 400 ms later on this view's message queue; a null query does nothing.
     */
    public void setQueryDelay(String query) {
        if (query == null) return;
        setText(query);
        setSelection(query.length());
        postDelayed(new ScreenContentTask(this, query), 400);
    }

    public final void classifyInput(String s){
        if (s.trim().equals("")) {
            resultType = 7;
            return;
        }
        // find() looks for a match anywhere in the text, so input with a web address inside it
        // stores only the matched part as resultValue.
        Matcher matcherWeb = Patterns.WEB_URL.matcher(s);
        Matcher matcherIP = Patterns.IP_ADDRESS.matcher(s);
        String url = null;
        if (matcherWeb.find()) {
            url = matcherWeb.group();
        } else if (matcherIP.find()) {
            url = matcherIP.group();
        }
        if (url != null) {
            resultType = 2;
            resultValue = url;
            return;
        }
        // The whole input must be 11 digits starting with one of the listed three-digit prefixes;
        // the anchors rule out longer or embedded numbers.
        Matcher matcherPhoneNumber = Pattern.compile("^((13[0-9])|(15[^4\\D])|(18[0-9])|(17[0-8])|(19[0-9])|(147)|(145))\\d{8}$").matcher(s);
        String phoneNumber = null;
        if (matcherPhoneNumber.find()) {
            phoneNumber = matcherPhoneNumber.group();
        }
        if (phoneNumber != null) {
            resultType = 1;
            resultValue = phoneNumber;
            return;
        }
        String calculate = null;
        // Plain digit-and-dot input such as "42" or "3.14" is not evaluated, so it falls through
        // to the later checks.
        Matcher numberMatcher = Pattern.compile("[0-9.]*").matcher(s);
        if (!numberMatcher.matches()) {
            // Full-width parentheses become ASCII ones so the expression parser accepts them.
            String formula = s.replace("（", "(").replace("）", ")");
            // Admits only strings made of the class's characters that do not begin with +, -, * or
            // /; anything else leaves calculate null.
            Matcher formulaMatcher = Pattern.compile("^(?![-*/+])[a-zA-Z0-9*+-/%πφ^()\\[\\]{}~`.<>]*(?!.*?[-*/+]$)$").matcher(formula);
            if (formulaMatcher.find()) {
                String ss = formulaMatcher.group();
                // Any exception from building or evaluating the expression is swallowed, which
                // leaves calculate null so the input moves on to the next checks.
                try {
                    Expression result = new ExpressionBuilder(ss).build();
                    // Allows up to 8 fraction digits and no grouping, so "1+2" yields "3" and
                    // "1000*1000" yields "1000000" without separators; the decimal mark follows
                    // the default locale.
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    numberFormat.setMaximumFractionDigits(8);
                    numberFormat.setGroupingUsed(false);
                    calculate = numberFormat.format(result.evaluate());
                } catch (Exception ignored) {}
            }
        }
        if (calculate != null) {
            resultType = 3;
            resultValue = calculate;
            return;
        }
        String str = null;
        try {
            // Example: "0x1f" strips to "1f", parses as 31 and gives "0b11111\n0d31".
            Matcher hListener = Pattern.compile("^0x.*[a-fA-F0-9]+").matcher(s);
            if (hListener.find()) {
                String s3 = hListener.group().replace("0x", "");
                // Values outside the int range, or non-hex characters left after the prefix, throw
                // NumberFormatException.
                int d = Integer.parseInt(s3, 16);
                String b = Integer.toBinaryString(d);
                str = "0b" + b + "\n0d" + d;
            } else {
                // Example: "0d10" gives binary 1010 and hex a, stored as "0b1010\n0xa".
                Matcher dListener = Pattern.compile("^0d.*([0-9]+)").matcher(s);
                if (dListener.find()) {
                    String s3 = dListener.group().replace("0d", "");
                    int h = Integer.parseInt(s3);
                    String x = Integer.toHexString(h);
                    String b = Integer.toBinaryString(h);
                    str = "0b" + b + "\n0x" + x;
                } else {
                    // Example: "0b101" parses as 5 and gives "0d5\n0x5".
                    Matcher bListener = Pattern.compile("^0b.*[0-1]+").matcher(s);
                    if (bListener.find()) {
                        String s3 = bListener.group().replace("0b", "");
                        int b = Integer.parseInt(s3, 2);
                        String x = Integer.toHexString(b);
                        str = "0d" + b + "\n0x" + x;
                    }
                }
            }
        } catch(NumberFormatException e) {
            // A failed parse only prints the stack trace; str stays null and the input falls
            // through to the suffix check.
            e.printStackTrace();
        }
        if (str != null) {
            resultType = 4;
            resultValue = str;
            return;
        }
        String fyResult = null;
        // Every " fy" occurrence is removed, not only the trailing one: "a fy b fy" becomes "a b".
        if (s.endsWith(" fy")) fyResult = s.replace(" fy", "");
        if (fyResult != null) {
            resultType = 5;
            resultValue = fyResult;
            return;
        }
        // Any other text gets 6 and leaves resultValue as it was.
        resultType = 6;
    }

    /**
     * Stores the trimmed text through saveOrUpdateHistory; blank or whitespace-only text is not
     * saved.
     */
    public void saveToHistory() {
        if (!getText().toString().trim().equals(""))
            searchManager.historyStore.saveOrUpdateHistory(new HistoryModel(getText().toString().trim()));
    }

    /**
     * Handles three cases: an empty query restores the idle layout, a whitespace-only query loads
     * history, and anything else builds the suggestion list section by section.
     */
    public final void updateSuggestions(String query){
        if (query.equals("")) {
            searchManager.loadFastPins(false);
            // When pinned is set, the app rows stay and the search-engine row is hidden; otherwise
            // the app and URL rows are hidden and the search row is shown.
            if (!quickViewManager.pinned) {
                quickViewManager.primaryAppRow.setVisibility(View.GONE);
                quickViewManager.secondaryAppRow.setVisibility(View.GONE);
                quickViewManager.urlRow.setVisibility(View.GONE);
                quickViewManager.showSearchRow();
            } else {
                quickViewManager.searchEngineRow.setVisibility(View.GONE);
                quickViewManager.showAppRows();
            }
            quickViewManager.searchRowVisible = false;
            quickViewManager.fab.setImageResource(R.drawable.ic_baseline_crop_free_24);
            quickViewManager.show(false);
        } else if (query.length()>0 && query.trim().equals("")) {
            searchManager.loadHistory(false);
        } else {
            quickViewManager.primaryAppRow.setVisibility(View.GONE);
            quickViewManager.secondaryAppRow.setVisibility(View.GONE);
            quickViewManager.urlRow.setVisibility(View.GONE);
            quickViewManager.showSearchRow();
            quickViewManager.searchRowVisible = true;
            quickViewManager.fab.setImageResource(R.drawable.ic_baseline_g_translate_24);
            quickViewManager.show(false);

            // Collects the sections in preference order; each section is built in its own subList
            // first, so it can be reordered alone before being appended.
            List<ItemKey> list = new ArrayList<>();
            // escape special characters for the LIKE queries
            String escapedQuery = query.replace("/", "//").replace("'", "''").replace("[", "/[").replace("]", "/]").replace("%", "/%")
                    .replace("&", "/&").replace("_", "/_").replace("(", "/(").replace(")", "/)");
            // Reads five preference slots, i = 0 to 4. Slot i is skipped when sugOrderIsCheck_i is
            // false (default true), and sugOrder_i names its section type (default code 7).
            // Sections appear in slot order.
            for (int i = 0; i <5; i++ ) {
                if (!searchManager.preferences.getBoolean("sugOrderIsCheck_" + i, true)) continue;
                List<ItemKey> subList = new ArrayList<>();
                switch (ItemType.fromCode(searchManager.preferences.getInt("sugOrder_" + i, 7))) {
                    case APPS:
                        // Merges three app lookups in a LinkedHashSet, so an entry found by
                        // several lookups is kept once (by equals and hashCode); the final order
                        // comes from appComparator.
                        if (searchManager.loadedSections[2]) {
                            Set<AppEntry> appSet = new LinkedHashSet<>(10);
                            List<AppEntry> appList1 = searchManager.appStore.searchByName(escapedQuery);
                            List<AppEntry> appList2 = searchManager.appStore.searchByPinyinInitials(escapedQuery);
                            List<AppEntry> appList3 = searchManager.appStore.searchByPinyin(escapedQuery);
                            for (AppEntry appEntry : appList1) {
                                // Name hits are all kept when there are fewer than 7; otherwise
                                // only those that DataManager.matches accepts are kept.
                                if (appList1.size()<7 || DataManager.matches(escapedQuery, appEntry.getName())) appSet.add(appEntry);
                            }
                            for (AppEntry appEntry : appList2) {
                                // Pinyin-initial hits are added while the set holds fewer than 7
                                // entries, and always once the query is longer than one character.
                                if (appSet.size()<7 || escapedQuery.length()>1) appSet.add(appEntry);
                            }
                            for (AppEntry appEntry : appList3) {
                                // Full-pinyin hits need a set under 7 or a query at least a third
                                // of the pinyin length (integer division): a 10-character pinyin
                                // needs 3 query characters.
                                if (appSet.size()<7 || escapedQuery.length()>=appEntry.getPinyin().length()/3) appSet.add(appEntry);
                            }
                            List<AppEntry> appList = new ArrayList<>(appSet);
                            appList.sort(SearchComparators.appComparator);
                            for (AppEntry appEntry : appList) {
                                subList.add(new ItemKey(appEntry.getId(), ItemType.APPS));
                            }
                        }
                        break;
                    case HISTORY:
                        if (searchManager.loadedSections[1]) {
                            // Keyed on content, so rows with equal content collapse to the first
                            // one added.
                            Set<HistoryModel> historySet = new TreeSet<>(Comparator.comparing(HistoryModel::getContent));
                            List<HistoryModel> historyResult;
                            try {
                                Where where = searchManager.historyStore.dao.queryBuilder().where();
                                where.like("content", "%" + escapedQuery + "%");
                                historyResult = where.query();
                            } catch (SQLException e) {
                                // A query failure yields the emptyListOnError result instead of
                                // aborting the whole suggestion build.
                                historyResult = SqlErrorUtil.emptyListOnError(e);
                            }
                            historySet.addAll(historyResult);
                            List<HistoryModel> historyList = new ArrayList<>(historySet);
                            // Sorted by id ascending and then reversed, so ids 3, 9, 5 appear as
                            // 9, 5, 3; the reverse only touches this section because subList is
                            // fresh for each slot.
                            historyList.sort(Comparator.comparingInt(HistoryModel::getId));
                            for (HistoryModel historyInput : historyList) {
                                subList.add(new ItemKey(historyInput.getId(), ItemType.HISTORY));
                            }
                            Collections.reverse(subList);
                        }
                        break;
                    case CONTACT:
                        if (searchManager.loadedSections[5]) {
                            Set<ContactEntry> personSet = new LinkedHashSet<>(10);
                            List<ContactEntry> personList1 = searchManager.contactStore.searchByName(escapedQuery);
                            List<ContactEntry> personList2 = searchManager.contactStore.searchByPinyinInitials(escapedQuery);
                            List<ContactEntry> personList3 = searchManager.contactStore.searchByPinyin(escapedQuery);
                            List<ContactEntry> personList4 = null;
                            // Digits-only queries also search through searchContacts; otherwise
                            // personList4 stays null.
                            Matcher matcher = Pattern.compile("[0-9]*").matcher(escapedQuery);
                            if (matcher.matches()) {
                                personList4 = searchManager.contactStore.searchContacts(escapedQuery);
                            }
                            for (ContactEntry contactEntry : personList1) {
                                // Uses the same three admission rules as the app section.
                                if (personList1.size()<7 || DataManager.matches(escapedQuery, contactEntry.getName())) personSet.add(contactEntry);
                            }
                            for (ContactEntry contactEntry : personList2) {
                                if (personSet.size()<7 || escapedQuery.length()>1) personSet.add(contactEntry);
                            }
                            for (ContactEntry contactEntry : personList3) {
                                if (personSet.size()<7 || escapedQuery.length()>=contactEntry.getPinyin().length()/3) personSet.add(contactEntry);
                            }
                            if (personList4 != null) {
                                for (ContactEntry contactEntry : personList4) {
                                    // searchContacts hits count only when the query has at least 3
                                    // characters, so "138" adds them but "13" does not.
                                    if (escapedQuery.length()>=3) personSet.add(contactEntry);
                                }
                            }
                            List<ContactEntry> personList = new ArrayList<>(personSet);
                            personList.sort(SearchComparators.contactComparator);
                            for (ContactEntry contactEntry : personList) {
                                subList.add(new ItemKey(contactEntry.getId(), ItemType.CONTACT));
                            }
                        }
                        break;
                    case FUNCTION:
                        if (searchManager.loadedSections[4]) {
                            Set<FunctionModel> functionSet = new LinkedHashSet<>(10);
                            List<FunctionModel> functionList1 = searchManager.functionStore.searchByName(escapedQuery);
                            List<FunctionModel> functionList2 = searchManager.functionStore.searchByPinyinInitials(escapedQuery);
                            List<FunctionModel> functionList3 = searchManager.functionStore.searchByPinyin(escapedQuery);
                            for (FunctionModel functionModel : functionList1) {
                                if (functionList1.size()<7 || (DataManager.matches(escapedQuery, functionModel.getName()))) functionSet.add(functionModel);
                            }
                            for (FunctionModel functionModel : functionList2) {
                                if (functionSet.size()<7 || escapedQuery.length()>1) functionSet.add(functionModel);
                            }
                            for (FunctionModel functionModel : functionList3) {
                                if (functionSet.size()<7 || escapedQuery.length()>=functionModel.getPinyin().length()/3) functionSet.add(functionModel);
                            }
                            List<FunctionModel> functionList = new ArrayList<>(functionSet);
                            // Collects each function's URL scheme so that shortcuts with the same
                            // intent URI are dropped below.
                            List<String> nameList = new ArrayList<>();
                            functionList.sort(SearchComparators.functionComparator);
                            for (FunctionModel functionModel : functionList) {
                                subList.add(new ItemKey(functionModel.getId(), ItemType.FUNCTION));
                                nameList.add(functionModel.getUrlScheme());
                            }
                            // Shortcuts are appended to the same subList after the functions, so
                            // they share the function section's slot.
                            if (searchManager.loadedSections[6]) {
                                Set<ShortcutModel> shortcutSet = new LinkedHashSet<>(10);
                                List<ShortcutModel> shortcutList1 = searchManager.shortcutStore.searchByName(escapedQuery);
                                List<ShortcutModel> shortcutList2;
                                try {
                                    Where where = searchManager.shortcutStore.dao.queryBuilder().where();
                                    where.like("appName", "%" + escapedQuery + "%");
                                    shortcutList2 = where.query();
                                } catch (SQLException e) {
                                    shortcutList2 = SqlErrorUtil.emptyListOnError(e);
                                }
                                List<ShortcutModel> shortcutList3 = searchManager.shortcutStore.searchByPinyinInitials(escapedQuery);
                                List<ShortcutModel> shortcutList4 = searchManager.shortcutStore.searchByPinyin(escapedQuery);
                                for (ShortcutModel shortcutModel : shortcutList1) {
                                    if (shortcutList1.size()<7 || (DataManager.matches(escapedQuery, shortcutModel.getName()))) shortcutSet.add(shortcutModel);
                                }
                                for (ShortcutModel shortcutModel : shortcutList2) {
                                    // appName hits use the same test as name hits, including the
                                    // size of shortcutList1 rather than the size of their own
                                    // list.
                                    if (shortcutList1.size()<7 || (DataManager.matches(escapedQuery, shortcutModel.getName()))) shortcutSet.add(shortcutModel);
                                }
                                for (ShortcutModel shortcutModel : shortcutList3) {
                                    if (shortcutSet.size()<7 || escapedQuery.length()>1) shortcutSet.add(shortcutModel);
                                }
                                for (ShortcutModel shortcutModel : shortcutList4) {
                                    if (shortcutSet.size()<7 || escapedQuery.length()>=shortcutModel.getPinyin().length()/3) shortcutSet.add(shortcutModel);
                                }
                                List<ShortcutModel> shortcutList = new ArrayList<>();
                                List<ShortcutModel> temp = new ArrayList<>(shortcutSet);
                                temp.sort(SearchComparators.shortcutComparator);
                                for (ShortcutModel shortcutModel : temp) {
                                    // Only shortcuts with getShow() true whose intent URI matches
                                    // no function's URL scheme are listed.
                                    if (shortcutModel.getShow() && !nameList.contains(shortcutModel.getIntentUri())) shortcutList.add(shortcutModel);
                                }
                                for (ShortcutModel shortcutModel : shortcutList) {
                                    subList.add(new ItemKey(shortcutModel.getId(), ItemType.SHORTCUT));
                                }
                            }
                        }
                        break;
                    case SEARCH_ENGINE:
                        // Uses the text after the last '-', which must be followed by at least
                        // one character. Example: "foo -gg" searches with "gg".
                        int index = escapedQuery.lastIndexOf("-");
                        if (index>-1 && index<escapedQuery.length()-1) {
                            String s = escapedQuery.substring(index+1);
                            Log.d("TAG", "keyEvent: "+s);
                            // Surrounding spaces are trimmed, so "foo - gg" still yields "gg".
                            String keyword = s.trim();
                            List<SearchEModel> siteList;
                            try {
                                Where where = searchManager.engineStore.dao.queryBuilder().where();
                                where.like("name", "%" + keyword + "%");
                                // combine the name and tag conditions with OR
                                where.or();
                                where.like("tag", keyword + "%");
                                siteList = where.query();
                            } catch (SQLException e) {
                                // On a query failure, the list from emptyListOnError is used
                                // instead.
                                siteList = SqlErrorUtil.emptyListOnError(e);
                            }
                            for (SearchEModel siteModel : siteList) {
                                subList.add(new ItemKey(siteModel.getId(), ItemType.SEARCH_ENGINE));
                            }
                        }
                        break;
                }
                // An unchecked slot, or a section whose loadedSections flag is unset, leaves
                // subList empty, so nothing is appended.
                list.addAll(subList);
            }
            // Drag and swipe are turned off while the list shows search results.
            searchManager.adapter.getDraggableModule().setDragEnabled(false);
            searchManager.adapter.getDraggableModule().setSwipeEnabled(false);
            // items gets a new list copied from the collected keys. DelayedInjectRunnable is then
            // queued on the main looper with the query, so it runs from the main thread's queue
            // rather than inside this call.
            searchManager.items = new ArrayList<>(list);
            new Handler(Looper.getMainLooper()).post(new DelayedInjectRunnable(searchManager, query));
        }
    }
}
