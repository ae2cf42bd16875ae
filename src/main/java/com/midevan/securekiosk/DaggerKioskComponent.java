/*
 * Builds and wires the app's object graph as a tree of nested components: the Builder creates
 * AppComponentImpl, which hands out service builders and activity-retained builders; a retained
 * component hands out activity builders, and an activity component hands out view-model builders.
 * Each child keeps references to its parents and asks AppComponentImpl's factory methods for every
 * dependency, so the cached providers there are the only state shared across the tree. Those
 * providers are wired in initialize() during construction and build nothing until their first
 * get(), when one request can cascade through several others, such as configuration repository to
 * DAO to database.
 */
package com.midevan.securekiosk;

import android.app.Activity;
import android.app.Service;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.intent.AppResolver;
import app.intent.KioskConfigurationRepositoryImpl;
import app.intent.SettingsResolver;
import app.kiosk.AndroidComponentDisabler;
import app.kiosk.AndroidComponentEnabler;
import app.kiosk.AppNameProvider;
import app.kiosk.DirectLaunchDisabler;
import app.kiosk.KioskApplicationItemMapper;
import app.kiosk.KioskIntentFactory;
import app.kiosk.KioskWebClipItemMapper;
import app.kiosk.LogcatLogger;
import app.kiosk.PackageManagerInstallChecker;
import app.kiosk.config.ManagedConfigurationApi;
import app.kiosk.config.ManagedConfigurationApiImpl;
import app.kiosk.data.BaseDao;
import app.kiosk2.HasKioskConfigurationUseCaseImpl;
import app.kiosk2.KioskConfigurationValidator;
import app.kiosk2.RepositoryConfigurationSource;
import app.repository.KioskApplicationRepository;
import app.repository.KioskApplicationRepositoryImpl;
import app.repository.KioskConfigurationRepository;
import app.usagestats.ActivityBlockCheckerImpl;
import app.usagestats.DisplayKioskImpl;
import app.usagestats.TopActivityProviderImpl;
import app.usagestats.UsageAccessChecker;
import app.webclip.KioskWebClipRepository;
import app.webclip.KioskWebClipRepositoryImpl;
import com.midevan.common.data.services.KioskApplicationService;
import com.midevan.common.data.services.KioskApplicationServiceInjectors;
import com.midevan.common.presenter.activities.UsageStatsAccessActivity;
import com.midevan.common.presenter.activities.UsageStatsAccessActivityInjectors;
import com.midevan.securekiosk.data.database.KioskDatabase;
import com.midevan.securekiosk.presenter.viewmodels.KioskViewModel;
import com.midevan.securekiosk.services.KioskService;
import com.midevan.securekiosk.services.KioskServiceFieldInjector;
import configuration.KioskManagedConfigurationRepository;
import configuration.KioskManagedConfigurationRepositoryImpl;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import di.ApplicationModule;
import foreground.ForegroundAppProvider;
import foreground.UsageAppDetector;
import javax.inject.Provider;
import kiosk.DeactivateKioskModeUseCaseImpl;
import kiosk.DefaultKioskActivator;
import kiosk.KioskLauncherChecker;
import kiosk.service.KioskServiceChecker;
import kiosk.service.KioskServiceStarterImpl;
import kiosk.service.KioskServiceStopperImpl;
import launcher.DefaultLauncherSetterImpl;
import launcher.GetDefaultLauncherUseCase;
import modules.BuiltInAppResolver;
import modules.BuiltInSettingsResolver;
import viewmodelkey.KioskViewModelKeyProvider;
import worker.KioskWorkerFactory;
import worker.KioskWorkerFactoryFieldInjector;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Exposes only builder(); HiltSecureKioskApplication's component supplier calls it with a context
 * module built from the application.
 */
public final class DaggerKioskComponent {
    /**
     * Returns a new Builder on each call, so builders never share module state.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the modules for the root; only the context module must be supplied.
     */
    public static final class Builder {
        /**
         * Required: build() throws if this is still null.
         */
        private ApplicationContextModule applicationContextModule;

        /**
         * May stay null; build() then substitutes a new default ApplicationModule.
         */
        private ApplicationModule applicationModule;

        /**
         * Private, so Builder instances come only from builder().
         */
        private Builder() {
        }

        /**
         * Rejects null at once through checkNotNull instead of leaving the failure to build().
         */
        public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        /**
         * Each call makes a separate AppComponentImpl with its own DoubleCheck caches, so two
         * build() calls would give two databases and two configuration repositories rather than
         * one shared pair.
         */
        public ApplicationComponent build() {
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            if (applicationModule == null) {
                this.applicationModule = new ApplicationModule();
            }
            return new AppComponentImpl(applicationContextModule, applicationModule);
        }
    }

