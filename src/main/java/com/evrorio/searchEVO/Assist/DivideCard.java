/*
 * Shows a word list as selectable tags in a TagFlowLayout, hiding words that wholly match any
 * chosen character-category pattern. Callers set the words, add or remove category filters, then
 * call refreshAdapter to rebuild the adapter from the filtered list. getSelectedWords maps the
 * flow layout's selected positions back onto visibleWords, so that list must match the adapter
 * currently shown.
 */
package com.evrorio.searchEVO.Assist;

import app.flow.assist.divide.WordTagAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evrorio.searchEVO.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class DivideCard extends LinearLayout {
    /**
     * Adding a category twice stores its pattern twice; removeFilter drops one occurrence per
     * call.
     */
    public final List<Pattern> filterPatterns; //存放过滤patern
    public List<String> words;
    public List<String> visibleWords;
    public final TagFlowLayout flowLayout;
    public final Context context;

    /**
     * Each pattern is checked with matches(), so it must cover the whole word: "abc" matches
     * englishPattern, but "abc1" matches neither EN nor NUMBER.
     */
    public Pattern chinesePattern = Pattern.compile("^[\\u4e00-\\u9fa5]*$"), //只匹配中文字符
            englishPattern = Pattern.compile("^[A-Za-z]+$"), //只匹配英文字符，包括大写和小写
            numberPattern = Pattern.compile("[0-9]*$"), //只匹配数字字符，不包括小数点和其他符号
            symbolPattern = Pattern.compile("^[`\\n~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& *（）——+|{}【】‘；：”“’。，、？|-]+$");//特殊符号

    public enum CharCategory {
        CN,
        EN,
        SYMBOL,
        NUMBER
    }

    public DivideCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.divider_tf, this);
        flowLayout = findViewById(R.id.ui_divide_flow);
        filterPatterns = new ArrayList<>();
    }

    public void refreshAdapter() {
        // With no filters, visibleWords is the same list object as words, not a copy; setWords
        // must come first because the filter branch iterates words.
        if (filterPatterns.size() == 0) {
            visibleWords = words;
        } else { //过滤并且然后set新的adapter
            visibleWords = new ArrayList<>();
            for (String word : words) {
                boolean visibility = false;
                // A word is hidden as soon as any one filter matches it, so the loop stops at the
                // first match.
                for (Pattern pattern : filterPatterns) {
                    visibility = pattern.matcher(word).matches();
                    if (visibility) {
                        break;
                    }
                }
                if (!visibility) {
                    visibleWords.add(word);
                }
            }

        }
        flowLayout.setAdapter(new WordTagAdapter(this, visibleWords));
    }

    /**
     * Filters only change the shown tags after the next refreshAdapter call.
     */
    public void addFilter(CharCategory category) {
        switch (category) {
            case CN:
                filterPatterns.add(chinesePattern);
                break;
            case EN:
                filterPatterns.add(englishPattern);
                break;
            case NUMBER:
                filterPatterns.add(numberPattern);
                break;
            case SYMBOL:
                filterPatterns.add(symbolPattern);
                break;
        }
    }

    public void removeFilter(CharCategory category) {
        switch (category) {
            case CN:
                filterPatterns.remove(chinesePattern);
                break;
            case EN:
                filterPatterns.remove(englishPattern);
                break;
            case NUMBER:
                filterPatterns.remove(numberPattern);
                break;
            case SYMBOL:
                filterPatterns.remove(symbolPattern);
                break;
        }
    }

    public String getSelectedWords() {
        StringBuilder selected = new StringBuilder("");
        // Selected ids are positions in visibleWords, and the matching words are joined with no
        // separator, in the set's iteration order.
        Set<Integer> selectedIds = flowLayout.getSelectedList();
        for (int id : selectedIds) {
            selected.append(visibleWords.get(id));
        }
        return selected.toString();
    }

    /**
     * Only the reference is stored; the display is unchanged until refreshAdapter runs.
     */
    public void setWords(List<String> words) {
        this.words = words;
    }


}
