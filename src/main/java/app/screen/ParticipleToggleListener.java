/*
 * Reacts to switch changes on the word-splitting screen. Kinds 0 to 3 each own one of the
 * activity's patterns (Chinese, English, symbol, number). Checking a switch removes its pattern
 * from filterPatterns and unchecking adds it, after which refreshWords rebuilds the words. The
 * SharedPreferences constructor sets kind 4, which the default branch handles by saving the
 * checked state.
 */
package app.screen;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.evrorio.searchEVO.ScreenContent.ParticipleActivity;

import java.util.List;
import java.util.regex.Pattern;

public final class ParticipleToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Kinds 0–3 come from the activity constructor and kind 4 from the preferences constructor.
     */
    public final int kind;
    /**
     * Each branch casts this field back to the type it needs, so a kind must be paired with the
     * matching owner or a ClassCastException is thrown.
     */
    public final Object owner;

    public ParticipleToggleListener(ParticipleActivity participleActivity, int kind) {
        this.kind = kind;
        this.owner = participleActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        List<Pattern> list;
        Pattern pattern;

        switch (kind) {
            default: {
                SharedPreferences sharedPreferences = (SharedPreferences) owner;

                // apply() saves the flag asynchronously, so the switch handler does not wait for
                // disk.
                sharedPreferences.edit().putBoolean("ocr_api_baidu_isAccurate", checked).apply();
                return;
            }
            case 0: {
                ParticipleActivity participleActivity = (ParticipleActivity) owner;
                list = participleActivity.filterPatterns;
                pattern = participleActivity.chinesePattern;
                if (checked) {
                    // remove drops only the first equal entry and add always appends, so the list
                    // holds the pattern once only while checks and unchecks alternate from its
                    // starting state.
                    list.remove(pattern);
                } else {
                    list.add(pattern);
                }
                // Runs after the list changes, so the rebuilt words follow the new set of
                // patterns.
                participleActivity.refreshWords();
                return;
            }
            case 1: {
                ParticipleActivity participleActivity = (ParticipleActivity) owner;
                list = participleActivity.filterPatterns;
                pattern = participleActivity.englishPattern;
                if (checked) {
                    // Same toggle as kind 0, applied to the English pattern.
                    list.remove(pattern);
                } else {
                    list.add(pattern);
                }
                participleActivity.refreshWords();
                return;
            }
            case 2: {
                ParticipleActivity participleActivity = (ParticipleActivity) owner;
                list = participleActivity.filterPatterns;
                pattern = participleActivity.symbolPattern;
                if (checked) {
                    list.remove(pattern);
                } else {
                    // Same toggle, applied to the symbol pattern.
                    list.add(pattern);
                }
                participleActivity.refreshWords();
                return;
            }
            case 3: {
                ParticipleActivity participleActivity = (ParticipleActivity) owner;
                list = participleActivity.filterPatterns;
                pattern = participleActivity.numberPattern;
                if (checked) {
                    list.remove(pattern);
                } else {
                    // Same toggle, applied to the number pattern.
                    list.add(pattern);
                }
                participleActivity.refreshWords();
                return;
            }
        }
    }

    public ParticipleToggleListener(SharedPreferences sharedPreferences) {
        this.kind = 4;
        this.owner = sharedPreferences;
    }
}
