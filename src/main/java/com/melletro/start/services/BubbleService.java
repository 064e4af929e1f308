package com.melletro.start.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.overlay.bubble.BubbleViewListener;
import com.overlay.bubble.BubbleViewManager;
import com.melletro.start.R;
import com.melletro.start.activities.MainActivity_;
import com.melletro.start.utils.BubbleManager;
import com.melletro.start.utils.BubblePreferences;

import java.lang.ref.WeakReference;

/**
 * Shows a floating bubble overlay that opens the main activity on click and remembers its position
 * between runs.
 */
public class BubbleService extends Service implements BubbleViewListener {

	public static class LocalBinder extends Binder
	{
		/**
		 * Weak reference so a bound client holding the binder does not keep a destroyed service
		 * alive.
		 */
		private final WeakReference<BubbleService> serviceRef;

		LocalBinder( BubbleService service)
		{
			serviceRef = new WeakReference<BubbleService>( service);
		}

		public BubbleService getService()
		{
			return serviceRef.get();
		}
	}

	private IBinder binder = null;
	private BubbleViewManager bubbleController = null;
	private ImageView bubbleView = null;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand( Intent intent, int flags, int startId) {
		// reuse the existing controller 
		if (bubbleController != null) return START_STICKY;

		// read the display metrics
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService( WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		// The binder is created here, so onBind returns null if binding happens before the first
		// start command.
		binder = new LocalBinder( this);

		// inflate the bubble layout
		bubbleView = (ImageView) LayoutInflater.from( this).inflate( R.layout.widget_bubble, null, false);

		// and set the bubble click listener
		bubbleView.setOnClickListener( new BubbleClickListener());

		// create the controller and init its settings
		bubbleController = new BubbleViewManager( this, this);

		BubbleViewManager.Options params = new BubbleViewManager.Options();
		params.shape = 1.0f;
		// 16 dp converted to pixels, e.g. 32 px at density 2.0.
		params.margin = (int) (16 * dm.density);

		BubblePreferences prefs = BubbleManager.getInstance().getBubblePrefs();
		// On first show the bubble is placed at the right screen edge, 200 px from the top, and
		// that position is saved at once.
		if ( prefs.getFirstTime()) {
			prefs.setFirstTime( false);
			prefs.setViewPosition( dm.widthPixels, 200);
			prefs.save( this);
		}
		params.x = prefs.getViewPosition().x;
		params.y = prefs.getViewPosition().y;

		// add the main icon for the bubble
		bubbleController.addView( bubbleView, params);

        // show the new appearing view using fade_in animation
        Animation anim = AnimationUtils.loadAnimation( this, R.anim.fade_in);
        bubbleView.startAnimation( anim);

        // The first start redelivers its intent after a kill, while later starts return
        // START_STICKY.
        return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		hideBubble();
		super.onDestroy();
	}

	@Override
	public IBinder onBind( Intent intent) {
		return binder;
	}

	/**
	 * Called to hide and detach the bubble. Detaching the bubble
	 * will allow it to be recreated at a later time.
	 */
	private void hideBubble() {
		// Null check makes repeated calls harmless; clearing the controller lets onStartCommand
		// build a new bubble.
		if ( bubbleController != null) {
			// store the view's state before hiding
			if ( bubbleController.getFloatingView() != null) {
				// The current window position is saved so the next start restores the bubble where
				// it was left.
				WindowManager.LayoutParams windowParams = bubbleController.getFloatingView().getLayoutParams();
				BubblePreferences prefs = BubbleManager.getInstance().getBubblePrefs();
				prefs.setViewPosition( windowParams.x, windowParams.y);
				prefs.save( this);
			}
			bubbleController.removeAllViews();
			bubbleController = null;
		}
	}

    /**
     * Opens the main activity when the bubble is clicked.
     */
    class BubbleClickListener implements View.OnClickListener {
        /**
         * Main Bubble Click Listener
         * @param v OnClick event View
         */
        @Override
        public void onClick( View v) {
            // get the screen position
            int[] location = new int[2];
            v.getLocationOnScreen( location);

            // store the current click position on preferences and save them
            BubblePreferences prefs = BubbleManager.getInstance().getBubblePrefs();
            // Saves the bubble centre, e.g. left 100 with width 60 gives x 130.
            prefs.setScreenPosition( location[ 0] + bubbleView.getWidth() / 2, location[ 1] + bubbleView.getHeight() / 2);
            prefs.save( getApplication());

            // start the main activity
            Intent activityIntent = new Intent( BubbleService.this.getBaseContext(), MainActivity_.class);
            activityIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK is needed to start an activity from a service; CLEAR_TASK replaces any
            // existing task with a fresh main activity.
            activityIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BubbleService.this.startActivity( activityIntent);
        }
    }

}
