package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * CLass for listening to click events on items inside the {@link RecyclerView}
 * will call the given listener
 *
 * use:<br/>
 * <pre>
 * {@code
 *  recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this));
 * }
 * </pre>
 * for using this custom interceptor
 *
 */

public final class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

  /**
   * Gesture detection of recyclerView element
   */
  private GestureDetector gestureDetector;

  /**
   * Override this listener function to handle clicks on items
   */
  private OnItemClickListener listener;

  /**
   * cerating a new RecyclerItemClickListener
   *
   * @param context  used for the gesture detection
   * @param listener with function to call
   */
  public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
    this.listener = listener;
    // Returning true from onSingleTapUp makes the detector report true only for a completed single
    // tap, so scrolls and long presses do not count as clicks.
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        return true;
      }
    });
  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

    // The detector is fed only events over a child, because the earlier checks short-circuit
    // before it.
    if (childView != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
      listener.onItemClick(childView, recyclerView.getChildPosition(childView));
    }
    // Never intercepting leaves scrolling and child touch handling to the RecyclerView.
    return false;
  }

  @Override
  public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

  }

  /**
   * interface for the listener implementation<br/>
   * <b>for use implement a function using the same variables and call it inside the recyclerView</b>
   */
  public interface OnItemClickListener {

    public void onItemClick(View view, int position);
  }
}
