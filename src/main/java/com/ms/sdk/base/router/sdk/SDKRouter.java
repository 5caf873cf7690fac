/*
 * Singleton router holding two tables built by init: providers by module name and interceptors in
 * order. App start calls init and then load. After that, action sends a path through intercept,
 * which chains interceptors by index until dispatch finds the provider method by reflection and
 * invokes it. syncAction skips the interceptors. A missing route comes back as NO_ROUTE to async
 * callers and as null to sync callers.
 */
package com.ms.sdk.base.router.sdk;

import android.content.Context;
import android.net.Uri;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.facade.Postcard;
import com.ms.sdk.base.router.facade.callback.InterceptorCallback;
import com.ms.sdk.base.router.facade.template.IInterceptor;
import com.ms.sdk.base.router.facade.template.IProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes "module/method" paths to the public methods of the module's provider.
 * <p>
 * The route table is the asset folder msld/router: one file per packaged plugin, read in name
 * order, each line either {@code module=provider.Class} or {@code interceptor=interceptor.Class}.
 * An async route runs the interceptors in table order, then
 * {@code method(Context, Uri, SDKRouterCallBack)}; a sync route calls {@code method(Context, Uri)}
 * and returns its value. Params reach the provider as the Uri's query.
 */
public class SDKRouter {
    private static final String TAG = "SDKRouter";
    private static final String ROUTER_DIR = "msld/router";
    private static final String INTERCEPTOR = "interceptor";
    /**
     * Same value that MSLDSDK.initSDK checks to treat a missing channel route as success.
     */
    private static final int NO_ROUTE = -14006;
    private static final String NO_ROUTE_MSG = "no route matched";

    private static final SDKRouter INSTANCE = new SDKRouter();

    /**
     * Insertion-ordered, so load runs providers in table order; a module listed twice keeps its
     * first position but takes the later class.
     */
    private final Map<String, IProvider> providers = new LinkedHashMap<>();
    private final List<IInterceptor> interceptors = new ArrayList<>();

