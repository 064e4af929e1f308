package com.melletro.start.AnimSuite;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The outer colour of the gradient (its top edge) for a scroll position.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GradientAnimationTest {

    @Test
    public void paletteBlendsWithTheScroll() {
        // 700 of a 1000 wide view: palette 1 blended 0.4 toward palette 2
        assertOuterColor(700, Color.rgb(148, 139, 232));
        // 1200: palette 2 has no next one to blend with
        assertOuterColor(1200, Color.rgb(205, 136, 234));
        // past three half-widths the palettes wrap: 1750 blends palette 0 halfway toward palette 1
        assertOuterColor(1750, Color.rgb(86, 178, 227));
        // a scroll of minus a half width or more gives a negative index: the starting palette 1 stays
        assertOuterColor(-700, Color.rgb(110, 141, 232));
    }

    private static void assertOuterColor(float scroll, int expected) {
        // The size matches the bitmap, so scroll values count against a 1000 wide view.
        Animation gradient = GradientAnimation.create(1000, 100);
        gradient.onScroll(scroll, 0);
        Bitmap bitmap = Bitmap.createBitmap(1000, 100, Bitmap.Config.ARGB_8888);
        gradient.draw(new Canvas(bitmap));
        // The middle of the top row, where the outer colour lies.
        int actual = bitmap.getPixel(500, 0);
        // Each colour channel may be off by 3. Alpha is not compared.
        assertEquals(Color.red(expected), Color.red(actual), 3);
        assertEquals(Color.green(expected), Color.green(actual), 3);
        assertEquals(Color.blue(expected), Color.blue(actual), 3);
    }
}
