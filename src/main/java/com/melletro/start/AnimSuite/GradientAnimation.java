/*
 * Full-screen radial gradient whose three colors shift with horizontal scroll. A very large
 * circle, centered three heights below the view, puts the visible rows in the outer third of its
 * radius, where the three stops sit. onScroll picks one of three fixed palettes from the scroll
 * position, blends it toward the next one and rebuilds the shader that draw fills the canvas with.
 * It never ends, because its duration is zero and step always returns true.
 */
package com.melletro.start.AnimSuite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public class GradientAnimation extends Animation {
    private Paint paint = new Paint();
    private PointF center;
    private float[] stops;
    private float radius;
    private float width;
    private int[][] colors;
    private int[] currentColors;

    protected GradientAnimation(float width, float height) {
        super();
        // With radius 3h, the bottom edge on the center column lies 2h from the center (ratio
        // 2/3), and the top edge lies exactly on the radius.
        this.center = new PointF(width / 2, height * 3);
        this.radius = height * 3;

        this.currentColors = new int[3];
        this.stops = new float[3];
        // Stops 2/3, 5/6 and 1 fall on the center column at the bottom, middle and top of the
        // view, so color 0 is at the bottom and color 2 at the top; CLAMP extends the end colors
        // beyond them.
        this.stops[0] = (1.0f - 1.0f / 3);
        this.stops[1] = (1.0f - (1.0f / 3) / 2);
        this.stops[2] = 1.0f;

        this.width = width;

        initColors();
    }

    public static Animation create(float width, float height){
        Animation animation = new GradientAnimation(width, height);
        animation.setDelay(0);
        animation.setDuration(0);
        return animation;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
    }

    @Override
    protected boolean step(long time) {
        return true;
    }

    @Override
    public void onScroll(float distanceX, float distanceY) {
        if (this.currentColors != null) {
            // Scroll is measured in half-widths, u = distanceX/(width/2). Width 1000 and distanceX
            // 750 give u 1.5, palettes 1 and 2, and a 0.5 blend. For u in [2,3) the next index
            // wraps to 0, below the current one, so the else branch snaps to palette 2 without
            // blending.
            int colorIndex = (int) ((distanceX / (width / 2)) % 3);
            int colorIndexNext = (int) ((distanceX / (width / 2) + 1) % 3);
            float colorValue = (distanceX / (width / 2)) % 1;
            // Negative scroll can give index -1 here; the guard then leaves the colors and shader
            // unchanged.
            if (colorIndex >= 0 && colorIndexNext >= 0 && colorIndex < 3 && colorIndexNext < 3) {
                if (colorIndex < colorIndexNext) {
                    this.currentColors[0] = ColorUtils.blendColors(colorValue, this.colors[colorIndex][0], this.colors[colorIndexNext][0]);
                    this.currentColors[1] = ColorUtils.blendColors(colorValue, this.colors[colorIndex][1], this.colors[colorIndexNext][1]);
                    this.currentColors[2] = ColorUtils.blendColors(colorValue, this.colors[colorIndex][2], this.colors[colorIndexNext][2]);
                } else {
                    this.currentColors[0] = this.colors[colorIndex][0];
                    this.currentColors[1] = this.colors[colorIndex][1];
                    this.currentColors[2] = this.colors[colorIndex][2];
                }
                // Each palette change needs a new RadialGradient because its colors are passed in
                // when it is created.
                this.paint.setShader(new RadialGradient(center.x, center.y, this.radius, this.currentColors, this.stops, Shader.TileMode.CLAMP));
            }
        }
    }

    private void initColors() {
        // colors is null when the constructor calls this, so the block runs there. It fills three
        // palettes of bottom, middle and top colors and starts from palette 1 until the first
        // scroll.
        if (this.colors == null) {
            this.currentColors = new int[3];
            this.colors = new int[3][3];
            this.colors[0][0] = Color.rgb(23, 117, 141);
            this.colors[0][1] = Color.rgb(39, 154, 171);
            this.colors[0][2] = Color.rgb(62, 215, 222);
            this.colors[1][0] = Color.rgb(42, 53, 174);
            this.colors[1][1] = Color.rgb(68, 86, 196);
            this.colors[1][2] = Color.rgb(110, 141, 232);
            this.colors[2][0] = Color.rgb(79, 51, 181);
            this.colors[2][1] = Color.rgb(125, 83, 201);
            this.colors[2][2] = Color.rgb(205, 136, 234);
            this.currentColors[0] = this.colors[1][0];
            this.currentColors[1] = this.colors[1][1];
            this.currentColors[2] = this.colors[1][2];
            this.paint.setShader(new RadialGradient(center.x, center.y, this.radius, this.currentColors, this.stops, Shader.TileMode.CLAMP));
        }
    }
}