    public static SDKRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the route table and creates each provider and interceptor once.
     */
    public synchronized void init(Context context) {
        // Both tables are cleared first, so a second init replaces the routes instead of adding to
        // them.
        providers.clear();
        interceptors.clear();
        try {
            String[] files = context.getAssets().list(ROUTER_DIR);
            // Sorting fixes the read order by file name, for example a.txt before b.txt, which
            // decides interceptor order and which provider wins a duplicate module.
            Arrays.sort(files);
            for (String file : files) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ROUTER_DIR + "/" + file), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    addRoute(line);
                }
                reader.close();
            }
        } catch (Exception e) {
            // Any read, class-loading or cast failure aborts startup with an unchecked exception
            // that wraps the cause.
            throw new IllegalStateException("route table", e);
        }
        MSLog.d(TAG, "providers:" + providers.keySet() + " interceptors:" + interceptors.size());
    }

    /**
     * One line of the route table: creates its provider or interceptor.
     */
    void addRoute(String line) throws Exception {
        int eq = line.indexOf('=');
        // Comment lines and lines without '=' are skipped; a blank line has no '=' and is skipped
        // too.
        if (line.trim().startsWith("#") || eq < 0) return;
        String key = line.substring(0, eq).trim();
        // Each class needs an accessible no-arg constructor; a missing class fails init.
        Object instance = Class.forName(line.substring(eq + 1).trim()).newInstance();
        // The key interceptor appends to the chain; any other key names a module, so
        // pay=com.x.PayProvider sends paths pay/... to that class.
        if (INTERCEPTOR.equals(key)) {
            interceptors.add((IInterceptor) instance);
        } else {
            providers.put(key, (IProvider) instance);
        }
    }

    /**
     * Loads every provider and interceptor (they register their listeners here).
     */
    public synchronized void load(Context context) {
        // Providers load before interceptors, each group in table order.
        for (IProvider provider : providers.values()) {
            provider.load(context);
        }
        for (IInterceptor interceptor : interceptors) {
            interceptor.load(context);
        }
    }

    public void action(Context context, String path, Map<String, Object> params, SDKRouterCallBack callBack) {
        // A null callback is replaced with a no-op, so dispatch can call it unconditionally.
        if (callBack == null) {
            callBack = new SDKRouterCallBack() {
                @Override
                public void onSuccess(String msg, Object data) {
                }

                @Override
                public void onFail(int code, String msg, Object data) {
                }
            };
        }
        intercept(0, new Postcard(context, path, params, callBack));
    }

    private void intercept(final int index, Postcard postcard) {
        // Past the last interceptor the postcard goes to dispatch; with two interceptors, index
        // runs 0, 1, then 2 equals the size.
        if (index == interceptors.size()) {
            dispatch(postcard);
            return;
        }
        interceptors.get(index).process(postcard, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard next) {
                // A null postcard ends the chain without dispatch, as the interceptor has answered
                // the caller; a non-null one may differ from the postcard it received.
                if (next != null) {
                    intercept(index + 1, next);
                }
            }

            @Override
            public void onInterrupt(Throwable exception) {
                // Interrupting only logs; the route's callback is not called from here.
                MSLog.d(TAG, "interrupted:" + exception);
            }
        });
    }

    private void dispatch(Postcard postcard) {
        SDKRouterCallBack callBack = postcard.getSdkRouterCallBack();
        // Needs a public method named after the text after '/', taking exactly (Context, Uri,
        // SDKRouterCallBack).
        Method method = find(postcard.getModulePath(), Context.class, Uri.class, SDKRouterCallBack.class);
        if (method == null) {
            // No provider or no matching method is answered through the callback, not thrown.
            callBack.onFail(NO_ROUTE, NO_ROUTE_MSG, null);
            return;
        }
        try {
            // The params become a Uri query only here, after every interceptor has had the chance
            // to change them.
            method.invoke(provider(postcard.getModulePath()), postcard.getmActivityContext(), toUri(postcard.getModulePath(), postcard.getParameter()), callBack);
        } catch (InvocationTargetException e) {
            // An exception thrown by the provider is rethrown to the caller of action; unchecked
            // exceptions are rethrown as they are.
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public Object syncAction(Context context, String path, Map<String, Object> params) {
        // Sync routes need a public (Context, Uri) method and skip the interceptors.
        Method method = find(path, Context.class, Uri.class);
        if (method == null) {
            return null;
        }
        try {
            // Any failure, including one thrown inside the provider, is logged and becomes null,
            // the same value a provider may return on purpose.
            return method.invoke(provider(path), context, toUri(path, params));
        } catch (Exception e) {
            MSLog.e(TAG, "syncAction " + path, e);
            return null;
        }
    }

    private IProvider provider(String path) {
        // The module is the text before the first '/', so user/login gives user; a path without
        // '/' has no provider.
        int slash = path.indexOf('/');
        return slash < 0 ? null : providers.get(path.substring(0, slash));
    }

    private Method find(String path, Class<?>... types) {
        IProvider provider = provider(path);
        if (provider == null) {
            return null;
        }
        try {
            // The method name is everything after the first '/', so a/b/c looks for a method named
            // b/c, which no Java method can have.
            return provider.getClass().getMethod(path.substring(path.indexOf('/') + 1), types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Uri toUri(String path, Map<String, Object> params) {
        // Fixed scheme and authority; the route path sits under /sdk/, so user/login becomes
        // /sdk/user/login.
        Uri.Builder builder = new Uri.Builder().scheme("msldsdk").authority("sdk-router.example").path("/sdk/" + path);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are dropped and the others are turned into strings with
                // String.valueOf, so 5 becomes "5"; providers read them back as strings from the
                // query.
                if (entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return builder.build();
    }
}
