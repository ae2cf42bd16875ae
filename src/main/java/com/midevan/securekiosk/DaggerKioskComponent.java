package com.midevan.securekiosk;

import android.app.Activity;
import android.app.Service;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.kiosk2.ConfigurationSource;
import checks.ContinuationCheckImpl;
import app.kiosk2.KioskConfigurationChecker;
import app.kiosk2.KioskConfigurationValidator;
import com.midevan.common.data.services.KioskApplicationService;
import com.midevan.common.data.services.KioskApplicationServiceInjectors;
import com.midevan.common.presenter.activities.UsageStatsAccessActivity;
import com.midevan.common.presenter.activities.UsageStatsAccessActivityFieldInjector;
import com.midevan.securekiosk.data.database.KioskDatabase;
import com.midevan.securekiosk.presenter.viewmodels.KioskViewModel;
import com.midevan.securekiosk.services.KioskService;
import com.midevan.securekiosk.services.KioskServiceFieldInjector;
import contracts.PolicyProvider;
import contracts.WorkManagerProvider;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import com.midevan.securekiosk.ActivityComponentBuilder;
import com.midevan.securekiosk.ActivityRetainedComponentBuilder;
import com.midevan.securekiosk.ServiceComponentBuilder;
import com.midevan.securekiosk.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dao.BaseDao;
import di.ApplicationModule;
import di.ApplicationModuleDaoFactory;
import di.ApplicationModuleDatabaseFactory;
import foreground.ForegroundAppProvider;
import foreground.UsageAppDetector;
import javax.inject.Provider;
import kioskmode.DefaultLauncherCheckerImpl;
import kiosk.KioskActivator;
import kioskmode.KioskDeactivator;
import kioskservice.KioskServiceCheckerImpl;
import kiosk.service.KioskServiceStarter;
import kioskservice.KioskServiceStopperImpl;
import launcher.DefaultLauncherSetterImpl;
import launcher.LauncherIntentFactory;
import launcher.LauncherResolver;
import providers.PolicyProviderImpl;
import providers.WorkManagerProviderImpl;
import repositories.ConfigurationRepository;
import repositories.KioskRepository;
import repositories.LocalConfigurationRepository;
import repositories.ManagedConfigurationRepository;
import repositoryimpl.ConfigurationRepositoryImpl;
import repositoryimpl.KioskRepositoryImpl;
import repositoryimpl.LocalConfigurationRepositoryImpl;
import repositoryimpl.ManagedConfigurationRepositoryImpl;
import storage.DataSource;
import storage.DataSourceImpl;
import usagestats.ApplicationNameProviderImpl;
import usagestats.ConfigurationMonitor;
import usagestats.ForegroundAppMonitor;
import app.usagestats.UsageAccessChecker;
import usecases.ConfigurationUpdateUseCase;
import usecases.ConfigurationUseCase;
import usecases.ForegroundAppCheckUseCase;
import usecases.ForegroundAppNameProvider;
import usecases.ForegroundAppUseCase;
import app.kiosk.LogcatLogger;
import usecases.PolicyUseCase;
import usecases.SettingsUseCase;
import usecases.UsageAccessUseCase;
import viewmodelkey.KioskViewModelKeyProvider;
import worker.KioskWorkerFactory;
import worker.KioskWorkerFactoryFieldInjector;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Entry point for building the application-wide component. Everything reached through a
 * DoubleCheck provider inside it lives as long as that one component.
 */
public final class DaggerKioskComponent {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ApplicationContextModule applicationContextModule;

        private ApplicationModule applicationModule;

        private Builder() {
        }

        /**
         * Passing null throws at once from checkNotNull rather than failing later in build().
         */
        public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        /**
         * Throws IllegalStateException if applicationContextModule() was never called.
         * ApplicationModule has no setter, so a new ApplicationModule is always created here.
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
     * Collects the two inputs a view model component needs. The caller must set both before
     * build(), or build() throws IllegalStateException.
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

        @Override
        public KioskViewModelComponent build() {
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(lifecycle, ViewModelLifecycle.class);
            return new ViewModelComponentImpl(appComponent, retainedComponent, savedStateHandle, lifecycle);
        }
    }

    /**
     * Each activity component built here shares the retained component it was created from, so
     * view models outlive activity recreation while the activity component does not.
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

        @Override
        public KioskActivityComponentBuilder activity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public KioskActivityComponent build() {
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityComponentImpl(appComponent, retainedComponent, activity);
        }
    }

    /**
     * Service components hang directly off the application component; they have no retained
     * parent.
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

        @Override
        public KioskServiceComponent build() {
            Preconditions.checkBuilderRequirement(service, Service.class);
            return new ServiceComponentImpl(appComponent, service);
        }
    }

    /**
     * Takes no inputs. Each build() makes a fresh retained component with its own lifecycle cache.
     */
    private static final class KioskActivityRetainedComponentBuilder implements ActivityRetainedComponentBuilder {
        private final AppComponentImpl appComponent;

