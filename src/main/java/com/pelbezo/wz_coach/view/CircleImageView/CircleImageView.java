/*
 * Replaces the ImageView drawing with a circle filled by the picture: onDraw gets a bitmap from
 * the current drawable, scales it so its shorter side spans the circle, centres it on the content
 * area and paints the circle with a bitmap shader. super.onDraw is never called, so the
 * ImageView's scale type and image matrix do not affect the result.
 */
package com.pelbezo.wz_coach.view.CircleImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: draws its picture centre-cropped and clipped to a circle.
 */
public class CircleImageView extends ImageView {
    /**
     * Reused across draws; only its shader is replaced each time.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        // No drawable, or one that cannot be turned into a bitmap, leaves the view blank.
        if (bitmap == null) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Centre-crop: the shorter side of the bitmap fills the circle's diameter.
        float scale = (radius * 2f) / Math.min(bitmap.getWidth(), bitmap.getHeight());
        // E.g. a 100x80 content area without padding gives radius 40 and centre (50,40); a 200x100
        // bitmap scales by 80/100 = 0.8 to 160x80 and is shifted by (50-80, 40-40) = (-30, 0), so
        // the circle shows the middle of the wide picture.
        matrix.setScale(scale, scale);
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, as a plain colour does, and fall back to
        // the view's size; before layout both are 0 and nothing is drawn.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        // Other drawable types are rendered into a new ARGB_8888 bitmap on each call.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
