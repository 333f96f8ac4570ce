package androidx.databinding;

/**
 * The app's binding component. The app declares no instance binding adapters, so it has no
 * members; bindings and DataBindingUtil take it as an opaque, usually null, argument.
 */
public interface DataBindingComponent {
}
