package de.miralor.applike.rsmodule;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import java.util.Arrays;
import java.util.function.Consumer;

/**
 * What a module answered to one call, as the JavaScript side receives it: the callback's
 * arguments, or the promise's value or rejection.
 */
public final class Reply implements Callback, Promise {
    public volatile int answers;
    public volatile Object[] args;
    public volatile boolean resolved;
    public volatile Object value;
    public volatile boolean rejected;
    public volatile String code;
    public volatile String message;
    public volatile Throwable error;

    /** Makes one call with a fresh Reply as its callback or promise and returns that Reply. */
    public static Reply to(Consumer<Reply> call) {
        Reply reply = new Reply();
        call.accept(reply);
        return reply;
    }

    @Override
    public void invoke(Object... args) {
        this.args = args;
        answers++;
    }

    @Override
    public void resolve(Object value) {
        this.value = value;
        resolved = true;
        answers++;
    }

    private void fail(String code, String message, Throwable error) {
        this.code = code;
        this.message = message != null ? message : error != null ? error.getMessage() : null;
        this.error = error;
        rejected = true;
        answers++;
    }

    public Object arg(int index) {
        return args[index];
    }

    @Override
    public void reject(String code, String message) {
        fail(code, message, null);
    }

    @Override
    public void reject(String code, Throwable error) {
        fail(code, null, error);
    }

    @Override
    public void reject(String code, String message, Throwable error) {
        fail(code, message, error);
    }

    @Override
    public void reject(Throwable error) {
        fail(null, null, error);
    }

    @Override
    public void reject(Throwable error, WritableMap userInfo) {
        fail(null, null, error);
    }

    @Override
    public void reject(String code, WritableMap userInfo) {
        fail(code, null, null);
    }

    @Override
    public void reject(String code, Throwable error, WritableMap userInfo) {
        fail(code, null, error);
    }

    @Override
    public void reject(String code, String message, WritableMap userInfo) {
        fail(code, message, null);
    }

    @Override
    public void reject(String code, String message, Throwable error, WritableMap userInfo) {
        fail(code, message, error);
    }

    @Override
    public void reject(String message) {
        fail(null, message, null);
    }

    @Override
    public String toString() {
        if (args != null) {
            return "callback" + Arrays.deepToString(args);
        }
        if (resolved) {
            return "resolved " + value;
        }
        if (rejected) {
            return "rejected " + (code != null ? code + " " : "") + message
                    + (error != null ? " (" + error.getClass().getSimpleName() + ")" : "");
        }
        return "no answer";
    }
}
