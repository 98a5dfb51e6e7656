// Stand-in for Duktape (com.squareup.duktape, a native JavaScript engine), which is not served: hands the scripts on to Rhino.
package com.squareup.duktape;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

import java.io.Closeable;

/**
 * One JavaScript global scope: what a script defines stays for later scripts until close(). A
 * result comes back as String, Double, Boolean or null; a script error is thrown as Rhino's
 * RuntimeException.
 */
public final class Duktape implements Closeable {

    private Scriptable scope;

    private Duktape() {
        Context context = enter();
        try {
            scope = context.initSafeStandardObjects();
        } finally {
            Context.exit();
        }
    }

    public static Duktape create() {
        return new Duktape();
    }

    private static Context enter() {
        Context context = Context.enter();
        // Interpreted: generated classes cannot be loaded on Android.
        context.setOptimizationLevel(-1);
        context.setLanguageVersion(Context.VERSION_ES6);
        return context;
    }

    public synchronized Object evaluate(String script, String fileName) {
        if (scope == null) {
            throw new IllegalStateException("closed");
        }
        Context context = enter();
        try {
            // A script error surfaces as Rhino's exception here, not as the DuktapeException that
            // Duktape throws.
            Object result = context.evaluateString(scope, script, fileName, 1, null);
            if (result == null || result instanceof Undefined) {
                return null;
            }
            if (result instanceof Boolean) {
                return result;
            }
            if (result instanceof Number) {
                return ((Number) result).doubleValue();
            }
            return Context.toString(result);
        } finally {
            Context.exit();
        }
    }

    public synchronized Object evaluate(String script) {
        return evaluate(script, "?");
    }

    @Override
    public synchronized void close() {
        scope = null;
    }
}
