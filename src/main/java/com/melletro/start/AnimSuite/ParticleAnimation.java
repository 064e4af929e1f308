/*
 * A single rising particle: a translucent white circle that travels from near the bottom center
 * toward a random point on the top edge, growing and fading over its duration. reset picks the
 * seed, the start point and the unit direction. step places the circle along that line at the
 * fraction local time over duration. setOffset shifts the start sideways and keeps the seed. When
 * the manager removes the particle, onEnd adds a fresh one with the same size, random source and
 * offset.
 */
package com.melletro.start.AnimSuite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.melletro.start.utils.DisplayUtils;

import java.util.Random;

public class ParticleAnimation extends Animation {
    protected ParticleConfig config;
    protected Paint paint;
    protected Random random;
    protected PointF startPoint;
    protected PointF direction;
    protected PointF position;
    protected int alpha;
    protected float seed, radius, distance, width, height, halfWidth, offset = 0.0f;

    protected ParticleAnimation(ParticleConfig particleConfig, float width, float height, Random random, float windOffset) {
        this.config = particleConfig;
        this.random = random;
        this.offset = windOffset;
        this.width = width;
        this.height = height;
        // The view diagonal is the path length covered at the end of the duration, so a particle
        // can leave through any edge before then.
        this.distance = (float) Math.sqrt(width * width + height * height);
        this.halfWidth = this.width / 2;

        this.paint = new Paint();
        this.paint.setColor(Color.argb(128, 255, 255, 255));
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setShadowLayer(this.config.shadowRadius, 0, 0, Color.argb(128, 255, 255, 255));

        // reset(0) sets the seed and path; position stays at 0,0 until the first step.
        this.reset(0);
    }

    public static Animation create(Context context, float width, float height, Random random, float windOffset) {
        Animation animation = new ParticleAnimation(new ParticleConfig(context), width, height, random, windOffset);
        // A delay of 0 to 5999 ms staggers the starts, and a duration of 6000 to 8999 ms sets the
        // speed, since the path length is fixed.
        animation.setDelay(random.nextInt(6000));
        animation.setDuration(random.nextInt(3000) + 6000);
        return animation;
    }

    public void reset(long time) {
        this.elapsed = time;
        this.seed = random.nextFloat();

        // Start x lies within width/16 of the center plus the offset, on the bottom edge; end x
        // runs from -width/2 to 1.5*width on the top edge. Width 1000, height 2000, seed 0.75 and
        // offset 0 give (531.25, 2000) to (1000, 0) and a direction near (0.228, -0.974).
        PointF point1 = new PointF(this.halfWidth + this.offset + (this.width / 8) * (this.seed - 0.5f), height);
        PointF point2 = new PointF(this.halfWidth + this.width * 2 * (this.seed - 0.5f), 0);

        this.direction = new PointF(point2.x - point1.x, point2.y - point1.y);
        // Dividing by the length makes direction a unit vector, so distance alone sets how far the
        // particle travels.
        float directionScale = (float) Math.sqrt((direction.x * direction.x) + (direction.y * direction.y));
        direction.x /= directionScale;
        direction.y /= directionScale;
        this.startPoint = point1;
        this.position = new PointF();
    }

    public void setOffset(float offset) {
        this.offset = offset;
        // Uses the same formulas as reset with the kept seed, but elapsed and position are
        // untouched, so the particle keeps its progress on a shifted path.
        PointF point1 = new PointF(this.halfWidth + this.offset + (this.width / 8) * (this.seed - 0.5f), height);
        PointF point2 = new PointF(this.halfWidth + this.width * 2 * (this.seed - 0.5f), 0);
        this.direction = new PointF(point2.x - point1.x, point2.y - point1.y);
        float directionScale = (float) Math.sqrt(direction.x * direction.x + direction.y * direction.y);
        this.direction.x /= directionScale;
        this.direction.y /= directionScale;
        this.startPoint = point1;
    }

    @Override
    public void draw(Canvas canvas) {
        // setAlpha replaces the constructor's alpha of 128 with the faded value from step.
        paint.setAlpha(this.alpha);
        canvas.drawCircle(this.position.x, this.position.y, this.radius, this.paint);
    }

    @Override
    protected boolean step(long time) {
        // tick only passes time up to the duration, so totalTravel stays in [0, 1]; 0.5 gives
        // alpha 32 and radius minRadius + maxRadius/2.
        float totalTravel = (float) time / this.duration;
        this.position.x = this.startPoint.x + this.distance * totalTravel * this.direction.x;
        this.position.y = this.startPoint.y + this.distance * totalTravel * this.direction.y;
        this.alpha = (int) (64.0f - (totalTravel * 64.0f));
        this.radius = this.config.minRadius + (totalTravel * this.config.maxRadius);

        // Returns false once the circle's center leaves the left, right or top edge, so the
        // manager removes the particle and calls onEnd.
        return !(this.position.x < 0.0f) && !(this.position.x > this.width) && !(this.position.y < 0.0f) && this.alpha >= 0;
    }

    @Override
    public void onEnd() {
        // manager is the one that added this particle; the replacement is appended to the same
        // list during that manager's update.
        this.manager.addAnimation(ParticleAnimation.create(this.manager.getContext(), this.width, this.height, this.random, this.offset));
    }

    static class ParticleConfig {
        public float shadowRadius = 3.0f;
        public float maxRadius = 30.0f;
        public float minRadius = 20.0f;

        /**
         * The radii go through DisplayUtils.scaleByDensityDpi; the shadow radius stays as given.
         */
        public ParticleConfig(Context context) {
            minRadius = DisplayUtils.scaleByDensityDpi(context, minRadius);
            maxRadius = DisplayUtils.scaleByDensityDpi(context, maxRadius);
        }
    }
}
