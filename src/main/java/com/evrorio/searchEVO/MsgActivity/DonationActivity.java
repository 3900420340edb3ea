/*
 * Builds two 600-pixel QR bitmaps, each in its own color, and shows one at a time in a single
 * image view. The second bitmap and its label are shown first, and the two buttons pass
 * DonationClickListener the text view, the image view, one bitmap and an index, so a tap can
 * switch what is displayed.
 */
package com.evrorio.searchEVO.MsgActivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorio.searchEVO.R;

import com.king.zxing.util.CodeUtils;

import app.info.DonationClickListener;

public class DonationActivity extends AppCompatActivity {
    public static final int defaultCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);
        // 创建二维码
        Bitmap wechatBitmap = CodeUtils.createQRCode("wxp://placeholder_payment_code", 600, getColor(R.color.wechat));
        Bitmap alipayBitmap = CodeUtils.createQRCode("https://qr.alipay.com/placeholder_payment_code", 600, getColor(R.color.alipay));
        ImageFilterView imageView = findViewById(R.id.donationQR);
        imageView.setVisibility(View.GONE);
        AppCompatTextView textView = findViewById(R.id.donationQR_msg);
        textView.setText("通过支付宝\nAlex(*某某)");
        imageView.setImageBitmap(alipayBitmap);
        imageView.setVisibility(View.VISIBLE);
        // Button响应事件
        findViewById(R.id.weChatBt).setOnClickListener(new DonationClickListener(textView, imageView, wechatBitmap, 0));
        findViewById(R.id.alipayBt).setOnClickListener(new DonationClickListener(textView, imageView, alipayBitmap, 1));
    }
}
