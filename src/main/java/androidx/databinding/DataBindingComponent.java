package androidx.databinding;

/**
 * The app declares no instance binding adapters, so the component supplies none.
 */
public interface DataBindingComponent {
}
