/*
 * Plays a half-second burst effect for a QBadgeView. The constructor cuts a bitmap into a grid of
 * circles centred on a point, and the animated fraction runs from 0 to 1. Each frame invalidates
 * the view so that draw can render the current fraction, and the run is cancelled once the view is
 * gone or not shown. When the animation ends, reset is called on the view. The view is held
 * through a weak reference, so the animator does not keep it alive.
 */
package rorbin.badgeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import q.rorbin.badgeview.QBadgeView;

import java.lang.ref.WeakReference;
import java.util.Random;

public class BurstAnimator extends ValueAnimator {

    private WeakReference<QBadgeView> viewRef;
    private Particle[][] particles;

    public BurstAnimator(Bitmap bitmap, PointF burstPoint, QBadgeView badgeTextView) {
        viewRef = new WeakReference<>(badgeTextView);
        setFloatValues(0, 1);
        setDuration(500);
        // The particles are built before the listeners are added; createParticles recycles the
        // bitmap, so the caller must not draw it afterwards.
        particles = createParticles(bitmap, burstPoint);

        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                QBadgeView view = viewRef.get();
                if (view == null || !view.isShown()) {
                    cancel();
                } else {
                    view.invalidate();
                }
            }
        });

        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                QBadgeView view = viewRef.get();
                if (view != null) {
                    view.reset();
                }
            }
        });
    }

    // Splits the bitmap into a grid of particles, each taking the color of its top-left pixel.
    private Particle[][] createParticles(Bitmap bitmap, PointF burstPoint) {
        Particle[][] particles;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The cell size is a sixth of the shorter side; for a 60x30 bitmap the radius is 5, giving
        // 6 rows by 12 columns of particles.
        float radius = Math.min(width, height) / 6f;

        // left and top shift the grid so that the bitmap's centre lands on burstPoint.
        float left = burstPoint.x - bitmap.getWidth() / 2f;
        float top = burstPoint.y - bitmap.getHeight() / 2f;

        particles = new Particle[(int) (height / radius)][(int) (width / radius)];

        for (int i = 0; i < particles.length; i++) {
            for (int j = 0; j < particles[i].length; j++) {
                Particle particle = new Particle();
                float tempX = j * radius;
                float tempY = i * radius;
                particle.color = bitmap.getPixel((int) tempX, (int) tempY);
                particle.x = tempX + left;
                particle.y = tempY + top;
                particle.radius = radius;
                // range is the longer side and bounds each frame's random jitter in Particle.draw.
                particle.range = Math.max(width, height);
                particles[i][j] = particle;
            }
        }
        bitmap.recycle();
        return particles;
    }


    public void draw(Canvas canvas) {
        for (int i = 0; i < particles.length; i++) {
            for (int j = 0; j < particles[i].length; j++) {
                // The animated value is the Float set by setFloatValues, read as the fraction from
                // 0 to 1 that shrinks every particle.
                particles[i][j].draw(Float.parseFloat(getAnimatedValue().toString()), canvas);
            }
        }
    }

    private class Particle {
        float x;//current x
        float y;//current y
        float radius;//radius
        int color;//particle color
        Paint paint;
        Random random;

        int range;

        public Particle() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            random = new Random();
        }

        public void draw(float percent, Canvas canvas) {
            paint.setColor(color);
            // The jitter accumulates across frames as a random walk, and each step stays below 5%
            // of range; for example, it is under 3 px either way when range is 60.
            x += random.nextInt(range) * 0.1f* (random.nextFloat() - 0.5f);
            y += random.nextInt(range) * 0.1f* (random.nextFloat() - 0.5f);
            // The radius falls linearly with the fraction: at 0.5 a radius-5 particle is drawn at
            // 2.5, and at 1 it vanishes.
            canvas.drawCircle(x, y, radius - percent * radius, paint);
        }
    }
}
