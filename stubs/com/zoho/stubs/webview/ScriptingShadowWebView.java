// Stand-in for the host's WebView JavaScript engine (Chromium's V8) under Robolectric, whose own
// ShadowWebView runs no script. Registered as a Robolectric shadow of android.webkit.WebView
// (src/test/resources/robolectric.properties: shadows=com.zoho.stubs.webview.ScriptingShadowWebView).
// Every WebView gets one page scope in Mozilla Rhino, run on its own thread as a renderer would:
// evaluateJavascript and "javascript:" URLs run there, the objects given to addJavascriptInterface
// are reachable by their names (only their @JavascriptInterface methods, called on that thread as on
// the JavaBridge thread), console messages and uncaught errors go to the WebChromeClient, and the
// evaluation's JSON result to the ValueCallback on the main thread.
package com.zoho.stubs.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Implements(WebView.class)
public class ScriptingShadowWebView extends ShadowWebView {

    private static final String JAVASCRIPT_SCHEME = "javascript:";

    @RealObject
    private WebView webView;

    private final Map<String, Object> javascriptInterfaces = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService renderer;
    private Context context;
    private Scriptable scope;

    /** The frame that the layout gives the view, as a device's engine takes it (Robolectric's WebView keeps 0x0). */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return webView.new PrivateAccess().super_setFrame(left, top, right, bottom);
    }

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        synchronized (javascriptInterfaces) {
            javascriptInterfaces.put(name, object);
        }
    }

    @Implementation
    @Override
    protected void removeJavascriptInterface(String name) {
        super.removeJavascriptInterface(name);
        synchronized (javascriptInterfaces) {
            javascriptInterfaces.remove(name);
        }
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        super.evaluateJavascript(script, resultCallback);
        run(script, resultCallback);
    }

    /** ShadowWebView's loadUrl(String) comes here too. */
    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        if (url != null && url.startsWith(JAVASCRIPT_SCHEME)) {
            run(url.substring(JAVASCRIPT_SCHEME.length()), null);
        }
    }

    @Implementation
    @Override
    protected void destroy() {
        super.destroy();
        synchronized (this) {
            if (renderer != null) {
                renderer.execute(() -> {
                    if (context != null) {
                        Context.exit();
                        context = null;
                    }
                });
                renderer.shutdown();
                renderer = null;
            }
        }
    }

    private synchronized void run(String script, ValueCallback<String> resultCallback) {
        if (!webView.getSettings().getJavaScriptEnabled()) {
            return;
        }
        if (renderer == null) {
            renderer = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "WebView JavaScript");
                thread.setDaemon(true);
                return thread;
            });
        }
        renderer.execute(() -> evaluate(script, resultCallback));
    }

    /** Runs on the renderer thread, where the page's Rhino context stays entered. */
    private void evaluate(String script, ValueCallback<String> resultCallback) {
        // The scope is made once and kept until destroy(), so loading another URL or data does not
        // clear its globals as a new page does in Chromium.
        if (context == null) {
            context = Context.enter();
            context.setLanguageVersion(Context.VERSION_ES6);
            scope = context.initStandardObjects();
            // The page has no DOM: window is the global scope itself and console is the only host
            // object. Document, timers and the like are therefore undefined, where a Chromium page
            // has them.
            ScriptableObject.putProperty(scope, "window", scope);
            ScriptableObject.putProperty(scope, "console", createConsole());
        }
        // Interfaces are put into the scope before every script, so one added by
        // addJavascriptInterface is visible at the next evaluation. Android's WebView shows it
        // only after the page is next loaded.
        bindJavascriptInterfaces();
        Object result;
        try {
            result = evaluateString(script);
        } catch (RhinoException e) {
            String message = e instanceof org.mozilla.javascript.JavaScriptException
                    ? "Uncaught " + Context.toString(((org.mozilla.javascript.JavaScriptException) e).getValue())
                    : "Uncaught " + e.details();
            report(message, e.lineNumber(), ConsoleMessage.MessageLevel.ERROR);
            result = Undefined.instance;
        }
        if (resultCallback != null) {
            String json = toJson(result);
            mainHandler.post(() -> resultCallback.onReceiveValue(json));
        }
    }

    private Object evaluateString(String script) {
        context.setOptimizationLevel(0);
        try {
            return context.evaluateString(scope, script, "page", 1, null);
        } catch (EvaluatorException tooLargeToCompile) {
            if (tooLargeToCompile.getMessage() == null || !tooLargeToCompile.getMessage().contains("64K")) {
                throw tooLargeToCompile;
            }
            context.setOptimizationLevel(-1);
            return context.evaluateString(scope, script, "page", 1, null);
        }
    }

    private String toJson(Object result) {
        if (result == null || result instanceof Undefined) {
            return "null";
        }
        Object json = NativeJSON.stringify(context, scope, result, null, null);
        return json instanceof String ? (String) json : "null";
    }

    private Scriptable createConsole() {
        NativeObject console = new NativeObject();
        putConsoleMethod(console, "log", ConsoleMessage.MessageLevel.LOG);
        putConsoleMethod(console, "info", ConsoleMessage.MessageLevel.LOG);
        putConsoleMethod(console, "debug", ConsoleMessage.MessageLevel.DEBUG);
        putConsoleMethod(console, "warn", ConsoleMessage.MessageLevel.WARNING);
        putConsoleMethod(console, "error", ConsoleMessage.MessageLevel.ERROR);
        return console;
    }

    private void putConsoleMethod(NativeObject console, String name, ConsoleMessage.MessageLevel level) {
        ScriptableObject.putProperty(console, name, new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable callScope, Scriptable thisObj, Object[] args) {
                StringBuilder message = new StringBuilder();
                for (Object arg : args) {
                    if (message.length() > 0) {
                        message.append(' ');
                    }
                    message.append(Context.toString(arg));
                }
                report(message.toString(), 0, level);
                return Undefined.instance;
            }
        });
    }

    private void report(String message, int line, ConsoleMessage.MessageLevel level) {
        mainHandler.post(() -> {
            WebChromeClient client = getWebChromeClient();
            if (client != null) {
                client.onConsoleMessage(new ConsoleMessage(message, "", line, level));
            }
        });
    }

    private void bindJavascriptInterfaces() {
        List<Map.Entry<String, Object>> entries;
        synchronized (javascriptInterfaces) {
            entries = new ArrayList<>(javascriptInterfaces.entrySet());
        }
        for (Map.Entry<String, Object> entry : entries) {
            ScriptableObject.putProperty(scope, entry.getKey(), createInterfaceObject(entry.getValue()));
        }
    }

    /** Only the methods annotated with @JavascriptInterface are visible to the page. */
    private Scriptable createInterfaceObject(Object target) {
        NativeObject object = new NativeObject();
        Map<String, List<Method>> methodsByName = new LinkedHashMap<>();
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(JavascriptInterface.class)) {
                    // Non-public annotated methods are opened here too, while Android's bridge
                    // exposes only public ones.
                    method.setAccessible(true);
                    methodsByName.computeIfAbsent(method.getName(), name -> new ArrayList<>()).add(method);
                }
            }
        }
        for (Map.Entry<String, List<Method>> entry : methodsByName.entrySet()) {
            List<Method> overloads = entry.getValue();
            ScriptableObject.putProperty(object, entry.getKey(), new BaseFunction() {
                @Override
                public Object call(Context cx, Scriptable callScope, Scriptable thisObj, Object[] args) {
                    // If no overload has a matching arity, the first one found is called, with
                    // missing arguments passed as undefined and extras dropped. Chromium's bridge
                    // instead fails a call that no method matches by argument count.
                    Method method = overloads.get(0);
                    for (Method candidate : overloads) {
                        if (candidate.getParameterCount() == args.length) {
                            method = candidate;
                        }
                    }
                    Object[] javaArgs = new Object[method.getParameterCount()];
                    Class<?>[] types = method.getParameterTypes();
                    for (int i = 0; i < javaArgs.length; i++) {
                        javaArgs[i] = toJava(i < args.length ? args[i] : Undefined.instance, types[i]);
                    }
                    try {
                        Object result = method.invoke(target, javaArgs);
                        return result == null ? Undefined.instance : Context.javaToJS(result, callScope);
                    } catch (InvocationTargetException e) {
                        // A Java exception thrown on the bridge thread takes the app down.
                        Throwable cause = e.getCause();
                        mainHandler.post(() -> {
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        });
                        return Undefined.instance;
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
        return object;
    }

    private static Object toJava(Object value, Class<?> type) {
        if (type == String.class) {
            return value == null || value instanceof Undefined ? null : Context.toString(value);
        }
        if (type == int.class || type == Integer.class) {
            return (int) Context.toNumber(value);
        }
        if (type == long.class || type == Long.class) {
            return (long) Context.toNumber(value);
        }
        if (type == double.class || type == Double.class) {
            return Context.toNumber(value);
        }
        if (type == float.class || type == Float.class) {
            return (float) Context.toNumber(value);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Context.toBoolean(value);
        }
        return Context.jsToJava(value, type);
    }
}
