/*
 * Blends two ARGB colors linearly, channel by channel.
 */
package com.melletro.start.AnimSuite;

import android.graphics.Color;

public class ColorUtils {
    public static int blendColors(float ratio, int colorA, int colorB) {
        float inverseRatio = 1 - ratio;

        float a = Color.alpha(colorA) * inverseRatio + Color.alpha(colorB) * ratio;
        float r = Color.red(colorA) * inverseRatio + Color.red(colorB) * ratio;
        float g = Color.green(colorA) * inverseRatio + Color.green(colorB) * ratio;
        float b = Color.blue(colorA) * inverseRatio + Color.blue(colorB) * ratio;

        // Channels are truncated to int: ratio 0.25 with red 100 and 200 gives 100*0.75 + 200*0.25
        // = 125. Ratio 0 returns colorA and ratio 1 returns colorB.
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

}
