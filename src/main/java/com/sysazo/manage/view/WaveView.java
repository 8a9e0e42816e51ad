/*
 * Builds, once per size, a bitmap of two offset sine waves and uses it as a BitmapShader to fill a
 * circle or a square. Each draw sets the shader's local matrix from three ratios. Changing the
 * amplitude, the water level or the horizontal shift therefore needs only an invalidate and no new
 * bitmap. The setters skip the invalidate when the value is unchanged, and the view draws nothing
 * until it has a non-zero size.
 */
package com.sysazo.manage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波纹视图：用一张画有两道正弦波的位图做BitmapShader填充圆形或方形，
 * 通过矩阵平移、缩放位图来表现水位、波浪横移和振幅，属性由WaveHelper做动画。
 */
public class WaveView extends View {

    /**
     * 外形：圆形或方形
     */
    public enum ShapeType {
        CIRCLE, SQUARE
    }

    // 位图中波浪的原始值：振幅为高度的5%，水位在一半高度，一个波长等于宽度
    private static final float DEFAULT_AMPLITUDE_RATIO = 0.05f;
    private static final float DEFAULT_WATER_LEVEL_RATIO = 0.5f;
    private static final int BEHIND_WAVE_COLOR = Color.parseColor("#400dab7b");
    private static final int FRONT_WAVE_COLOR = Color.parseColor("#800dab7b");

    private BitmapShader mWaveShader;
    private Matrix mShaderMatrix;
    private Paint mViewPaint;
    private Paint mBorderPaint;

    // 振幅占高度的比例
    private float mAmplitudeRatio = DEFAULT_AMPLITUDE_RATIO;
    // 水位占高度的比例，0为空，1为满
    private float mWaterLevelRatio = DEFAULT_WATER_LEVEL_RATIO;
    // 波浪横移占一个波长的比例
    private float mWaveShiftRatio = 0f;

    private ShapeType mShapeType = ShapeType.CIRCLE;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShaderMatrix = new Matrix();
        mViewPaint = new Paint();
        mViewPaint.setAntiAlias(true);
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(0);
    }

    /**
     * 设置边框宽度（像素）和颜色，宽度为0时不画边框
     */
    public void setBorder(int width, int color) {
        mBorderPaint.setColor(color);
        mBorderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    /**
     * 振幅占高度的比例（WaveHelper动画属性 amplitudeRatio）
     */
    public void setAmplitudeRatio(float amplitudeRatio) {
        if (mAmplitudeRatio != amplitudeRatio) {
            mAmplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    /**
     * 水位占高度的比例（WaveHelper动画属性 waterLevelRatio）
     */
    public void setWaterLevelRatio(float waterLevelRatio) {
        if (mWaterLevelRatio != waterLevelRatio) {
            mWaterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    /**
     * 波浪横移占一个波长的比例（WaveHelper动画属性 waveShiftRatio）
     */
    public void setWaveShiftRatio(float waveShiftRatio) {
        if (mWaveShiftRatio != waveShiftRatio) {
            mWaveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size would make createBitmap throw, so the shader is dropped instead and onDraw
        // returns early.
        if (w > 0 && h > 0) {
            createShader(w, h);
        } else {
            mWaveShader = null;
            mViewPaint.setShader(null);
        }
    }

    /**
     * 画出一个宽度周期的两道正弦波（后面一道浅色，前面一道错开四分之一波长）作为填充位图
     */
    private void createShader(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint wavePaint = new Paint();
        wavePaint.setStrokeWidth(2);
        wavePaint.setAntiAlias(true);

        float amplitude = height * DEFAULT_AMPLITUDE_RATIO;
        float waterLevel = height * DEFAULT_WATER_LEVEL_RATIO;
        // omega makes one full sine period span the width, so the pattern tiles without seams
        // under REPEAT. For example, width 200 gives about 0.0314 per pixel.
        double omega = 2.0 * Math.PI / width;
        float[] waveY = new float[width];

        wavePaint.setColor(BEHIND_WAVE_COLOR);
        for (int x = 0; x < width; x++) {
            // Each column is filled from the wave down to the bottom edge, so the whole area under
            // the curve is water.
            waveY[x] = (float) (waterLevel + amplitude * Math.sin(x * omega));
            canvas.drawLine(x, waveY[x], x, height, wavePaint);
        }

        wavePaint.setColor(FRONT_WAVE_COLOR);
        // The front wave reads the back wave's heights a quarter width ahead; for example, width
        // 200 makes column 0 use waveY[50]. The modulo wraps the index past the end.
        int shift = width / 4;
        for (int x = 0; x < width; x++) {
            canvas.drawLine(x, waveY[(x + shift) % width], x, height, wavePaint);
        }

        // 横向重复以便平移，纵向拉伸边缘
        mWaveShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        mViewPaint.setShader(mWaveShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mWaveShader == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // 以原始水位线为基准缩放振幅，再横移波浪、把水位线移到当前水位
        mShaderMatrix.setScale(1f, mAmplitudeRatio / DEFAULT_AMPLITUDE_RATIO, 0, height * DEFAULT_WATER_LEVEL_RATIO);
        // Scaling about the drawn water line keeps that line fixed while stretching the waves; a
        // ratio of 0.1 against the drawn 0.05 doubles them. On a 200 by 200 view, a shift of 0.25
        // then moves the pattern 50 px, and level 0.7 moves it by (0.5-0.7)*200 = -40 px, which is
        // upward.
        mShaderMatrix.postTranslate(mWaveShiftRatio * width, (DEFAULT_WATER_LEVEL_RATIO - mWaterLevelRatio) * height);
        mWaveShader.setLocalMatrix(mShaderMatrix);

        float borderWidth = mBorderPaint.getStrokeWidth();
        switch (mShapeType) {
            case CIRCLE:
                float cx = width / 2f;
                float cy = height / 2f;
                if (borderWidth > 0) {
                    // The stroke is centred on its path, so a radius of (size - border)/2 puts its
                    // outer edge on the view edge. The fill radius of size/2 - border then reaches
                    // exactly to the stroke's inner edge; for example, size 200 and border 10 give
                    // a stroke covering 90 to 100 and a fill of 90.
                    canvas.drawCircle(cx, cy, (Math.min(width, height) - borderWidth) / 2f, mBorderPaint);
                }
                canvas.drawCircle(cx, cy, Math.min(width, height) / 2f - borderWidth, mViewPaint);
                break;
            case SQUARE:
                if (borderWidth > 0) {
                    // Same rule as for the circle: the stroke rectangle is inset by half the
                    // border, so the fill, inset by a full border, meets its inner edge.
                    canvas.drawRect(borderWidth / 2f, borderWidth / 2f, width - borderWidth / 2f,
                            height - borderWidth / 2f, mBorderPaint);
                }
                canvas.drawRect(borderWidth, borderWidth, width - borderWidth, height - borderWidth, mViewPaint);
                break;
        }
    }
}
