/*
 * Click handler for the donation screen that works in two modes sharing three untyped fields. When
 * it is built with a text view, an image view and a bitmap, kinds 0 and 1 write a caption and show
 * the bitmap in the image view. When it is built with a view holder, a provider adapter and an
 * item provider, it maps the clicked row to a data index and forwards the click to the item
 * provider. The kind alone decides which casts onClick applies to the fields.
 */
package app.info;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evrorio.searchEVO.MsgActivity.DonationActivity;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import kotlin.jvm.internal.Intrinsics;

public final class DonationClickListener implements View.OnClickListener {
    // 0 and 1: show a donation QR code; 2: item click in a provider adapter
    public final int kind;
    /**
     * Typed as Object so both constructors can share them; their real types depend on the
     * constructor used, and a kind that does not match throws ClassCastException in onClick.
     */
    public final Object holder, owner, provider;

    /**
     * Accepts any kind, but only 0 and 1 fit these argument types; any other value reaches the
     * adapter branch and fails on its casts.
     */
    public DonationClickListener(AppCompatTextView textView, ImageFilterView imageView, Bitmap
            QRCodeViewWeChat, int kind) {
        this.kind = kind;
        this.holder = textView;
        this.owner = imageView;
        this.provider = QRCodeViewWeChat;
    }

    public DonationClickListener(BaseViewHolder viewHolder, BaseProviderMultiAdapter adapter, BaseItemProvider provider) {
        this.kind = 2;
        this.holder = viewHolder;
        this.owner = adapter;
        this.provider = provider;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0 -> {
                TextView textView = (AppCompatTextView) this.holder;
                ImageFilterView imageFilterView = ((ImageFilterView) this.owner);
                Bitmap bitmap = (Bitmap) this.provider;
                int defaultCode = DonationActivity.defaultCode;
                // Overwrites the caption with a fixed two-line label for this payment channel.
                textView.setText("通过微信\nDemo_K(**明)");
                imageFilterView.setImageBitmap(bitmap);
                imageFilterView.setVisibility(View.VISIBLE);
            }
            case 1 -> {
                TextView textView = (AppCompatTextView) this.holder;
                ImageFilterView imageFilterView = ((ImageFilterView) this.owner);
                Bitmap bitmap = (Bitmap) this.provider;
                int defaultCode = DonationActivity.defaultCode;
                textView.setText("通过支付宝\nRiver(*晓明)");
                imageFilterView.setImageBitmap(bitmap);
                imageFilterView.setVisibility(View.VISIBLE);
            }
            default -> {
                BaseViewHolder viewHolder = ((BaseViewHolder)
                        this.holder);
                BaseQuickAdapter adapter = ((BaseProviderMultiAdapter) this.owner);
                BaseItemProvider itemProvider = ((BaseItemProvider)
                        this.provider);
                // Each check throws at once on a null value, before any position lookup.
                Intrinsics.checkNotNullParameter(viewHolder, "$viewHolder");
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(itemProvider, "$provider");
                int position2 =
                        viewHolder.getAdapterPosition();
                // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder has no
                // bound position, for example while it is being removed, and the click is then
                // ignored.
                if (position2 != -1) {
                    // skip the header row, if there is one
                    int position3 = position2 - (adapter.hasHeaderLayout() ? 1 : 0);

                    Intrinsics.checkNotNullExpressionValue(v, "v");
                    // Example: with a header, adapter position 3 becomes data index 2, and that
                    // item is passed to the provider with the holder, the clicked view and the
                    // index.
                    itemProvider.onClick(viewHolder, v, adapter.getData().get(position3), position3);
                }
            }
        }
    }
}