        private KioskActivityRetainedComponentBuilder(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public KioskActivityRetainedComponent build() {
            return new ActivityRetainedComponentImpl(appComponent);
        }
    }

    /**
     * One instance per view model request; nothing here is cached across view models.
     */
    private static final class ViewModelComponentImpl extends KioskViewModelComponent {
        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl retainedComponent;

        private final ViewModelComponentImpl self = this;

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
            // Not wrapped in DoubleCheck: every get() builds a new KioskViewModel with new use
            // cases. Only the repositories behind them, held in the application component, are
            // shared.
            this.viewModelProvider = new SwitchingProvider<KioskViewModel>(appComponent, retainedComponent, self, 0);
        }

        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            // The key must equal KioskViewModel's fully qualified class name, because the Hilt
            // factory looks view models up by class name. Renaming or moving the class without
            // updating this string breaks creation.
            return Collections.<String, Provider<ViewModel>>singletonMap("com.midevan.securekiosk.presenter.viewmodels.KioskViewModel", ((Provider) (viewModelProvider)));
        }

        // Creates the binding selected by id.
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final AppComponentImpl appComponent;

            private final ActivityRetainedComponentImpl retainedComponent;

            private final ViewModelComponentImpl self;

            private final int id;

            SwitchingProvider(AppComponentImpl appComponent,
                              ActivityRetainedComponentImpl retainedComponent,
                              ViewModelComponentImpl self, int id) {
                this.appComponent = appComponent;
                this.retainedComponent = retainedComponent;
                this.self = self;
                this.id = id;
            }

