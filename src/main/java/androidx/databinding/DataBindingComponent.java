package androidx.databinding;

/**
 * The app's data binding component; data binding generates it into the app. No binding adapter
 * needs an instance here, so it declares nothing.
 */
public interface DataBindingComponent {
}
