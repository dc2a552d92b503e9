// Stand-in for the android-wheel library's kankan.wheel.widget.OnWheelChangedListener (not served by any
// registry): told when a wheel's current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
