package com.ledou.jjzd.vivo;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Unity's part, and no more: starts the backend stand-in and the app as Android does
 * (Robolectric's), follows the activities it starts, and replays a file of steps, printing what
 * each gives back.
 * <pre>
 *   call &lt;Class&gt;.&lt;method&gt; [args…]   as AndroidJavaClass / AndroidJavaObject (proxies print their calls)
 *   click &lt;view-id-name&gt;             click a view of the foreground window
 *   screen                           the foreground window's class and visible texts
 *   shot &lt;file.png&gt;                  the foreground window as a PNG
 *   type &lt;view-id-name&gt; &lt;text&gt;       set the text of a view of the foreground window
 *   wait &lt;ms&gt;                        let the main looper and background threads run
 *   background &lt;ms&gt;                  the app in the background for ms, then back in the foreground
 *   serve &lt;dir&gt; &lt;port&gt;              serve the files of dir over HTTP on 127.0.0.1:port (a CDN)
 * </pre>
 * Run: {@code mvn -q test -Dtest=UnityHost -Dunity.calls=examples/unity-calls.txt}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHost {
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<Class<?>, Object> objects = new HashMap<>();
    private Context app;
    private int serviceStarts;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers when the process starts; Robolectric on first use.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        System.out.println("  [backend stand-in at " + TestHost.backend().host + "]");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher);
        for (String line : Files.readAllLines(new File(System.getProperty("unity.calls", "examples/unity-calls.txt")).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                step(line);
            } catch (Throwable e) {
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                System.out.println("  ! " + cause);
            }
            settle();
        }
    }

    private void step(String line) throws Exception {
        List<String> words = split(line);
        switch (words.get(0)) {
            case "call":
                call(words.get(1), words.subList(2, words.size()));
                break;
            case "click":
                View view = window().findViewById(app.getResources().getIdentifier(words.get(1), "id", app.getPackageName()));
                if (view == null) throw new IllegalArgumentException("no view " + words.get(1));
                view.performClick();
                break;
            case "type":
                TextView field = window().findViewById(app.getResources().getIdentifier(words.get(1), "id", app.getPackageName()));
                if (field == null) throw new IllegalArgumentException("no view " + words.get(1));
                field.setText(words.get(2));
                break;
            case "screen":
                View root = window();
                Dialog dialog = dialog();
                System.out.println("  window: " + (dialog != null ? dialog.getClass().getName() : top().getClass().getName()));
                texts(root);
                break;
            case "shot":
                View decor = window();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(words.get(1))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  saved " + words.get(1));
                break;
            case "wait":
                waitFor(Long.parseLong(words.get(1)));
                break;
            case "background":
                ActivityController<? extends Activity> shown = activities.get(activities.size() - 1);
                shown.pause().stop();
                waitFor(Long.parseLong(words.get(1)));
                shown.restart().resume();
                break;
            case "serve":
                File dir = new File(words.get(1));
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(words.get(2))), 0);
                server.createContext("/", exchange -> {
                    File file = new File(dir, exchange.getRequestURI().getPath());
                    byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                    exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                });
                server.start();
                break;
            default:
                throw new IllegalArgumentException("unknown step " + words.get(0));
        }
    }

    private void waitFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            follow();
        }
    }

    /** Runs the main looper until it stays idle for a short while, following started activities. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    private void follow() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                System.out.println("  [service " + next.getComponent().getClassName() + "]");
                Robolectric.buildService((Class<? extends Service>) Class.forName(next.getComponent().getClassName()), next)
                        .create().startCommand(0, ++serviceStarts);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            start(next);
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get().isFinishing()) {
                activities.remove(i).pause().stop().destroy();
                if (i == activities.size() && i > 0) activities.get(i - 1).restart().resume();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            System.out.println("  (started outside the app: " + intent + ")");
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            intent.setComponent(new ComponentName(app, type));
            if (!activities.isEmpty()) activities.get(activities.size() - 1).pause().stop();
            System.out.println("  [activity " + type.getName() + "]");
            activities.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View window() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private static void texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  | " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void call(String target, List<String> args) throws Exception {
        int dot = target.lastIndexOf('.');
        Class<?> type = Class.forName(target.substring(0, dot));
        String name = target.substring(dot + 1);
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterTypes().length != args.size()) continue;
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = convert(args.get(i), method.getParameterTypes()[i]);
            }
            Object receiver = Modifier.isStatic(method.getModifiers()) ? null : receiver(type);
            Object result = method.invoke(receiver, values);
            if (method.getReturnType() != void.class) {
                System.out.println("  = " + show(result));
            }
            if (result != null) objects.put(result.getClass(), result); // later calls on the returned object
            return;
        }
        throw new NoSuchMethodException(target + " with " + args.size() + " args");
    }

    private Object receiver(Class<?> type) throws Exception {
        if (type.isInstance(top())) return top();
        for (String getter : new String[]{"getInstance", "sharedInstance"}) {
            try {
                Method method = type.getMethod(getter);
                if (Modifier.isStatic(method.getModifiers())) return method.invoke(null);
            } catch (NoSuchMethodException ignored) {
            }
        }
        Object object = objects.get(type);
        if (object == null) {
            try {
                object = type.getConstructor().newInstance();
            } catch (NoSuchMethodException e) {
                Constructor<?> constructor = type.getConstructor(Context.class);
                object = constructor.newInstance(top());
            }
            objects.put(type, object);
        }
        return object;
    }

    private Object convert(String arg, Class<?> type) throws Exception {
        if ("null".equals(arg)) return null;
        if (type == String.class || type == Object.class || type == CharSequence.class) return arg;
        if (type == int.class || type == Integer.class) return Integer.parseInt(arg);
        if (type == long.class || type == Long.class) return Long.parseLong(arg);
        if (type == float.class || type == Float.class) return Float.parseFloat(arg);
        if (type == double.class || type == Double.class) return Double.parseDouble(arg);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(arg);
        if (Map.class.isAssignableFrom(type)) return new Gson().fromJson(arg, HashMap.class);
        if (type == JSONObject.class) return new JSONObject(arg);
        if (type == JSONArray.class) return new JSONArray(arg);
        if (type == byte[].class) return Files.readAllBytes(new File(arg).toPath());
        if (type.isInterface()) return proxy(type);
        if (type.isInstance(top())) return top(); // a Context: Unity passes its activity
        throw new IllegalArgumentException("can't pass " + arg + " as " + type.getName());
    }

    /** As AndroidJavaProxy: every call is printed with its arguments. */
    private Object proxy(final Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    return "toString".equals(method.getName()) ? type.getSimpleName() + "Proxy" : "equals".equals(method.getName()) ? proxy == args[0] : System.identityHashCode(proxy);
                }
                StringBuilder text = new StringBuilder("  " + type.getSimpleName() + "." + method.getName() + "(");
                for (int i = 0; args != null && i < args.length; i++) {
                    text.append(i > 0 ? ", " : "").append(show(args[i]));
                }
                System.out.println(text.append(")"));
                Class<?> result = method.getReturnType();
                return result == boolean.class ? Boolean.FALSE : result.isPrimitive() && result != void.class ? 0 : null;
            }
        });
    }

    private static String show(Object value) {
        if (value instanceof byte[]) return "byte[" + ((byte[]) value).length + "]";
        if (value instanceof Object[]) return Arrays.toString((Object[]) value);
        return String.valueOf(value);
    }

    /** Words split at spaces; "quoted text" and {…} / […] JSON stay one word. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == ' ') {
                i++;
                continue;
            }
            int start = i;
            if (c == '"') {
                StringBuilder word = new StringBuilder();
                for (i++; i < line.length() && line.charAt(i) != '"'; i++) {
                    if (line.charAt(i) == '\\') i++;
                    word.append(line.charAt(i));
                }
                words.add(word.toString());
                i++;
                continue;
            }
            if (c == '{' || c == '[') {
                int depth = 0;
                boolean quoted = false;
                for (; i < line.length(); i++) {
                    char d = line.charAt(i);
                    if (d == '"' && line.charAt(i - 1) != '\\') quoted = !quoted;
                    if (!quoted && (d == '{' || d == '[')) depth++;
                    if (!quoted && (d == '}' || d == ']') && --depth == 0) break;
                }
                words.add(line.substring(start, ++i));
                continue;
            }
            while (i < line.length() && line.charAt(i) != ' ') i++;
            words.add(line.substring(start, i));
        }
        return words;
    }
}
