/*
 * Shows a person card (title, name, department, job and avatar) as an overlay window, with all of
 * its state in static fields. init inflates the view and builds its layout params, attach adds it
 * to the WindowManager, and the setters fill it, so init must run first. Dragging moves the card,
 * a short and nearly level sideways drag fades it, and a longer one removes it. remove detaches
 * the view and clears the window references, so init has to run again before the card can be shown
 * anew.
 */
package app.dialog.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

public class FloatToast {

	private static Handler handler=null;
	/**
	 * Each run calls show on the static toast and posts itself again 3000 ms later, so the toast
	 * repeats until the callback is removed from the handler.
	 */
	private static Runnable repeatRunnable=new Runnable() {
		 public void run() {
			 toast.show();
			 handler.postDelayed(repeatRunnable, 3000);
		 }
	};

	private static WindowManager wm;
	private static WindowManager.LayoutParams lp;
	private static View ll;
	private static TextView title;
	private static TextView tv_name;
	private static TextView tv_department;
	private static TextView tv_job;
	public static ImageView face;
	private static ImageView cancel;
	/**
	 * startX and startY hold the raw point of the first move in a drag and are 0 between drags.
	 * downX and downY hold the view-local point from ACTION_DOWN.
	 */
	private static int startY;
	private static int startX;
	static boolean dismissed;
	static boolean moving;
	private static int downY;
	private static int downX;
	private static int offsetY;
	private static int offsetX;
	/**
	 * Set on the first move event. Nothing in this class clears it, so offsetX and offsetY from
	 * that first drag are reused for every later drag.
	 */
	static boolean offsetSet;
	public static boolean showing = false;

	public static Toast toast;

	public static void attach(){
		if (ll != null){
			wm.addView(ll, lp);
		}
	}
	

	public static void setAvatar(Bitmap bitmap){
		face.setImageBitmap(bitmap);
	}
	
	public static void setDepartment(String department){
		tv_department.setText(department);
		// An empty department hides the row with GONE so it takes no space. Name and job follow
		// the same rule.
		tv_department.setVisibility(TextFormatUtil.isEmpty(department)? View.GONE:View.VISIBLE);
	}
	
	public static void setName(String name){
		tv_name.setText(name);
		tv_name.setVisibility(TextFormatUtil.isEmpty(name)? View.GONE:View.VISIBLE);
		
	}
	public static void setJob(String job){
		tv_job.setText(job);
		tv_job.setVisibility(TextFormatUtil.isEmpty(job)? View.GONE:View.VISIBLE);
		
	}
	
	public static void setTitle(String title_str){
		title.setText(title_str);
		
	}
	
	public static void dismiss() {
		remove(false);
	}

    /**
     * Passing true keeps the showing flag set. Errors from removeView are swallowed, and the
     * finally block still drops ll and wm, so attach and moveTo do nothing until init runs again.
     */
    public static void remove(boolean keepShowing) {
		if (!keepShowing)
			showing = false;

	    if (wm != null) {
	        if (ll != null){
	            try{
	                wm.removeView(ll);
	            } catch(Exception e){
	            } finally{
	                ll = null;
	                wm = null;
	            }
	        }
	    }
	}

	public static void init(final Context context) {
		dismissed = false;
		moving = false;
		wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);

		lp = new WindowManager.LayoutParams();
		// The window type is TYPE_TOAST from API 19 and TYPE_PHONE below that.
		lp.type = Build.VERSION.SDK_INT >= 19 ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
		// Touches outside the card go to the windows behind it. The card never takes key focus,
		// and it shows over the lock screen.
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		lp.gravity = Gravity.TOP;
		lp.y = DensityUtils.dipToPx(context, 120);
		lp.format = PixelFormat.TRANSLUCENT;
		lp.height = (int) WindowManager.LayoutParams.WRAP_CONTENT;
		// The width is 80% of the screen width, so a 1080 px screen gives an 864 px card.
		lp.width = (int) (AppUtils.DisplayUtils.getScreenSize()[0]*0.8f);
		

