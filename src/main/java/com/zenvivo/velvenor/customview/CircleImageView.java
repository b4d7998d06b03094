/*
 * Shows its image as a circle: onMeasure forces a square sized by the smaller measured side and
 * stores half of it as radius, and onDraw paints a bitmap image through a scaled shader into a
 * circle of that radius, falling back to normal ImageView drawing for any other drawable.
 */
package com.zenvivo.velvenor.customview;

import android.annotation.SuppressLint;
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

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {
    public Paint paint;
    public float scale;
    public int radius;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        paint = new Paint();
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            // Scales the bitmap so its shorter side equals the diameter; with radius 50 and a 200
            // x 300 bitmap, scale is 0.5 and the circle shows the top 100 x 100 of the scaled 100
            // x 150 image.
            scale = radius * 2.0f / Math.min(bitmap.getHeight(), bitmap.getWidth());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            bitmapShader.setLocalMatrix(matrix);
            paint.setShader(bitmapShader);

            // The circle is centred at (radius, radius), measured from the view's top-left corner
            // rather than from the padding.
            canvas.drawCircle(radius, radius, radius, paint);
        }
        else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int min = Math.min(width, height);
        radius = min / 2;
        setMeasuredDimension(min, min);
    }
}
