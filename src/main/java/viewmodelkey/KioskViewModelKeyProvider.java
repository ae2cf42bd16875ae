package viewmodelkey;

import com.midevan.securekiosk.presenter.viewmodels.KioskViewModel;

/**
 * The key Hilt's view model factory looks KioskViewModel up by.
 */
public final class KioskViewModelKeyProvider {
    public static String provide() {
        return KioskViewModel.class.getName();
    }
}
