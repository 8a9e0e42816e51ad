/*
 * Animates a WaveView with three property animators played together, which ObjectAnimator applies
 * through the view's waveShiftRatio, waterLevelRatio and amplitudeRatio setters. setLevel only
 * stores the target level; start builds a new set each time from that level, and cancel stops the
 * set stored last, so cancel should come before another start.
 */
package com.sysazo.manage.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.sysazo.manage.view.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * 驱动WaveView的动画：波浪不停横移，水位从底部升到设定的水位，振幅来回变化
 */
public class WaveHelper {

    private WaveView mWaveView;
    /**
     * Holds only the set from the latest start.
     */
    private AnimatorSet mAnimatorSet;
    // 目标水位，0为空，1为满
    private float mLevel = 0f;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
    }

    /**
     * 设置目标水位（0~1），下次start时生效
     */
    public void setLevel(float level) {
        // Read only when start builds the level animator; a running animation keeps its old
        // target.
        mLevel = level;
    }

    public void start() {
        List<Animator> animators = new ArrayList<Animator>();

        // 每秒横移一个波长，无限循环
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        // 水位从底部升到目标水位
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", 0f, mLevel);
        // The level rises from 0 to mLevel once in one second and then stays there.
        waterLevelAnim.setDuration(1000);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        animators.add(waterLevelAnim);

        // 振幅在很小和5%之间来回变化
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.0001f, 0.05f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        // Five seconds each way with REVERSE gives a ten-second cycle from 0.0001 up to 0.05 and
        // back.
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(amplitudeAnim);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
        mAnimatorSet.start();
    }

    public void cancel() {
        if (mAnimatorSet != null) {
            // Does nothing if start has never run.
            mAnimatorSet.cancel();
        }
    }
}
