/*
 * Shows one image, given as the "show_image_url" extra, full screen in a PhotoView through the
 * SDK's image loader. Tapping the back view or the image closes the activity. The loading and
 * failure placeholders are screen-sized bitmaps with centered white text.
 */
package com.jd.feedback;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.jd.feedback.util.DisplayUtils;

public class PhotoViewActivity extends AppCompatActivity {
    private PhotoView photoView;
    private String imageUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        imageUrl = getIntent().getStringExtra("show_image_url");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        photoView = findViewById(R.id.image);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bitmap loadingBmp = createTextBitmap(getResources().getString(R.string.text_loading));
        Bitmap failureBmp = createTextBitmap(getResources().getString(R.string.text_load_failed));
        // Without the extra, nothing is loaded and the PhotoView stays empty.
        if (imageUrl != null) {
            FeedbackSDK.getImageLoader().load(photoView, imageUrl, new BitmapDrawable(loadingBmp), new BitmapDrawable(failureBmp), "fit_center");
        }
    }

    /**
     * Draws the text roughly centered. On a 1080x1920 screen with text bounds of 200x40, x is
     * (1080-200)/2 = 440 and the baseline y is 960+20 = 980. Each bitmap is ARGB_8888 at full
     * screen size, 1080*1920*4 = 8,294,400 bytes on that screen, and two are made per launch.
     */
    private Bitmap createTextBitmap(String text) {
        Paint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DisplayUtils.getTextSize(this));
        paint.setColor(getResources().getColor(android.R.color.white));
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, (metrics.widthPixels - textBounds.width()) / 2, metrics.heightPixels / 2 + textBounds.height() / 2, paint);
        canvas.save();
        canvas.restore();

        return bitmap;
    }
}
