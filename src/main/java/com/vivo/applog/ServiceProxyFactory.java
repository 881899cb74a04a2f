/*
 * Builds dynamic proxies for service interfaces whose method calls become database requests. On
 * each call the proxy looks up a ResponseConverter cached per Method and a DatabaseHelper cached
 * per helper class. It wraps both, with the call arguments and the shared thread pool, in a
 * ServiceRequest and lets the converter invoke it. Both caches are concurrent maps filled under
 * one shared lock, with a second check inside the lock, so each key ends up with a single value
 * even when calls race. The Builder assembles the call adapter factories, with a built-in one
 * placed last, together with the thread pool.
 */
package com.vivo.applog;

import android.content.Context;
import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceProxyFactory {
    public final Map<Method, ResponseConverter<?,?>> serviceMethodCache = new ConcurrentHashMap<Method,ResponseConverter<?,?>>();
    /**
     * Shared by both create variants. Helpers built from a class and helpers passed in are stored
     * under the same class key, so either path can return an instance the other one stored.
     */
    public final Map<Class<?>,DatabaseHelper> databaseHelpers = new ConcurrentHashMap<Class<?>, DatabaseHelper>();
    public final List<CallAdapter.CallAdapterFactory> adapterFactories;
    public final Converter.ConverterFactory converterFactory;
    /**
     * Guards every write to both caches; reads go to the maps without it.
     */
    public final Object lock = new Object();
    public final NamedThreadPool executor;
    public final boolean validateEagerly;
    public final String baseUrl;
    public final LogPrinter logPrinter;
    public final Context context;
    public static final String NAME = "Sponsor";

    public ServiceProxyFactory(Context context, String baseUrl, Converter.ConverterFactory converterFactory,
                        List<CallAdapter.CallAdapterFactory> adapterFactories, NamedThreadPool executor,
                        boolean validateEagerly, LogPrinter logPrinter){
        this.context = context;
        this.converterFactory = converterFactory;
        this.adapterFactories = adapterFactories;
        this.baseUrl = baseUrl;
        this.executor = executor;
        this.validateEagerly = validateEagerly;
        this.logPrinter = logPrinter;
    }
    public LogPrinter getLogPrinter(){
        return logPrinter;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public CallAdapter<?, ?> callAdapter(Type returnType, Annotation[] annotations) {
        return nextCallAdapter(null, returnType, annotations);
    }

    private CallAdapter<?, ?> nextCallAdapter(CallAdapter.CallAdapterFactory skipPast, Type returnType,
                                              Annotation[] annotations) {

        // For a null skipPast, indexOf gives -1 on a list with no null entries, so the search
        // starts at the first factory. Otherwise it resumes just after skipPast.
        int start = adapterFactories.indexOf(skipPast) + 1;
        for (int i = start, count = adapterFactories.size(); i < count; i++) {
            // The first factory that returns an adapter wins, so factories added through the
            // Builder are asked before the built-in one.
            CallAdapter<?, ?> adapter = adapterFactories.get(i).get(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }

        // Reached when every factory from start onward returned null, or when there were none to
        // ask.
        throw new IllegalArgumentException("Could not locate call adapter!!");
    }

    /**
     * Returns a {@link Converter} for {@code type} to DbResult using the registered
     * factory. Throws if no factory is set.
     */
    public <T> Converter<DbResult, T> responseConverter(int abilityID,Type type, Class<?> dataClass,SqlRecordDao.DaoFactory options) {
        if (converterFactory == null) {
            throw new IllegalArgumentException("Could not locate ResponseBody converter!!");
        }
        return (Converter<DbResult, T>) converterFactory.createConverter(abilityID,type, dataClass,options);
    }

    public <T> T create(final Class<T> service, final Class<? extends DatabaseHelper> handlerAdapter, final SqlRecordDao.DaoFactory options) {
        return (T) Proxy.newProxyInstance(
                service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        // Object methods such as toString, equals and hashCode run on the handler
                        // object itself instead of becoming requests.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        // 获取该方法对应的 ResponseConverter
                        ResponseConverter serviceMethod = loadServiceMethod(method, options);
                        // The helper is looked up on every call but built only once per helper
                        // class. Each call gets a new ServiceRequest.
                        DatabaseHelper helper = resolveDatabaseHelper(service, handlerAdapter);
                        ServiceRequest databaseCall = new ServiceRequest(helper,executor, validateEagerly,logPrinter,serviceMethod, args);
                        return serviceMethod.invoke(databaseCall);
                    }
                });
    }

    public <T> T create(final Class<T> service, final DatabaseHelper helper, final SqlRecordDao.DaoFactory options) {
        if(helper == null){
            // Checked before any proxy exists, so a null helper fails when create is called rather
            // than on the first call.
            throw new IllegalArgumentException("DatabaseHelper instance == null");
        }
        return (T) Proxy.newProxyInstance(
                service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        // 获取该方法对应的 ResponseConverter
                        ResponseConverter serviceMethod = loadServiceMethod(method, options);
                        // If a helper of the same class is already cached, that one is used, and
                        // the instance passed to create is not.
                        DatabaseHelper h = cacheDatabaseHelper(helper);
                        ServiceRequest databaseCall = new ServiceRequest(h,executor, validateEagerly,logPrinter,serviceMethod, args);
                        return serviceMethod.invoke(databaseCall);
                    }
                });
    }

    private DatabaseHelper resolveDatabaseHelper(Class<?> service,Class<? extends DatabaseHelper> clazz){
        Class<? extends DatabaseHelper> handlerAdapter = clazz;
        // The explicit class wins; otherwise the service interface's HandlerBinding annotation
        // supplies it.
        if(handlerAdapter==null) handlerAdapter= findAdapterClass(service);
        if(handlerAdapter==null)throw new IllegalArgumentException("must adapter class of DatabaseHelper!!");
        DatabaseHelper helper = databaseHelpers.get(handlerAdapter);
        // Fast path without the lock. The second get inside the lock stops two threads from each
        // building a helper for the same class.
        if(helper!=null) return helper;
        synchronized (lock){
            helper = databaseHelpers.get(handlerAdapter);
            if(helper == null){
                // createDatabaseHelper runs while the lock is held, so a slow constructor also
                // holds up other first-time helper lookups and converter builds.
                helper = createDatabaseHelper(service,handlerAdapter,context, baseUrl);
                databaseHelpers.put(handlerAdapter,helper);
            }
        }
        return helper;
    }

    private DatabaseHelper cacheDatabaseHelper(DatabaseHelper helper){
        Class<?> clazz = helper.getClass();
        DatabaseHelper result = databaseHelpers.get(clazz);
        if(result!=null) return result;
        synchronized (lock){
            result = databaseHelpers.get(clazz);
            if(result == null){
                // The first instance stored for a class is the one that every later call with that
                // class gets.
                databaseHelpers.put(clazz,helper);
                result = helper;
            }
        }
        return result;
    }

    private DatabaseHelper createDatabaseHelper(Class<?> service, Class<? extends DatabaseHelper> clazz, Context context,String baseUrl){
        Class<? extends DatabaseHelper> handlerAdapter = clazz;
        if(handlerAdapter==null) handlerAdapter= findAdapterClass(service);
        if(handlerAdapter==null)throw new IllegalArgumentException("must adapter class of DatabaseHelper!!");
        DatabaseHelper helper = null;
        Constructor<? extends DatabaseHelper> constructor;
        // With a base URL, a declared (Context, String) constructor is tried first and a public
        // (Context) one, found through getConstructor, second. Without one, a declared (Context)
        // constructor comes first, and (Context, String) is then tried with the empty or null
        // baseUrl. setAccessible allows non-public declared constructors.
        if(!TextUtils.isEmpty(baseUrl)){
            try {
                constructor = handlerAdapter.getDeclaredConstructor(Context.class,String.class);
                constructor.setAccessible(true);
                helper = constructor.newInstance(context, baseUrl);
            }catch (Throwable e){
                try {
                    constructor = handlerAdapter.getConstructor(Context.class);
                    constructor.setAccessible(true);
                    helper = constructor.newInstance(context);
                }catch (Throwable t){
                    // A failure of both attempts, including an exception thrown inside the
                    // constructor, becomes an IllegalArgumentException without the original cause.
                    throw new IllegalArgumentException("constructor args not match");
                }
            }
        }else{
            try {
                constructor = handlerAdapter.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                helper = constructor.newInstance(context);
            }catch (Throwable e){
                try {
                    constructor = handlerAdapter.getDeclaredConstructor(Context.class,String.class);
                    constructor.setAccessible(true);
                    helper = constructor.newInstance(context, baseUrl);
                }catch (Throwable t){
                    throw new IllegalArgumentException("Could not locate call adapter!!");
                }
            }
        }
        // The factory's LogPrinter is given to every helper built here. Helpers passed to
        // create(service, helper, options) do not receive it on this path.
        if(helper != null)helper.setLogger(logPrinter);
        return helper;
    }

    private Class<? extends DatabaseHelper> findAdapterClass(Class<?> service){
        if(service.isAnnotationPresent(HandlerBinding.class)){
            HandlerBinding binding = service.getAnnotation(HandlerBinding.class);
            // Returns the class named by the annotation. A service without the annotation yields
            // null, and the callers then throw.
            return binding.value();
        }
        return null;
    }

    /**
     * 将方法作为key，转换为 对应的 ResponseConverter，一次转换后，永久缓存中，不用每次转换，提高性能
     */
    private ResponseConverter<?,?> loadServiceMethod(Method method, SqlRecordDao.DaoFactory options) {
        ResponseConverter result = serviceMethodCache.get(method);
        if (result != null) return result;

        synchronized (lock) {
            result = serviceMethodCache.get(method);
            // The DaoFactory given on a method's first call is built into its converter. Later
            // calls with other options get the cached converter unchanged.
            if (result == null) {
                result = new ResponseConverter.Builder(this, method)
                        .setDaoFactory(options)
                        .build();
                serviceMethodCache.put(method, result);
            }
        }
        return result;
    }

    public static final class Builder {

        public Context context;
        public String baseUrl;
        public List<CallAdapter.CallAdapterFactory> callAdapterFactories;
        /**
         * Off unless validateEagerly() is called, and passed on to every ServiceRequest.
         */
        public boolean validateEagerly = false;
        public LogPrinter logPrinter;
        public Builder(Context context) {
            callAdapterFactories = new ArrayList<>();
            this.context = context;
        }


        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public ServiceProxyFactory build() {
            // The converter factory is always DefaultConverterFactory; the Builder offers no way
            // to set another.
            Converter.ConverterFactory converterFactory = new DefaultConverterFactory();
            // Copying keeps later addCallAdapterFactory calls on this Builder from changing a
            // factory already built, and the copy is wrapped as unmodifiable below.
            List<CallAdapter.CallAdapterFactory> callAdapterFactories = new ArrayList<>(this.callAdapterFactories);
            // The built-in adapter goes last, after the added factories.
            callAdapterFactories.add(new CallTypeAdapterFactory());

            // Each build creates its own thread pool, which every request of the resulting factory
            // shares.
            NamedThreadPool dispatcher = new NamedThreadPool(NAME + "-Dispatcher");

            return new ServiceProxyFactory(context,baseUrl,converterFactory,Collections.unmodifiableList(callAdapterFactories),dispatcher,validateEagerly,logPrinter);
        }

        /**
         * Add a call adapter factory for supporting further service method return types.
         */
        public Builder addCallAdapterFactory(CallAdapter.CallAdapterFactory factory) {
            // Null factories are skipped, which keeps nulls out of the list that nextCallAdapter
            // searches.
            if (factory != null) {
                callAdapterFactories.add(factory);
            }
            return this;
        }

        public Builder validateEagerly() {
            validateEagerly = true;
            return this;
        }

        public Builder setLogPrinter(LogPrinter logPrinter) {
            this.logPrinter = logPrinter;
            return this;
        }
    }
}
