// Stand-in for the data-binding runtime (androidx.databinding), which is not served: maps layouts to bindings.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Creates the binding for a layout id, or answers null for a layout it does not know. */
public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** Layout id for a root tag such as "layout/name_0", or 0 when unknown. */
    public abstract int getLayoutId(String tag);

    /** Mappers of the libraries this module depends on, asked when this one answers null. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