		ll = LayoutInflater.from(context).inflate(R.layout.xt_custom_toast, null);
		ll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int newX = (int) event.getRawX();
				int newY = (int) event.getRawY();

				// An event whose raw position equals the stored down point is consumed and does
				// nothing else.
				if ((newX - downX == 0 && newY - downY == 0)) {
					return true;
				} else {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = (int) event.getX();
						downY = (int) event.getY();
						break;
						
					case MotionEvent.ACTION_MOVE:
						int nowX = (int) event.getRawX();
						int nowY = (int) event.getRawY();

						if (!offsetSet) {
							// Example: a down at view x 30 and a first move at raw x 230 give
							// offsetX 200.
							offsetX = nowX - downX;
							offsetY = nowY - downY;
							offsetSet = true;
						}

						if (!moving) {
							startY = nowY;
							startX = nowX;
						}

						moving = true;

						moveTo(nowX, nowY, context);
						// a mostly horizontal swipe fades the toast, and dismisses it after 100px
						if (startX > 0 && Math.abs(nowX - startX) <= 100 && Math.abs(nowY - startY) < 10) {
							moveWithFade(nowX, nowY, context, Math.abs(nowX - startX));
						}

						// At exactly 100 px both this branch and the fade branch run, so the card
						// is faded and then removed. Vertical drift must stay under 10 px for
						// either to happen.
						if (startX > 0 && Math.abs(nowX - startX) >= 100 && Math
								.abs(nowY - startY) < 10){
						    dismissed = true;
							dismiss();
						}

						break;
					case MotionEvent.ACTION_UP:
						downX = 0;
						downY = 0;
						moving = false;
						
						startY = 0;
						startX = 0;
						
						// After a dismiss, ll and wm are null, so the alpha reset is skipped. The
						// try also hides any failure of updateViewLayout.
						if(!dismissed) {
						    lp.alpha = 0.86f;
						    try {
						        wm.updateViewLayout(ll, lp);
							} catch (Exception e) {
							} 
						}
						break;
					}
				}
				return true;
			}

		});

		title = (TextView) ll.findViewById(R.id.tvTitleToast);
		tv_name = (TextView) ll.findViewById(R.id.tvTextToast_name);
		tv_department = (TextView) ll.findViewById(R.id.tvTextToast_department);
		tv_job = (TextView) ll.findViewById(R.id.tvTextToast_job);
		face = (ImageView) ll.findViewById(R.id.tvImageToast);
		cancel = (ImageView) ll.findViewById(R.id.ring_call_cancel);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				FloatToast.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	public static void moveTo(int x, int y, Context context) {
		if (ll == null)
			return;

		lp.alpha = 0.86f;
		// Continuing the offset example, with downX 30 and offsetX 200 a move to raw x 250 gives
		// lp.x = 250 - 30 - 200 + left = 20 + left, so the card follows the drag from the first
		// move on.
		lp.x = x - downX - offsetX + ll.getLeft();
		// The vertical base here is 80 dp, while init places the card at 120 dp, so the first move
		// can shift the card vertically.
		lp.y = y - downY - offsetY + ll.getTop() + DensityUtils.dipToPx(context, 80);

		wm.updateViewLayout(ll, lp);
	}

	public static void moveWithFade(int x, int y, Context context, int dis) {
		if (ll == null)
			return;

		// Example: a distance of 40 px gives alpha 1 - 0.40 = 0.6. At 100 px the modulo yields 0,
		// so alpha is back to 1.0.
		float alpha = 1 - (float) (dis % 100 * 0.01);
		lp.alpha = (float) alpha;
		lp.x = x - downX - offsetX + ll.getLeft();
		lp.y = y - downY - offsetY + ll.getTop() + DensityUtils.dipToPx(context, 80);

		wm.updateViewLayout(ll, lp);
	}

	public static void setAvatarResource(int resourceId) {
		face.setImageResource(resourceId);
	}
}
