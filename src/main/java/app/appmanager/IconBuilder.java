/*
 * Produces an icon bitmap from one of several sources and writes it to disk: a first character
 * drawn on a random-coloured circle, a picked image Uri, an installed app's icon, or an icon-pack
 * icon. Each loader fills bitmap or drawable and sets iconType to match, and saveIcon reads
 * iconType to pick which one to save. Loaders return this, so calls chain, as in new
 * IconBuilder(ctx).loadAppIcon(pkg).saveIcon(). A failed load shows a toast and leaves the earlier
 * state as it was.
 */
package app.appmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.evrorio.searchEVO.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IconBuilder{
    /**
     * The starting value 3 matches neither branch of saveIcon, so saving before any successful
     * load writes nothing.
     */
    public int iconType = 3;// 1:bitmap  2:Drawable
    public Context context;
    public Bitmap bitmap;
    public Drawable drawable;
    public String savePath;

    public void saveIcon() {
        // A generated path is stored in savePath, so later saves on the same builder overwrite the
        // same file.
        if(savePath == null){
            savePath = generateFilePath();
        }
        if(1 == iconType){
            FileUtil.saveBitmap(bitmap,savePath,100);
        }else if(2 == iconType){
            // The drawable is rasterised at its intrinsic size on every save.
            FileUtil.saveBitmap(drawableToBitmap(drawable),savePath,100);
        }
    }

    /**
     * 生成文字icon
     * @param name 需要生成的文本内容
     */
    public IconBuilder createTextIcon(@NonNull String name){
        // An empty name leaves the builder unchanged.
        if(name.length() > 0){
            Character n = name.charAt(0); // 获取第一个字符
            int txtSize = BitmapUtils.dpToPx(context, 26);
            int rdius = BitmapUtils.dpToPx(context, 10);
            // size is the circle's radius and the canvas is 2*size square. At density 2, txtSize
            // is 52 px, rdius is 20 px and size is 36, giving a 72 px bitmap.
            int size = (txtSize + rdius) / 2;
            Bitmap icon = Bitmap.createBitmap(size*2, size*2, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(icon);
            // 小圆背景画笔
            Paint paint = new Paint();
            Random rand=new Random();
            // Each channel is below 200, so the circle is never close to white and the white glyph
            // stays visible.
            int red = rand.nextInt(200);
            int green = rand.nextInt(200);
            int blue = rand.nextInt(200);
            paint.setColor(Color.rgb(red, green, blue));
            canvas.drawCircle(size, size, size,paint);
            // 文字画笔
            Paint mTxtPaint = new Paint();
            mTxtPaint.setColor(Color.WHITE);
            mTxtPaint.setTextSize(txtSize);
            Paint.FontMetrics fontMetrics = mTxtPaint.getFontMetrics();
            float boottom = fontMetrics.bottom;
            float top = fontMetrics.top;
            // top is negative, so the baseline is size minus half the line height plus |top|,
            // which centres the font's line box on the circle's middle.
            float baseLineY  = size - (boottom - top) / 2 - top;
            // 字母和数字向右偏移
            int txtStart = size - txtSize / 2;
            String pattern = "^[a-zA-Z0-9]+$";
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(n.toString());
            if(m.matches()){
                txtStart += BitmapUtils.dpToPx(context, 5);
            }
            canvas.drawText(n.toString(), txtStart, baseLineY, mTxtPaint);
            bitmap = icon;
            iconType = 1;
        }
        return this;
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // ARGB_8888 is used when the drawable has any transparency and RGB_565 when it is opaque.
        // createBitmap rejects non-positive sizes, so a drawable that reports no intrinsic size
        // (-1) cannot be converted.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE
                        ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 将uri解析为图像(bitmap)
     * @param selectedImage 用户选择的图片的uri
     */
    public IconBuilder loadFromUri(Uri selectedImage) {
        Bitmap bitmap = null;
        Bitmap bm;
        Context context = this.context;
        BitmapFactory.Options ops = new BitmapFactory.Options();
        // The first pass decodes bounds only, filling outWidth and outHeight without allocating
        // pixels.
        ops.inJustDecodeBounds = true;
        // 只读取图片尺寸
        InputStream stream = null;
        if (selectedImage != null) {
            String scheme = selectedImage.getScheme();
            if ("content".equals(scheme) || "file".equals(scheme)) {
                try {
                    stream = context.getContentResolver().openInputStream(selectedImage);
                    BitmapFactory.decodeStream(stream, null, ops);
                } catch (Exception ex) {
                    Log.w("resolveUri", "Unable to open content: " + selectedImage, ex);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ex) {
                            Log.w("resolveUri", "Unable to close content: " + selectedImage, ex);
                        }
                    }
                }
            } else {
                Log.w("resolveUri", "Unable to close content: " + selectedImage);
            }
        }
        int rate = 1;
        int bwidth = 100;
        int bheight = 100;
        // rate grows by 1 until both sampled sides are at most 140 px. For a 1000×600 image,
        // 1000/7 = 142 is still too big and 1000/8 = 125 fits, so rate becomes 8. If the bounds
        // pass failed, the sizes are not positive and rate stays 1.
        for (int i = 0; i < Integer.MAX_VALUE; ++i) {
            // 采样后的宽高不超过理想大小的1.4倍
            if (ops.outWidth / rate > bwidth * 1.4 || ops.outHeight / rate > bheight * 1.4) {
                rate = rate + 1;
            } else {
                break;
            }
        }
        ops.inJustDecodeBounds = false;
        // BitmapFactory rounds inSampleSize down to a power of two, so a rate of 8 is used as 8
        // but a rate of 7 decodes at 4.
        ops.inSampleSize = rate;
        // RGB_565 uses 2 bytes per pixel and drops transparency.
        ops.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            // A new stream is opened here because the bounds pass consumed and closed the first
            // one.
            bm = BitmapUtils.decodeUri(context, selectedImage, ops);
            bitmap = bm;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if ( bitmap == null ) {
            UiUtils.showToast(this.context,R.string.icon_file_utils_img_get_fail);
        } else {
            this.bitmap = bitmap;
            this.iconType = 1;
        }
        return this;
    }

    public IconBuilder(Context context){
        this.context = context;
    }

    // 生成icon的保存路径
    public String generateFilePath(){
        File cacheDir = context.getExternalFilesDir(null);
        // The millisecond timestamp gives each generated name its own value. No file extension is
        // added.
        return cacheDir + File.separator + "saveIcon-" + System.currentTimeMillis();
    }

    public IconBuilder loadAppIcon(@NonNull String packageName) {
        Drawable icon = AppUtils.getAppIcon(context, packageName);
        if( icon == null ){
            UiUtils.showToast(context,R.string.icon_file_utils_app_get_icon_fail);
        } else {
            drawable = icon;
            iconType = 2;
        }
        return this;
    }


    public IconBuilder loadIconPackIcon(@NonNull String appName,@NonNull String packName) {
        // A new resolver and loader are built on each call, so the pack's appfilter is parsed
        // again every time. appName is passed as the componentName argument, which getIcon
        // resolves as a package name.
        IconPackResolver.IconPackLoader iconPackLoader = new IconPackResolver(context)
                .forPackage(packName);
        Drawable icon =  iconPackLoader.getIcon(appName, null);
        if( icon == null ){
            UiUtils.showToast(context,R.string.icon_file_utils_iconPack_not_adaptation);
        } else {
            drawable = icon;
            iconType = 2;
        }
        return this;
    }

}
