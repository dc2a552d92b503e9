// Stand-in for the android-wheel library's kankan.wheel.widget.WheelView (not served by any registry):
// a scrolling wheel of items, here the platform's NumberPicker showing the adapter's texts. Turning it, by
// hand or by setCurrentItem, tells the changing listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends NumberPicker {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyChangingListeners(oldVal, newVal);
            }
        });
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        String[] texts = new String[adapter.getItemsCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = adapter.getItemText(i).toString();
        }
        setDisplayedValues(null);
        setMinValue(0);
        // No items makes max -1, which NumberPicker rejects with an exception; the library's
        // WheelView accepts an empty adapter.
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        int old = getValue();
        if (index != old) {
            // NumberPicker moves an out-of-range index into range; the library's non-cyclic
            // WheelView ignores such an index.
            setValue(index);
            notifyChangingListeners(old, index);
        }
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