    /**
     * Collects the SavedStateHandle and ViewModelLifecycle for one view-model component and keeps
     * the app and retained components it will link to.
     */
    private static final class KioskViewModelComponentBuilder implements ViewModelComponentBuilder {
        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl retainedComponent;

        private SavedStateHandle savedStateHandle;

        private ViewModelLifecycle lifecycle;

        private KioskViewModelComponentBuilder(AppComponentImpl appComponent,
                                               ActivityRetainedComponentImpl retainedComponent) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
        }

        /**
         * Null is refused here; a handle that was never set is caught later in build().
         */
        @Override
        public KioskViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public KioskViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.lifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        /**
         * Both setters must have run, in either order; otherwise checkBuilderRequirement throws
         * before any component is made.
         */
        @Override
        public KioskViewModelComponent build() {
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(lifecycle, ViewModelLifecycle.class);
            return new ViewModelComponentImpl(appComponent, retainedComponent, savedStateHandle, lifecycle);
        }
    }

    /**
     * Makes one ActivityComponentImpl for one Activity, linked to the retained component that
     * created this builder.
     */
    private static final class KioskActivityComponentBuilder implements ActivityComponentBuilder {
        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl retainedComponent;

        private Activity activity;

        private KioskActivityComponentBuilder(AppComponentImpl appComponent,
                                              ActivityRetainedComponentImpl retainedComponent) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;
        }

        /**
         * Stores the activity after a null check; calling it again replaces the earlier value.
         */
        @Override
        public KioskActivityComponentBuilder activity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        /**
         * Throws if activity() was never called.
         */
        @Override
        public KioskActivityComponent build() {
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityComponentImpl(appComponent, retainedComponent, activity);
        }
    }

    /**
     * Services hang directly under the root, so unlike the activity builders this one needs no
     * retained component.
     */
    private static final class KioskServiceComponentBuilder implements ServiceComponentBuilder {
        private final AppComponentImpl appComponent;

        private Service service;

        private KioskServiceComponentBuilder(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public KioskServiceComponentBuilder service(Service service) {
            this.service = Preconditions.checkNotNull(service);
            return this;
        }

        /**
         * Throws if service() was never called; otherwise each call returns a new
         * ServiceComponentImpl.
         */
        @Override
        public KioskServiceComponent build() {
            Preconditions.checkBuilderRequirement(service, Service.class);
            return new ServiceComponentImpl(appComponent, service);
        }
    }

    /**
     * Takes no inputs, so build() can be called straight away.
     */
    private static final class KioskActivityRetainedComponentBuilder implements ActivityRetainedComponentBuilder {
        private final AppComponentImpl appComponent;

        private KioskActivityRetainedComponentBuilder(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        /**
         * Each call creates a new retained component, with its own lifecycle provider, over the
         * same root.
         */
        @Override
        public KioskActivityRetainedComponent build() {
            return new ActivityRetainedComponentImpl(appComponent);
        }
    }

    /**
     * Serves KioskViewModel by class name through a provider map.
     */
    private static final class ViewModelComponentImpl extends KioskViewModelComponent {
        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl retainedComponent;

        private final ViewModelComponentImpl self = this;

        /**
         * Plain SwitchingProvider with no DoubleCheck, so each get() constructs another
         * KioskViewModel.
         */
        private Provider<KioskViewModel> viewModelProvider;

        private ViewModelComponentImpl(AppComponentImpl appComponent,
                                       ActivityRetainedComponentImpl retainedComponent,
                                       SavedStateHandle savedStateHandleParam,
                                       ViewModelLifecycle viewModelLifecycleParam) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;

            initialize(savedStateHandleParam, viewModelLifecycleParam);
        }

        @SuppressWarnings("unchecked")
        private void initialize(final SavedStateHandle savedStateHandleParam,
                                final ViewModelLifecycle viewModelLifecycleParam) {
            // Id 0 is the only case that this class's SwitchingProvider.get() handles.
            this.viewModelProvider = new SwitchingProvider<KioskViewModel>(appComponent, retainedComponent, self, 0);
        }

        /**
         * The key is the fully qualified class name, so a request under any other name finds no
         * entry; the raw cast lets Provider<KioskViewModel> sit in a map of Provider<ViewModel>,
         * and singletonMap makes the map immutable.
         */
        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            return Collections.<String, Provider<ViewModel>>singletonMap("com.midevan.securekiosk.presenter.viewmodels.KioskViewModel", ((Provider) (viewModelProvider)));
        }

        // Creates the binding selected by id.
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final AppComponentImpl appComponent;

            private final ActivityRetainedComponentImpl retainedComponent;

            private final ViewModelComponentImpl self;

            /**
             * Chooses the branch in get(); only 0 is defined.
             */
            private final int id;

            SwitchingProvider(AppComponentImpl appComponent,
                              ActivityRetainedComponentImpl retainedComponent,
                              ViewModelComponentImpl self, int id) {
                this.appComponent = appComponent;
                this.retainedComponent = retainedComponent;
                this.self = self;
                this.id = id;
            }

            /**
             * Builds the view model fresh on each call: the use-case and mapper objects are new,
             * but the repositories inside them come from the root's cached providers. An unknown
             * id throws AssertionError.
             */
            @Override
            @SuppressWarnings("unchecked")
            public T get() {
                switch (id) {
                    case 0:
                        // Arguments follow the KioskViewModel constructor order: deactivation use
                        // case, intent factory, configuration source, application and web-clip
                        // mappers, install checker, logger.
                        return (T) new KioskViewModel(appComponent.deactivateKioskModeUseCaseImpl(), appComponent.kioskIntentFactory(), appComponent.repositoryConfigurationSource(), appComponent.kioskApplicationItemMapper(), appComponent.kioskWebClipItemMapper(), appComponent.packageManagerInstallChecker(), new LogcatLogger());

                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Sits between the root and the activity components; the builders it hands out carry both
     * references so lower components can read root bindings.
     */
    private static final class ActivityRetainedComponentImpl extends KioskActivityRetainedComponent {
        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl self = this;

        /**
         * Wrapped in DoubleCheck, so every getActivityRetainedLifecycle() call on this component
         * returns the same object.
         */
        private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

        /**
         * initialize() runs in the private constructor, so the provider field is set before any
         * caller can reach getActivityRetainedLifecycle().
         */
        private ActivityRetainedComponentImpl(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
            initialize();
        }

        @SuppressWarnings("unchecked")
        private void initialize() {
            this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(appComponent, self, 0));
        }

        /**
         * Each call returns a fresh builder bound to this retained component and the root.
         */
        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new KioskActivityComponentBuilder(appComponent, self);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return activityRetainedLifecycleProvider.get();
        }

        // Creates the binding selected by id.
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final AppComponentImpl appComponent;

            private final ActivityRetainedComponentImpl self;

            private final int id;

            SwitchingProvider(AppComponentImpl appComponent, ActivityRetainedComponentImpl self,
                              int id) {
                this.appComponent = appComponent;
                this.self = self;
                this.id = id;
            }

            /**
             * Id 0 asks the library's lifecycle factory; the DoubleCheck wrapper limits that to
             * one call per retained component.
             */
            @Override
            @SuppressWarnings("unchecked")
            public T get() {
                switch (id) {
                    case 0:
                        return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();


                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Fills the dependency fields of KioskApplicationService and KioskService, taking every value
     * from the root.
     */
    private static final class ServiceComponentImpl extends KioskServiceComponent {
        private final AppComponentImpl appComponent;

        private final ServiceComponentImpl self = this;

        private ServiceComponentImpl(AppComponentImpl appComponent, Service uncheckedService) {
            this.appComponent = appComponent;
        }

        /**
         * Java picks this overload or the next one by the static type of the argument.
         */
        @Override
        public void injectService(KioskApplicationService kioskApplicationService) {
            injectKioskApplicationService(kioskApplicationService);
        }

        @Override
        public void injectService(KioskService kioskService) {
            injectKioskService(kioskService);
        }

        /**
         * Builds new DisplayKioskImpl, TopActivityProviderImpl, ActivityBlockCheckerImpl,
         * KioskLauncherChecker and UsageAccessChecker objects per call, while the configuration
         * source, top-activity provider and block checker wrap cached root instances. The setters
         * write separate fields, so their order is free.
         */
        private KioskApplicationService injectKioskApplicationService(KioskApplicationService instance) {
            KioskApplicationServiceInjectors.injectDisplayKiosk(instance, appComponent.displayKioskImpl());
            KioskApplicationServiceInjectors.injectGetKioskConfiguration(instance, appComponent.repositoryConfigurationSource());
            KioskApplicationServiceInjectors.injectGetTopActivity(instance, appComponent.topActivityProviderImpl());
            KioskApplicationServiceInjectors.injectIsActivityBlocked(instance, appComponent.activityBlockCheckerImpl());
            KioskApplicationServiceInjectors.injectIsKioskModeActivated(instance, appComponent.kioskLauncherChecker());
            KioskApplicationServiceInjectors.injectIsUsageStatsAccessGranted(instance, appComponent.usageAccessChecker());
            KioskApplicationServiceInjectors.injectLog(instance, new LogcatLogger());
            return instance;
        }

        /**
         * kioskConfigurationRepositoryProvider and builtInAppResolverProvider are read with get(), so
         * the service holds the same KioskConfigurationRepository and AppResolver instances as the
         * rest of the app.
         */
        private KioskService injectKioskService(KioskService instance) {
            // defaultKioskActivator() makes its own KioskLauncherChecker and
            // setIsKioskDefaultLauncher below gets another, so one injection creates two checkers;
            // both end at the same cached ForegroundAppProvider.
            KioskServiceFieldInjector.setActivateKioskMode(instance, appComponent.defaultKioskActivator());
            // The deactivation use case gets a new AndroidComponentDisabler and
            // setDisableDirectLaunch receives a DirectLaunchDisabler holding yet another one; all
            // of them wrap the same ForegroundAppProvider.
            KioskServiceFieldInjector.setDeactivateKioskMode(instance, appComponent.deactivateKioskModeUseCaseImpl());
            KioskServiceFieldInjector.setEnableAndroidComponent(instance, appComponent.androidComponentEnabler());
            KioskServiceFieldInjector.setDisableDirectLaunch(instance, appComponent.directLaunchDisabler());
            KioskServiceFieldInjector.setKioskConfigurationRepository(instance, appComponent.kioskConfigurationRepositoryProvider.get());
            KioskServiceFieldInjector.setAppResolver(instance, appComponent.builtInAppResolverProvider.get());
            KioskServiceFieldInjector.setHasKioskConfiguration(instance, appComponent.hasKioskConfigurationUseCaseImpl());
            KioskServiceFieldInjector.setIsKioskDefaultLauncher(instance, appComponent.kioskLauncherChecker());
            return instance;
        }
    }

    /**
     * Serves KioskActivity, KioskStartActivity and UsageStatsAccessActivity, and creates the
     * view-model factory for them.
     */
    private static final class ActivityComponentImpl extends KioskActivityComponent {
        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl retainedComponent;

        private final ActivityComponentImpl self = this;

        private ActivityComponentImpl(AppComponentImpl appComponent,
                                      ActivityRetainedComponentImpl retainedComponent, Activity activityParam) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;

        }

        /**
         * Each call pairs the key set with a new KioskViewModelComponentBuilder linked to this
         * activity's retained component.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new KioskViewModelComponentBuilder(appComponent, retainedComponent));
        }

        /**
         * Delegates to injectKioskActivity2, which sets six fields.
         */
        @Override
        public void injectKioskActivity(KioskActivity kioskActivity) {
            injectKioskActivity2(kioskActivity);
        }

        /**
         * Delegates to injectKioskStartActivity, which sets four fields.
         */
        @Override
        public void injectStartActivity(KioskStartActivity kioskStartActivity) {
            injectKioskStartActivity(kioskStartActivity);
        }

        @Override
        public void injectActivity(UsageStatsAccessActivity usageStatsAccessActivity) {
            injectUsageStatsAccessActivity(usageStatsAccessActivity);
        }

        /**
         * A one-element set holding the key from KioskViewModelKeyProvider;
         * getHiltInternalFactoryFactory() passes it into the factory.
         */
        public Set<String> getViewModelKeys() {
            return Collections.singleton(KioskViewModelKeyProvider.provide());
        }

        /**
         * Setters are independent, so their order does not matter. hasKioskConfigurationUseCaseImpl()
         * and kioskLauncherChecker() build fresh objects for every activity instance.
         */
        private KioskActivity injectKioskActivity2(KioskActivity instance) {
            KioskActivityFieldInjector.setHasKioskConfiguration(instance, appComponent.hasKioskConfigurationUseCaseImpl());
            KioskActivityFieldInjector.setIsKioskDefaultLauncher(instance, appComponent.kioskLauncherChecker());
            KioskActivityFieldInjector.setLog(instance, new LogcatLogger());
            KioskActivityFieldInjector.setSetDefaultLauncher(instance, appComponent.defaultLauncherSetterImpl());
            KioskActivityFieldInjector.setStartKioskApplicationService(instance, appComponent.kioskServiceStarterImpl());
            KioskActivityFieldInjector.setStopKioskApplicationService(instance, appComponent.kioskServiceStopperImpl());
            return instance;
        }

        /**
         * Sets four fields with new objects; the configuration check and the enabler still reach
         * the cached KioskConfigurationRepository and ForegroundAppProvider.
         */
        private KioskStartActivity injectKioskStartActivity(KioskStartActivity instance) {
            KioskStartActivityFieldInjector.setHasKioskConfiguration(instance, appComponent.hasKioskConfigurationUseCaseImpl());
            KioskStartActivityFieldInjector.setEnableAndroidComponent(instance, appComponent.androidComponentEnabler());
            KioskStartActivityFieldInjector.setDisplayKiosk(instance, appComponent.displayKioskImpl());
            KioskStartActivityFieldInjector.setLog(instance, new LogcatLogger());
            return instance;
        }

        /**
         * Uses only Context-backed helpers and a logger, so injecting this activity reads no
         * cached provider and cannot start database creation.
         */
        private UsageStatsAccessActivity injectUsageStatsAccessActivity(
                UsageStatsAccessActivity instance) {
            UsageStatsAccessActivityInjectors.injectDisplayKiosk(instance, appComponent.displayKioskImpl());
            UsageStatsAccessActivityInjectors.injectGetApplicationName(instance, appComponent.appNameProvider());
            UsageStatsAccessActivityInjectors.injectIsUsageStatsAccessGranted(instance, appComponent.usageAccessChecker());
            UsageStatsAccessActivityInjectors.injectLog(instance, new LogcatLogger());
            return instance;
        }
    }

    /**
     * Root component. The providers of interface types, together with kioskDatabaseProvider and
     * baseDaoProvider, are DoubleCheck-cached singletons. The unwrapped SwitchingProvider fields,
     * named after the implementation, build a new instance on each get().
     */
    private static final class AppComponentImpl extends ApplicationComponent {
        /**
         * Every provideContext call in this component reads its Context from this module.
         */
        private final ApplicationContextModule contextModule;

        /**
         * Supplies provideDatabase for id 0 and provideDao for id 4.
         */
        private final ApplicationModule applicationModule;

        private final AppComponentImpl self = this;

        private Provider<BuiltInSettingsResolver> builtInSettingsResolverProvider;

        private Provider<BuiltInAppResolver> builtInAppResolverProvider;

        /**
         * Read by the configuration source, the configuration check, the deactivation use case,
         * KioskService and case 1, so all of them share one repository.
         */
        private Provider<KioskConfigurationRepository> kioskConfigurationRepositoryProvider;

        private Provider<ManagedConfigurationApi> managedConfigurationApiProvider;

        /**
         * Cached UsageAppDetector (id 5) seen as ForegroundAppProvider; the enabler, disabler,
         * launcher use case, top-activity provider and launcher setter all share it.
         */
        private Provider<ForegroundAppProvider> foregroundAppProviderProvider;

        /**
         * Cached KioskApplicationRepositoryImpl (id 6), shared by the intent factory, the
         * application mapper and the block checker.
         */
        private Provider<KioskApplicationRepository> kioskApplicationRepositoryProvider;

        /**
         * Cached KioskWebClipRepositoryImpl (id 9), read by the web-clip mapper.
         */
        private Provider<KioskWebClipRepository> kioskWebClipRepositoryProvider;

        private Provider<KioskManagedConfigurationRepository> kioskManagedConfigurationRepositoryProvider;

        private Provider<ManagedConfigurationApiImpl> managedConfigurationApiImplProvider;

        private Provider<SettingsResolver> settingsResolverProvider;

        private Provider<AppResolver> appResolverProvider;

        private Provider<KioskApplicationRepositoryImpl> kioskApplicationRepositoryImplProvider;

        private Provider<KioskWebClipRepositoryImpl> kioskWebClipRepositoryImplProvider;

        private Provider<KioskManagedConfigurationRepositoryImpl> kioskManagedConfigurationRepositoryImplProvider;

        /**
         * Cached DAO (id 4); its first get() also obtains the database.
         */
        private Provider<BaseDao> baseDaoProvider;

        /**
         * Cached, so provideDatabase runs at most once per AppComponentImpl.
         */
        private Provider<KioskDatabase> kioskDatabaseProvider;

        private Provider<KioskConfigurationRepositoryImpl> kioskConfigurationRepositoryImplProvider;

        private Provider<UsageAppDetector> usageAppDetectorProvider;

        /**
         * initialize() runs inside the constructor, so every provider field is set before any
         * factory method or injector can dereference it.
         */
        @SuppressWarnings("unchecked")
        private AppComponentImpl(ApplicationContextModule contextModule, ApplicationModule applicationModule) {
            this.applicationModule = applicationModule;
            this.contextModule = contextModule;
            initialize(contextModule, applicationModule);
        }

        /**
         * The methods named after a class are unscoped factories: every call builds a new object.
         * Sharing happens only where they read a cached provider through get().
         */
        private DefaultKioskActivator defaultKioskActivator() {
            // One call creates a DisplayKioskImpl, an AndroidComponentEnabler, a
            // HasKioskConfigurationUseCaseImpl and a KioskLauncherChecker with its own
            // GetDefaultLauncherUseCase; all four are new, yet three of them hold the cached
            // ForegroundAppProvider or KioskConfigurationRepository.
            return new DefaultKioskActivator(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule), displayKioskImpl(), androidComponentEnabler(), hasKioskConfigurationUseCaseImpl(), kioskLauncherChecker(), new LogcatLogger());
        }

        /**
         * Its AndroidComponentDisabler is new on each call but wraps the cached
         * ForegroundAppProvider.
         */
        private DeactivateKioskModeUseCaseImpl deactivateKioskModeUseCaseImpl() {
            // The RepositoryConfigurationSource from repositoryConfigurationSource() and the direct
            // kioskConfigurationRepositoryProvider.get() receive the same KioskConfigurationRepository
            // instance.
            return new DeactivateKioskModeUseCaseImpl(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule), androidComponentDisabler(), repositoryConfigurationSource(), kioskConfigurationRepositoryProvider.get(), new LogcatLogger());
        }

        /**
         * New per call; this disabler and the enabler below are different objects over the same
         * ForegroundAppProvider.
         */
        private AndroidComponentDisabler androidComponentDisabler() {
            return new AndroidComponentDisabler(foregroundAppProviderProvider.get());
        }

        /**
         * Wraps a fresh disabler, so no two DirectLaunchDisabler objects share one.
         */
        private DirectLaunchDisabler directLaunchDisabler() {
            return new DirectLaunchDisabler(androidComponentDisabler());
        }

        /**
         * Needs only the application Context, so building it touches no cached provider.
         */
        private DisplayKioskImpl displayKioskImpl() {
            return new DisplayKioskImpl(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule));
        }

        private AndroidComponentEnabler androidComponentEnabler() {
            return new AndroidComponentEnabler(foregroundAppProviderProvider.get());
        }

        /**
         * Context-only, like displayKioskImpl().
         */
        private AppNameProvider appNameProvider() {
            return new AppNameProvider(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule));
        }

        /**
         * New per call over the shared ForegroundAppProvider; only kioskLauncherChecker() uses it.
         */
        private GetDefaultLauncherUseCase getDefaultLauncherUseCase() {
            return new GetDefaultLauncherUseCase(foregroundAppProviderProvider.get());
        }

        /**
         * If the application repository is not cached yet, this call builds it, along with any
         * resolver (ids 7 and 8) not yet cached.
         */
        private KioskIntentFactory kioskIntentFactory() {
            return new KioskIntentFactory(kioskApplicationRepositoryProvider.get());
        }

        /**
         * Can be the call that first builds the configuration repository and, through it, the DAO
         * and database.
         */
        private RepositoryConfigurationSource repositoryConfigurationSource() {
            return new RepositoryConfigurationSource(kioskConfigurationRepositoryProvider.get());
        }

        /**
         * Gets the cached application repository plus a new logger.
         */
        private KioskApplicationItemMapper kioskApplicationItemMapper() {
            return new KioskApplicationItemMapper(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule), kioskApplicationRepositoryProvider.get(), new LogcatLogger());
        }

        /**
         * Gets the cached web-clip repository, building it on first use.
         */
        private KioskWebClipItemMapper kioskWebClipItemMapper() {
            return new KioskWebClipItemMapper(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule), kioskWebClipRepositoryProvider.get());
        }

        /**
         * Wraps the shared ForegroundAppProvider.
         */
        private TopActivityProviderImpl topActivityProviderImpl() {
            return new TopActivityProviderImpl(foregroundAppProviderProvider.get());
        }

        /**
         * New check over the cached configuration repository; activities and KioskService each get
         * their own.
         */
        private HasKioskConfigurationUseCaseImpl hasKioskConfigurationUseCaseImpl() {
            return new HasKioskConfigurationUseCaseImpl(kioskConfigurationRepositoryProvider.get());
        }

        // Raw casts bind the implementation providers to their interface types.
        @SuppressWarnings("unchecked")
        private void initialize(final ApplicationContextModule contextModule,
                                final ApplicationModule applicationModule) {
            // DoubleCheck.provider only wraps, so nothing is built here; the order of these
            // assignments is free as long as all of them finish before the first get().
            this.kioskDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<KioskDatabase>(self, 0));
            // The assignment inside the cast keeps the raw provider in managedConfigurationApiImplProvider
            // while the cached wrapper goes in managedConfigurationApiProvider; both yield
            // ManagedConfigurationApiImpl, but only the wrapper reuses it.
            this.managedConfigurationApiProvider = DoubleCheck.provider((Provider) (managedConfigurationApiImplProvider = new SwitchingProvider<ManagedConfigurationApiImpl>(self, 2)));
            // Id 4; its get() reaches the database through kioskDatabaseProvider.
            this.baseDaoProvider = DoubleCheck.provider(new SwitchingProvider<BaseDao>(self, 4));
            // The first kioskConfigurationRepositoryProvider.get() cascades: case 3 needs baseDaoProvider
            // (case 4), which needs kioskDatabaseProvider (case 0).
            this.kioskConfigurationRepositoryProvider = DoubleCheck.provider((Provider) (kioskConfigurationRepositoryImplProvider = new SwitchingProvider<KioskConfigurationRepositoryImpl>(self, 3)));
            // Id 1 needs both the managed configuration API and the configuration repository when
            // it is first read.
            this.kioskManagedConfigurationRepositoryProvider = DoubleCheck.provider((Provider) (this.kioskManagedConfigurationRepositoryImplProvider = new SwitchingProvider<KioskManagedConfigurationRepositoryImpl>(self, 1)));
            // Id 5: the UsageAppDetector is stored under its ForegroundAppProvider type.
            this.foregroundAppProviderProvider = DoubleCheck.provider((Provider) (usageAppDetectorProvider = new SwitchingProvider<UsageAppDetector>(self, 5)));
            // Id 7: AppResolver, shared by the application repository and KioskService.
            this.builtInAppResolverProvider = DoubleCheck.provider((Provider) (appResolverProvider = new SwitchingProvider<AppResolver>(self, 7)));
            // Id 8: SettingsResolver, read only by the application repository.
            this.builtInSettingsResolverProvider = DoubleCheck.provider((Provider) (settingsResolverProvider = new SwitchingProvider<SettingsResolver>(self, 8)));
            // KioskApplicationRepositoryImpl (id 6) takes the cached AppResolver and SettingsResolver,
            // so it shares the AppResolver with KioskService.
            this.kioskApplicationRepositoryProvider = DoubleCheck.provider((Provider) (kioskApplicationRepositoryImplProvider = new SwitchingProvider<KioskApplicationRepositoryImpl>(self, 6)));
            // Id 9: web-clip repository, which depends only on the Context.
            this.kioskWebClipRepositoryProvider = DoubleCheck.provider((Provider) (kioskWebClipRepositoryImplProvider = new SwitchingProvider<KioskWebClipRepositoryImpl>(self, 9)));
        }

        /**
         * Only the logger is set on the worker factory.
         */
        @Override
        public void injectWorker(KioskWorkerFactory kioskWorkerFactory) {
            injectKioskWorkerFactory(kioskWorkerFactory);
        }

        /**
         * Sets the database and managed-configuration repository; HiltSecureKioskApplication
         * reaches this through inject().
         */
        @Override
        public void injectApplication(SecureKioskApplication secureKioskApplication) {
            injectSecureKioskApplication(secureKioskApplication);
        }

        /**
         * Each call returns a new builder; services built from any of them share this root's
         * caches.
         */
        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            return new KioskServiceComponentBuilder(self);
        }

        /**
         * Each call returns a new builder, and each retained component it builds has its own
         * lifecycle provider.
         */
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new KioskActivityRetainedComponentBuilder(self);
        }

        private KioskWorkerFactory injectKioskWorkerFactory(KioskWorkerFactory instance) {
            KioskWorkerFactoryFieldInjector.setLogger(instance, new LogcatLogger());
            return instance;
        }

        private SecureKioskApplication injectSecureKioskApplication(
                SecureKioskApplication instance) {
            // The database is set first. KioskManagedConfigurationRepositoryImpl would pull it in
            // anyway through its KioskConfigurationRepository, and DoubleCheck returns the cached
            // instance in both cases.
            SecureKioskApplicationFieldInjector.setKioskDatabase(instance, kioskDatabaseProvider.get());
            // Worked order: case 1 first builds the ManagedConfigurationApi (case 2), then the
            // configuration repository (case 3), whose BaseDao (case 4) finds the database already
            // cached from the previous line.
            SecureKioskApplicationFieldInjector.setKioskManagedConfigurationRepository(instance, kioskManagedConfigurationRepositoryProvider.get());
            return instance;
        }

        /**
         * Wraps the cached application repository.
         */
        private ActivityBlockCheckerImpl activityBlockCheckerImpl() {
            return new ActivityBlockCheckerImpl(kioskApplicationRepositoryProvider.get());
        }

        /**
         * Context-only helper; it reads no cached provider.
         */
        private PackageManagerInstallChecker packageManagerInstallChecker() {
            return new PackageManagerInstallChecker(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule));
        }

        /**
         * Context-only; kioskServiceStarterImpl() builds one per call.
         */
        private KioskServiceChecker kioskServiceChecker() {
            return new KioskServiceChecker(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule));
        }

        /**
         * New per call, with a new GetDefaultLauncherUseCase inside it.
         */
        private KioskLauncherChecker kioskLauncherChecker() {
            return new KioskLauncherChecker(getDefaultLauncherUseCase());
        }

        /**
         * Context-only; the service, the usage-stats activity and nothing cached share it.
         */
        private UsageAccessChecker usageAccessChecker() {
            return new UsageAccessChecker(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule));
        }

        /**
         * Holds a new enabler, a new disabler and the ForegroundAppProvider itself, so three
         * references lead to the same detector.
         */
        private DefaultLauncherSetterImpl defaultLauncherSetterImpl() {
            return new DefaultLauncherSetterImpl(androidComponentEnabler(), androidComponentDisabler(), foregroundAppProviderProvider.get());
        }

        /**
         * Returns the cached instance; case 1 calls it.
         */
        private KioskConfigurationRepository kioskConfigurationRepository() {
            return kioskConfigurationRepositoryProvider.get();
        }

        /**
         * Bundles the Context, a new KioskServiceChecker and a logger.
         */
        private KioskServiceStarterImpl kioskServiceStarterImpl() {
            return new KioskServiceStarterImpl(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule), kioskServiceChecker(), new LogcatLogger());
        }

        /**
         * Needs only the Context and a logger.
         */
        private KioskServiceStopperImpl kioskServiceStopperImpl() {
            return new KioskServiceStopperImpl(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule), new LogcatLogger());
        }

        /**
         * Not cached, but case 3 calls it only while building the configuration repository, which
         * DoubleCheck allows once.
         */
        private KioskConfigurationValidator kioskConfigurationValidator() {
            return new KioskConfigurationValidator(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule), new LogcatLogger());
        }

        // Creates the binding selected by id.
        private static final class SwitchingProvider<T> implements Provider<T> {
            /**
             * Every case reads its inputs through this reference, so the component's fields must
             * be set before get().
             */
            private final AppComponentImpl appComponent;

            /**
             * Must match a case in get(); initialize() uses 0 to 9.
             */
            private final int id;

            SwitchingProvider(AppComponentImpl appComponent, int id) {
                this.appComponent = appComponent;
                this.id = id;
            }

            /**
             * Case numbers must match the ids given in initialize(): the unchecked (T) cast cannot
             * catch a mismatch here, so a wrong id fails later with ClassCastException where the
             * caller uses the value, and an unknown id throws AssertionError.
             */
            @Override
            @SuppressWarnings("unchecked")
            public T get() {
                switch (id) {
                    // Reached only through kioskDatabaseProvider, so the database is built at most
                    // once per component.
                    case 0:
                        return (T) appComponent.applicationModule.provideDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.contextModule));
                    case 1:
                        // Pulls the cached ManagedConfigurationApi and, through
                        // kioskConfigurationRepository(), the cached KioskConfigurationRepository,
                        // which may trigger database creation.
                        return (T) new KioskManagedConfigurationRepositoryImpl(appComponent.managedConfigurationApiProvider.get(), appComponent.kioskConfigurationRepository(), new LogcatLogger());
                    // Gets the application Context and a new logger.
                    case 2:
                        return (T) new ManagedConfigurationApiImpl(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.contextModule), new LogcatLogger());
                    // Reading baseDaoProvider here forces id 4 and, through it, id 0 when they are
                    // not yet cached.
                    case 3:
                        return (T) new KioskConfigurationRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.contextModule), appComponent.baseDaoProvider.get(), appComponent.kioskConfigurationValidator(), new LogcatLogger());
                    case 4:
                        return (T) appComponent.applicationModule.provideDao(appComponent.kioskDatabaseProvider.get());
                    case 5:
                        return (T) new UsageAppDetector(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.contextModule));
                    // Reads the cached resolvers rather than the raw ids 7 and 8, so it shares
                    // them with KioskService.
                    case 6:
                        return (T) new KioskApplicationRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.contextModule), appComponent.builtInAppResolverProvider.get(), appComponent.builtInSettingsResolverProvider.get());
                    case 7:
                        return (T) new AppResolver(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.contextModule));
                    case 8:
                        return (T) new SettingsResolver(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.contextModule));
                    case 9:
                        return (T) new KioskWebClipRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.contextModule));

                    // Any id outside 0 to 9 ends here.
                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }
}
