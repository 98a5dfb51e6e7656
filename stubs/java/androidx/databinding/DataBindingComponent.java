// Stand-in for the data-binding runtime (androidx.databinding), which is not served: the component handed to bindings.
package androidx.databinding;

/**
 * Supplies binding adapters that need an instance. This app's bindings use only static adapters,
 * so the interface has no members.
 */
public interface DataBindingComponent {
}
