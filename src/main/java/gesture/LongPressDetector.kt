package gesture

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View

/**
 * Calls [onLongPress] when a touch is held for [seconds]. It consumes no event, so the view
 * still handles the touch (the pager still swipes).
 */
abstract class LongPressDetector(private val seconds: Int) : View.OnTouchListener {
    private val handler = Handler(Looper.getMainLooper())
    private val longPress = Runnable { onLongPress() }

    abstract fun onLongPress()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> handler.postDelayed(longPress, seconds * 1000L)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> handler.removeCallbacks(longPress)
        }
        return false
    }
}
