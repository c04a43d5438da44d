// Stand-in for the CC component bus (not served): routes a call by component name to the registered IComponent, in process.
package com.billy.cc.core.component;

import android.app.Application;
import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The library finds its components at build time; here each component is registered once at start
 * (CC.registerComponent). call() runs the component's onCall on the calling thread and returns the result the
 * component sent with sendCCResult, or an error result when no component has the name or none was sent.
 */
public class CC {
    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, CCResult> RESULTS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final String componentName;
    private final String actionName;
    private final Map<String, Object> params;
    private final String callId;

    private CC(Builder builder) {
        componentName = builder.componentName;
        actionName = builder.actionName;
        params = Collections.unmodifiableMap(new LinkedHashMap<>(builder.params));
        callId = componentName + ":" + NEXT_ID.incrementAndGet();
    }

    /** Makes the component callable under its getName(). */
    public static void registerComponent(IComponent component) {
        COMPONENTS.put(component.getName(), component);
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    /** Delivers the result of the call with that id to its caller. */
    public static void sendCCResult(String callId, CCResult result) {
        if (callId != null && result != null) RESULTS.put(callId, result);
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallId() {
        return callId;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /** The application, which starts the activities a component navigates to. */
    public Context getContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application to start from", e);
        }
    }

    public CCResult call() {
        IComponent component = COMPONENTS.get(componentName);
        if (component == null) {
            return CCResult.error(CCResult.CODE_ERROR_NO_COMPONENT_FOUND, "no component named " + componentName);
        }
        // The boolean onCall returns is ignored here, so a result sent after onCall returns is
        // lost, where the library waits for it when onCall returns true.
        component.onCall(this);
        CCResult result = RESULTS.remove(callId);
        return result != null ? result
                : CCResult.error(CCResult.CODE_ERROR_NO_RESULT, componentName + " sent no result for " + actionName);
    }

    public static class Builder {
        private final String componentName;
        private String actionName;
        private final Map<String, Object> params = new LinkedHashMap<>();

        private Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }
}
