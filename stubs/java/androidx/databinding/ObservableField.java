// Stand-in for the data-binding runtime (androidx.databinding), which is not served: an observable value holder.
package androidx.databinding;

/** Holds one value and notifies its callbacks when set to a different value. */
public class ObservableField<T> extends BaseObservable {

    private T mValue;

    public ObservableField() {
    }

    public ObservableField(T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
