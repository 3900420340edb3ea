/*
 * Drives a card shown as a header over the search list, setting its title, icon and two side
 * buttons according to a display mode. The constructor finds the card's views and adds a fixed
 * spacer view to the host. updateHeader fills the card for the given mode and then shows it, hides
 * it, or leaves the result to a TranslationCallback that arrives later. showHeader and hideHeader
 * attach and detach the card and keep the visible flag.
 */
package app.data;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.evrorio.searchEVO.R;
import com.evrorio.searchEVO.View.SearchBox;

import app.appmanager.ActivityUtils;
import app.appmanager.BitmapUtils;
import app.appmanager.GoogleTranslator;
import query.QueryClassifier;

public class HeaderView {

    public final SearchResultList host;
    public final CardView card;

    public final TextView titleText;
    public final ImageFilterView icon;
    public final ImageFilterView leftButtons;
    public final ImageFilterView rightButtons;

    /**
     * Last mode passed to updateHeader.
     */
    public int mode;
    public boolean visible;
    /**
     * One-shot flag that is cleared by the next showHeader after it plays the fade.
     */
    public boolean animateShow;

    public HeaderView(SearchResultList util, CardView card) {
        this.card = card;
        this.host = util;

        this.titleText = card.findViewById(R.id.headContentTV);
        this.icon = card.findViewById(R.id.headIconIV);
        this.leftButtons = card.findViewById(R.id.buttonsContainerLl1);
        this.rightButtons = card.findViewById(R.id.buttonsContainerLl2);

        // The corner radius comes from a shared static value in ActivityUtils.
        card.setRadius(ActivityUtils.cardCornerRadius);

        // 列表顶部 35dp 高的占位视图
        var margin = new View(card.getContext());
        var params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.height = BitmapUtils.dpToPx(card.getContext(), 35);
        margin.setLayoutParams(params);
        // The spacer is a separate header view from the card, so hideHeader leaves it in place.
        util.addHeaderView(margin, -1, LinearLayout.VERTICAL);
    }

    public void hideHeader() {
        visible = false;
        // Only the card is detached; its own visibility is not changed here.
        host.removeHeaderView(card);
    }

    public final void showHeader() {
        visible = true;
        // The card goes into header slot 1, and showHeader then makes it visible in case it was
        // hidden before.
        host.setHeaderView(card, 1);
        card.setVisibility(View.VISIBLE);
        if (animateShow) {
            animateShow = false;
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            // 250 ms fade from transparent to opaque.
            anim.setDuration(250);
            card.startAnimation(anim);
        }
    }

    public void updateHeader(String clip, int mode) {
        this.mode = mode;
        // 按显示模式的序号分支
        switch (QueryClassifier.ordinal(mode)) {
            case 2: {
                titleText.setText(R.string.headViewText1);
                icon.setImageResource(R.drawable.ic_add);
                leftButtons.setVisibility(View.GONE);
                rightButtons.setVisibility(View.GONE);
                break;
            }
            case 3: {
                titleText.setText(R.string.headViewText2);
                icon.setImageResource(R.drawable.ic_add);
                leftButtons.setVisibility(View.GONE);
                rightButtons.setVisibility(View.GONE);
                break;
            }
            case 1:
                titleText.setText(R.string.headViewText3);
                icon.setImageResource(R.drawable.ic_baseline_clear_all_24);
                leftButtons.setVisibility(View.GONE);
                rightButtons.setVisibility(View.GONE);
                break;
            case 0: {
                // In clipboard mode the passed clip text becomes the title.
                titleText.setText(clip);
                icon.setImageResource(R.drawable.ic_clipboard);
                leftButtons.setImageResource(R.drawable.ic_flag_add);
                rightButtons.setImageResource(R.drawable.ic_participle);
                leftButtons.setVisibility(View.VISIBLE);
                rightButtons.setVisibility(View.VISIBLE);
                // Only this mode sets content descriptions, since it is the only one that shows
                // both buttons.
                leftButtons.setContentDescription(card.getContext()
                        .getString(R.string.headViewText_fastpin_b1_dec));
                rightButtons.setContentDescription(card.getContext()
                        .getString(R.string.headViewText_fastpin_b2_dec));
                break;
            }
            case 4: {
                // Branches on the detected result type. Cases 0 to 3 all hide the left button and
                // show the right one with the copy icon.
                switch (QueryClassifier.ordinal(SearchBox.resultType)) {
                    case 2: {
                        titleText.setText(SearchBox.resultValue);
                        icon.setImageResource(R.drawable.ic_math);
                        leftButtons.setVisibility(View.GONE);
                        rightButtons.setImageResource(R.drawable.ic_baseline_content_copy_24);
                        rightButtons.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 1: {
                        titleText.setText(SearchBox.resultValue);
                        icon.setImageResource(R.drawable.ic_baseline_insert_link_24);
                        leftButtons.setVisibility(View.GONE);
                        rightButtons.setImageResource(R.drawable.ic_baseline_content_copy_24);
                        rightButtons.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 0: {
                        titleText.setText(SearchBox.resultValue);
                        icon.setImageResource(R.drawable.ic_baseline_local_phone_24);
                        leftButtons.setVisibility(View.GONE);
                        rightButtons.setImageResource(R.drawable.ic_baseline_content_copy_24);
                        rightButtons.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 3: {
                        titleText.setText(SearchBox.resultValue);
                        icon.setImageResource(R.drawable.ic_base);
                        leftButtons.setVisibility(View.GONE);
                        rightButtons.setImageResource(R.drawable.ic_baseline_content_copy_24);
                        rightButtons.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 4: {
                        // 翻译
                        String word = SearchBox.resultValue;
                        // The card is filled later through TranslationCallback, so this branch
                        // returns without showing it.
                        GoogleTranslator.translate(
                                word,
                                GoogleTranslator.detectLanguage(word),
                                new TranslationCallback(this)
                        );
                        return;
                    }
                    case 5:
                        // Result type 5 takes the card down instead of showing it.
                        hideHeader();
                        return;
                    default:
                        return;
                }
                // The result cases show the card here and return, so the showHeader at the end of
                // the method runs only for modes 0 to 3.
                showHeader();
                return;
            }
            default:
                return;
        }
        showHeader();
    }
}