            @Override
            @SuppressWarnings("unchecked")
            public T get() {
                switch (id) {
                    case 0:
                        // Arguments follow KioskViewModel's constructor order; every value except
                        // LogcatLogger comes from an unscoped factory method, so it is new per
                        // view model.
                        return (T) new KioskViewModel(appComponent.newKioskActivityProvider(), appComponent.newUsageStatsProvider(), appComponent.newPolicyProvider(), appComponent.newTimerProvider(), appComponent.newAlarmProvider(), appComponent.newSettingsProvider(), new LogcatLogger());

                    default:
                        // Only id 0 is ever assigned in initialize(); any other id means the
                        // switch and initialize() are out of step.
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Lives across configuration changes of one activity; its activity components are recreated,
     * but it is not.
     */
    private static final class ActivityRetainedComponentImpl extends KioskActivityRetainedComponent {
        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl self = this;

        private Provider<ActivityRetainedLifecycle> cache;

        private ActivityRetainedComponentImpl(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
            initialize();
        }

        @SuppressWarnings("unchecked")
        private void initialize() {
            // DoubleCheck caches the first value, so every caller of
            // getActivityRetainedLifecycle() gets the same lifecycle for this component.
            this.cache = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(appComponent, self, 0));
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Passes self so new activity components share this retained scope.
            return new KioskActivityComponentBuilder(appComponent, self);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return cache.get();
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

            @Override
            @SuppressWarnings("unchecked")
            public T get() {
                switch (id) {
                    case 0:
                        return (T) dagger.hilt.android.internal.managers.c_2.a();


                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Injects services by writing fields directly. Each call to an injector creates new unscoped
     * helpers, while repositories come from the shared cached providers.
     */
    private static final class ServiceComponentImpl extends KioskServiceComponent {
        private final AppComponentImpl appComponent;

        private final ServiceComponentImpl self = this;

        private ServiceComponentImpl(AppComponentImpl appComponent, Service uncheckedService) {
            this.appComponent = appComponent;
        }

        @Override
        public void injectService(KioskApplicationService kioskApplicationService) {
            injectKioskApplicationService(kioskApplicationService);
        }

        @Override
        public void injectService(KioskService kioskService) {
            injectKioskService(kioskService);
        }

        /**
         * Setter names do not match the values they receive; the parameter type decides which
         * field is written.
         */
        private KioskApplicationService injectKioskApplicationService(KioskApplicationService instance) {
            KioskApplicationServiceInjectors.injectHandler(instance, appComponent.newPreferencesProvider());
            KioskApplicationServiceInjectors.injectReceiver(instance, appComponent.newPolicyProvider());
            KioskApplicationServiceInjectors.injectProvider(instance, appComponent.newEventProvider());
            KioskApplicationServiceInjectors.injectCallbacks(instance, appComponent.newSessionProvider2());
            KioskApplicationServiceInjectors.injectMonitor(instance, appComponent.newDispatcherProvider());
            KioskApplicationServiceInjectors.injectScheduler(instance, appComponent.newAuthProvider());
            KioskApplicationServiceInjectors.injectRepository(instance, new LogcatLogger());
            return instance;
        }

        /**
         * managerProvider and clientRefProvider are read with get(), so the service holds the same
         * KioskRepository and ManagedConfigurationRepository instances as the rest of the app.
         */
        private KioskService injectKioskService(KioskService instance) {
            KioskServiceFieldInjector.setKioskActivator(instance, appComponent.newStartViewModelProvider());
            KioskServiceFieldInjector.setKioskDeactivator(instance, appComponent.newKioskActivityProvider());
            KioskServiceFieldInjector.setAppNameProvider(instance, appComponent.newSchedulerProvider());
            KioskServiceFieldInjector.setForegroundAppCheckUseCase(instance, appComponent.newKioskDaoProvider());
            KioskServiceFieldInjector.setKioskRepository(instance, appComponent.managerProvider.get());
            KioskServiceFieldInjector.setManagedConfigurationRepository(instance, appComponent.clientRefProvider.get());
            KioskServiceFieldInjector.setContinuationCheck(instance, appComponent.newSessionProvider());
            KioskServiceFieldInjector.setDefaultLauncherChecker(instance, appComponent.newDispatcherProvider());
            return instance;
        }
    }

    private static final class ActivityComponentImpl extends KioskActivityComponent {
        private final AppComponentImpl appComponent;

        private final ActivityRetainedComponentImpl retainedComponent;

        private final ActivityComponentImpl self = this;

        private ActivityComponentImpl(AppComponentImpl appComponent,
                                      ActivityRetainedComponentImpl retainedComponent, Activity activityParam) {
            this.appComponent = appComponent;
            this.retainedComponent = retainedComponent;

        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Each call passes a new view model component builder; the Hilt factory builds a view
            // model component from it only for keys in getViewModelKeys().
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new KioskViewModelComponentBuilder(appComponent, retainedComponent));
        }

        @Override
        public void injectKioskActivity(KioskActivity kioskActivity) {
            injectKioskActivity2(kioskActivity);
        }

        @Override
        public void injectStartActivity(KioskStartActivity kioskStartActivity) {
            injectKioskStartActivity(kioskStartActivity);
        }

        @Override
        public void injectActivity(UsageStatsAccessActivity usageStatsAccessActivity) {
            injectUsageStatsAccessActivity(usageStatsAccessActivity);
        }

        /**
         * View models whose class names are absent from this set fall through to the default
         * factory instead of this component.
         */
        public Set<String> getViewModelKeys() {
            return Collections.singleton(KioskViewModelKeyProvider.provide());
        }

        /**
         * Setters are independent, so their order does not matter. newSessionProvider and
         * newDispatcherProvider build fresh objects for every activity instance.
         */
        private KioskActivity injectKioskActivity2(KioskActivity instance) {
            KioskActivityFieldInjector.setViewModelFactory(instance, appComponent.newSessionProvider());
            KioskActivityFieldInjector.setNavigator(instance, appComponent.newDispatcherProvider());
            KioskActivityFieldInjector.setPresenter(instance, new LogcatLogger());
            KioskActivityFieldInjector.setRouter(instance, appComponent.newSyncProvider());
            KioskActivityFieldInjector.setTheme(instance, appComponent.newWindowProvider());
            KioskActivityFieldInjector.setLockState(instance, appComponent.newLockProvider());
            return instance;
        }

        private KioskStartActivity injectKioskStartActivity(KioskStartActivity instance) {
            KioskStartActivityFieldInjector.setViewModelFactory(instance, appComponent.newSessionProvider());
            KioskStartActivityFieldInjector.setHelper(instance, appComponent.newSchedulerProvider());
            KioskStartActivityFieldInjector.setLauncher(instance, appComponent.newPreferencesProvider());
            KioskStartActivityFieldInjector.setPresenter(instance, new LogcatLogger());
            return instance;
        }

        private UsageStatsAccessActivity injectUsageStatsAccessActivity(
                UsageStatsAccessActivity instance) {
            UsageStatsAccessActivityFieldInjector.setApplicationNameProvider(instance, appComponent.newPreferencesProvider());
            UsageStatsAccessActivityFieldInjector.setUsageAccessUseCase(instance, appComponent.newNetworkProvider());
            UsageStatsAccessActivityFieldInjector.setUsageAccessChecker(instance, appComponent.newAuthProvider());
            UsageStatsAccessActivityFieldInjector.setLogger(instance, new LogcatLogger());
            return instance;
        }
    }

    /**
     * Root component. Fields ending in RefProvider, together with managerProvider,
     * kioskDatabaseProvider and databaseProvider, are DoubleCheck-cached singletons. The unwrapped
     * SwitchingProvider fields build a new instance on each get().
     */
    private static final class AppComponentImpl extends ApplicationComponent {
        private final ApplicationContextModule contextModule;

        private final ApplicationModule applicationModule;

        private final AppComponentImpl self = this;

        private Provider<LocalConfigurationRepository> receiverRefProvider;

        private Provider<ManagedConfigurationRepository> clientRefProvider;

        private Provider<KioskRepository> managerProvider;

        private Provider<DataSource> dataSourceRefProvider;

        private Provider<ForegroundAppProvider> managerRefProvider;

        private Provider<ConfigurationRepository> serviceRefProvider;

        private Provider<PolicyProvider> policyRefProvider;

        private Provider<WorkManagerProvider> workerFactoryProvider;

        private Provider<DataSourceImpl> dataSourceProvider;

        private Provider<LocalConfigurationRepositoryImpl> receiverProvider;

        private Provider<ManagedConfigurationRepositoryImpl> clientProvider;

        private Provider<ConfigurationRepositoryImpl> serviceProvider;

        private Provider<PolicyProviderImpl> policyProvider;

        private Provider<WorkManagerProviderImpl> workerProvider;

        private Provider<BaseDao> databaseProvider;

        private Provider<KioskDatabase> kioskDatabaseProvider;

        private Provider<KioskRepositoryImpl> settingsProvider;

        private Provider<UsageAppDetector> preferencesProvider;

        @SuppressWarnings("unchecked")
        private AppComponentImpl(ApplicationContextModule contextModule, ApplicationModule applicationModule) {
            this.applicationModule = applicationModule;
            this.contextModule = contextModule;
            initialize(contextModule, applicationModule);
        }

        /**
         * The new...Provider methods are unscoped factories: every call builds a new object.
         * Sharing happens only where they read a cached provider through get().
         */
        private KioskActivator newStartViewModelProvider() {
            return new KioskActivator(o3.b_2.a(contextModule), newPreferencesProvider(), newSchedulerProvider(), newSessionProvider(), newDispatcherProvider(), new LogcatLogger());
        }

        private KioskDeactivator newKioskActivityProvider() {
            // The KioskConfigurationChecker from newPolicyProvider() and the direct
            // managerProvider.get() receive the same KioskRepository instance.
            return new KioskDeactivator(o3.b_2.a(contextModule), newKioskRepositoryProvider(), newPolicyProvider(), managerProvider.get(), new LogcatLogger());
        }

        private ForegroundAppUseCase newKioskRepositoryProvider() {
            return new ForegroundAppUseCase(managerRefProvider.get());
        }

        private ForegroundAppCheckUseCase newKioskDaoProvider() {
            return new ForegroundAppCheckUseCase(newKioskRepositoryProvider());
        }

        private ApplicationNameProviderImpl newPreferencesProvider() {
            return new ApplicationNameProviderImpl(o3.b_2.a(contextModule));
        }

        private ForegroundAppNameProvider newSchedulerProvider() {
            return new ForegroundAppNameProvider(managerRefProvider.get());
        }

        private UsageAccessUseCase newNetworkProvider() {
            return new UsageAccessUseCase(o3.b_2.a(contextModule));
        }

        private LauncherResolver newLifecycleProvider() {
            return new LauncherResolver(managerRefProvider.get());
        }

        private ConfigurationUseCase newUsageStatsProvider() {
            return new ConfigurationUseCase(serviceRefProvider.get());
        }

        private KioskConfigurationChecker newPolicyProvider() {
            return new KioskConfigurationChecker(managerProvider.get());
        }

        private ConfigurationUpdateUseCase newTimerProvider() {
            return new ConfigurationUpdateUseCase(o3.b_2.a(contextModule), serviceRefProvider.get(), new LogcatLogger());
        }

        private PolicyUseCase newAlarmProvider() {
            return new PolicyUseCase(o3.b_2.a(contextModule), policyRefProvider.get());
        }

        private ForegroundAppMonitor newEventProvider() {
            return new ForegroundAppMonitor(managerRefProvider.get());
        }

        private ContinuationCheckImpl newSessionProvider() {
            return new ContinuationCheckImpl(managerProvider.get());
        }

        // Raw casts bind the implementation providers to their interface types.
        @SuppressWarnings("unchecked")
        private void initialize(final ApplicationContextModule contextModule,
                                final ApplicationModule applicationModule) {
            this.kioskDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<KioskDatabase>(self, 0));
            // The assignment inside the cast keeps the raw provider in dataSourceProvider while
            // the cached wrapper goes in dataSourceRefProvider; both yield DataSourceImpl, but
            // only the wrapper reuses it.
            this.dataSourceRefProvider = DoubleCheck.provider((Provider) (dataSourceProvider = new SwitchingProvider<DataSourceImpl>(self, 2)));
            this.databaseProvider = DoubleCheck.provider(new SwitchingProvider<BaseDao>(self, 4));
            // The first managerProvider.get() cascades: case 3 needs databaseProvider (case 4),
            // which needs kioskDatabaseProvider (case 0).
            this.managerProvider = DoubleCheck.provider((Provider) (settingsProvider = new SwitchingProvider<KioskRepositoryImpl>(self, 3)));
            this.workerFactoryProvider = DoubleCheck.provider((Provider) (this.workerProvider = new SwitchingProvider<WorkManagerProviderImpl>(self, 1)));
            this.managerRefProvider = DoubleCheck.provider((Provider) (preferencesProvider = new SwitchingProvider<UsageAppDetector>(self, 5)));
            this.clientRefProvider = DoubleCheck.provider((Provider) (clientProvider = new SwitchingProvider<ManagedConfigurationRepositoryImpl>(self, 7)));
            this.receiverRefProvider = DoubleCheck.provider((Provider) (receiverProvider = new SwitchingProvider<LocalConfigurationRepositoryImpl>(self, 8)));
            // ConfigurationRepositoryImpl (id 6) takes the cached managed and local repositories,
            // so it shares them with KioskService.
            this.serviceRefProvider = DoubleCheck.provider((Provider) (serviceProvider = new SwitchingProvider<ConfigurationRepositoryImpl>(self, 6)));
            this.policyRefProvider = DoubleCheck.provider((Provider) (policyProvider = new SwitchingProvider<PolicyProviderImpl>(self, 9)));
        }

        @Override
        public void injectWorker(KioskWorkerFactory kioskWorkerFactory) {
            injectKioskWorkerFactory(kioskWorkerFactory);
        }

        @Override
        public void injectApplication(SecureKioskApplication secureKioskApplication) {
            injectSecureKioskApplication(secureKioskApplication);
        }

        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            return new KioskServiceComponentBuilder(self);
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new KioskActivityRetainedComponentBuilder(self);
        }

        /**
         * Only the logger is injected; a new LogcatLogger is created on each call.
         */
        private KioskWorkerFactory injectKioskWorkerFactory(KioskWorkerFactory instance) {
            KioskWorkerFactoryFieldInjector.setLogger(instance, new LogcatLogger());
            return instance;
        }

        private SecureKioskApplication injectSecureKioskApplication(
                SecureKioskApplication instance) {
            // The database is set first. WorkManagerProviderImpl would pull it in anyway through
            // its KioskConfigurationValidator and KioskRepository, and DoubleCheck returns the
            // cached instance in both cases.
            SecureKioskApplicationFieldInjector.setDatabase(instance, kioskDatabaseProvider.get());
            SecureKioskApplicationFieldInjector.setWorkManager(instance, workerFactoryProvider.get());
            return instance;
        }

        private ConfigurationMonitor newSessionProvider2(
        ) {
            return new ConfigurationMonitor(serviceRefProvider.get());
        }

        private SettingsUseCase newSettingsProvider() {
            return new SettingsUseCase(o3.b_2.a(contextModule));
        }

        private KioskServiceStarter newKeyStoreProvider(
        ) {
            return new KioskServiceStarter(o3.b_2.a(contextModule));
        }

        private DefaultLauncherCheckerImpl newDispatcherProvider(
        ) {
            return new DefaultLauncherCheckerImpl(newLifecycleProvider());
        }

        private UsageAccessChecker newAuthProvider() {
            return new UsageAccessChecker(o3.b_2.a(contextModule));
        }

        private DefaultLauncherSetterImpl newSyncProvider(
        ) {
            return new DefaultLauncherSetterImpl(newRepositoryDeps(), managerRefProvider.get());
        }

        private KioskConfigurationValidator newStoreProvider(
        ) {
            return new KioskConfigurationValidator(managerProvider.get());
        }

        private KioskServiceCheckerImpl newWindowProvider(
        ) {
            return new KioskServiceCheckerImpl(o3.b_2.a(contextModule), newKeyStoreProvider(), new LogcatLogger());
        }

        private KioskServiceStopperImpl newLockProvider(
        ) {
            return new KioskServiceStopperImpl(o3.b_2.a(contextModule), new LogcatLogger());
        }

        private LauncherIntentFactory newRepositoryDeps(
        ) {
            return new LauncherIntentFactory(o3.b_2.a(contextModule), newSchedulerProvider(), newKioskRepositoryProvider());
        }

        private ConfigurationSource newNotifierProvider(
        ) {
            return new ConfigurationSource(o3.b_2.a(contextModule), new LogcatLogger());
        }

        // Creates the binding selected by id.
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final AppComponentImpl appComponent;

            private final int id;

            SwitchingProvider(AppComponentImpl appComponent, int id) {
                this.appComponent = appComponent;
                this.id = id;
            }

            @Override
            @SuppressWarnings("unchecked")
            public T get() {
                // Ids 0 to 9 are bound in initialize(). Cases that call another provider's get()
                // rely on that provider's DoubleCheck wrapper, so shared dependencies are created
                // once.
                switch (id) {
                    case 0:
                        return (T) ApplicationModuleDatabaseFactory.provideDatabase(appComponent.applicationModule, o3.b_2.a(appComponent.contextModule));
                    case 1:
                        // Pulls the cached DataSource and, through newStoreProvider(), the cached
                        // KioskRepository, which may trigger database creation.
                        return (T) new WorkManagerProviderImpl(appComponent.dataSourceRefProvider.get(), appComponent.newStoreProvider(), new LogcatLogger());
                    case 2:
                        return (T) new DataSourceImpl(o3.b_2.a(appComponent.contextModule), new LogcatLogger());
                    case 3:
                        return (T) new KioskRepositoryImpl(o3.b_2.a(appComponent.contextModule), appComponent.databaseProvider.get(), appComponent.newNotifierProvider(), new LogcatLogger());
                    case 4:
                        return (T) ApplicationModuleDaoFactory.provideDao(appComponent.applicationModule, appComponent.kioskDatabaseProvider.get());
                    case 5:
                        return (T) new UsageAppDetector(o3.b_2.a(appComponent.contextModule));
                    case 6:
                        return (T) new ConfigurationRepositoryImpl(o3.b_2.a(appComponent.contextModule), appComponent.clientRefProvider.get(), appComponent.receiverRefProvider.get());
                    case 7:
                        return (T) new ManagedConfigurationRepositoryImpl(o3.b_2.a(appComponent.contextModule));
                    case 8:
                        return (T) new LocalConfigurationRepositoryImpl(o3.b_2.a(appComponent.contextModule));
                    case 9:
                        return (T) new PolicyProviderImpl(o3.b_2.a(appComponent.contextModule));

                    default:
                        // Reached only if a SwitchingProvider is created with an id not handled
                        // above.
                        throw new AssertionError(id);
                }
            }
        }
    }
}
