package us.zoom.androidlib.app;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;

import us.zoom.androidlib.utils.ZmStringUtils;

@NBSInstrumented
public abstract class ZMBaseClickableItem implements View.OnClickListener, View.OnLongClickListener {

  @NonNull
  private String mTag;

  @Nullable
  private View mView;

  @Nullable
  private WeakReference<FragmentActivity> mRefActivity;

  private boolean mVisible;

  public ZMBaseClickableItem(@Nullable String tag) {
    // The tag is the key under which ZMClickableItemAdapter stores this item, so two items with
    // equal tags replace each other there.
    mTag = ZmStringUtils.safeString(tag);
  }

  /**
   * @return the activity of <code>FragmentActivity</code> object of this clickable item.
   */
  @Nullable
  public FragmentActivity getActivity() {
    return mRefActivity == null ? null : mRefActivity.get();
  }

  /**
   * @return the <code>FragmentManager</code> instance in <code>FragmentActivity</code>.
   */
  @Nullable
  public FragmentManager getSupportFragmentManager() {
    final FragmentActivity activity = getActivity();
    if (activity == null) {
      return null;
    }
    return activity.getSupportFragmentManager();
  }

  /**
   * @return this clickable item's tag;
   */
  @NonNull
  public String getTag() {
    return mTag;
  }

  @Nullable
  public View getView() {
    return mView;
  }

  /**
   * @param activity <code>FragmentActivity</code> object
   * @param parent parent view
   * @param resId resource Id of this clickable.
   */
  public void init(@Nullable FragmentActivity activity, @Nullable View parent,
      @IdRes int resId) {
    // With a null activity or parent the call does nothing, leaving any earlier activity and view
    // in place.
    if (activity == null || parent == null) {
      return;
    }
    // Held weakly so this item does not keep the activity alive; getActivity returns null once it
    // is collected.
    mRefActivity = new WeakReference<>(activity);
    // findViewById may return null, in which case no listeners are attached and refreshVisibility
    // only updates the cached flag.
    mView = parent.findViewById(resId);
    if (mView != null) {
      mView.setOnClickListener(this);
      mView.setOnLongClickListener(this);
    }
  }

  /**
   * method to check whether this clickable item should be visible or gone.
   * @return true if this clickable item should be visible.
   */
  public abstract boolean checkVisibility();

  /**
   * get cached visibility of this clickable item.
   */
  public boolean isVisible() {
    return mVisible;
  }

  @Override
  public boolean onLongClick(View v) {
    NBSActionInstrumentation.onLongClickEventEnter(v, this);
    NBSActionInstrumentation.onLongClickEventExit();
    // Returning false leaves the long click unconsumed.
    return false;
  }

  /**
   * refresh the visibility of this clickable item
   */
  public void refreshVisibility() {
    // The result is cached so isVisible can answer without calling checkVisibility again.
    mVisible = checkVisibility();
    if (mView != null) {
      mView.setVisibility(mVisible ? View.VISIBLE : View.GONE);
    }
  }

}
