/*
 * Keeps variables by name and creates one on demand whenever a name is read, listened to or set,
 * so those calls never find a name missing. When a host exists, writes go through the host's UI
 * thread.
 */
package com.elbelix.engine.data;

import java.util.HashMap;

import com.u117a.u856.scene.AppContext;

public class VariableStore {

    private AppContext host;
    private HashMap<String, Variable> variables;

    public VariableStore(AppContext host) {
        this.variables = new HashMap<>();
        this.host = host;
    }

    public synchronized Variable getVariable(String name) {
        Variable v = variables.get(name);
        return v;
    }

    public synchronized void clear() {
        variables.clear();
    }

    /**
     * The first variable stored under a name wins, and later ones with the same name are ignored.
     */
    public synchronized void addVariable(Variable variable) {
        if (variables.get(variable.getName()) == null) {
            variables.put(variable.getName(), variable);
        }
    }

    public synchronized void addListener(String fullName, ValueListener valueListener) {
        Variable var = variables.get(fullName);
        if (var == null) {
            var = new Variable(host, fullName);
            addVariable(var);
        }
        var.addListener(valueListener);
    }

    /**
     * Runs the update at once on the UI thread or when there is no host; otherwise it posts the
     * update to the host's handler. When posted, only the lookup holds the store lock, so
     * listeners and triggers run outside it.
     */
    public synchronized void setValue(final String fullName, final String value) {
        // 确保操作在 UI 线程中
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Variable var;
                synchronized (VariableStore.this) {
                    var = variables.get(fullName);
                    if (var == null) {
                        var = new Variable(host, fullName);
                        addVariable(var);
                    }
                }
                var.updateValue(value);
            }
        };
        if (host == null || Thread.currentThread() == host.uiThread) {
            r.run();
        } else
            host.handler.post(r);
    }

    public synchronized String getValue(String fullName) {
        // 特殊变量的特殊处理
        if ("screen_height".equals(fullName) && host.getScreenHeight() != 0) // 屏幕高度
            return host.getScreenHeight() + "";
        if ("screen_width".equals(fullName) && host.getScreenWidth() != 0) // 屏幕宽度
            return host.getScreenWidth() + "";

        Variable var = variables.get(fullName);
        if (var == null) {
            var = new Variable(host, fullName);
            addVariable(var);
        }
        return var.getValue();
    }
}
