/*
 * Builds 300 ms horizontal slide animations for moving the board in from, or out to, either side.
 * Each public method passes a start and end offset to slide, and the vertical offset stays 0.
 */
package com.tornevan.MenMao;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The board sliding in and out by its own width.
 */
public class AnimationHelper
{
    public static Animation inFromRightAnimation()
    {
        return slide(1.0f, 0.0f);
    }

    public static Animation outToLeftAnimation()
    {
        return slide(0.0f, -1.0f);
    }

    public static Animation inFromLeftAnimation()
    {
        return slide(-1.0f, 0.0f);
    }

    public static Animation outToRightAnimation()
    {
        return slide(0.0f, 1.0f);
    }

    private static Animation slide(float fromX, float toX)
    {
        // RELATIVE_TO_SELF measures offsets in widths of the animated view. For example,
        // inFromRight starts one full width to the right (1.0) and ends in place (0.0).
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        return animation;
    }
}
