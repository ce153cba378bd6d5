/*
 * Keeps the engine's variables by name, guarded by this object's lock. addListener, setVariable
 * and resolve each create an empty Variable when a name is not yet known. Writes from other
 * threads are posted to the engine handler, so setValue and the listeners it notifies run on the
 * engine's main thread.
 */
package com.obrenix.adengine.lk_variable;

import com.obrenix.adengine.lk_sdk.Engine;

import java.util.HashMap;

public class VariableManager {

    private Engine engine;
    private HashMap<String, Variable> variables = new HashMap<String, Variable>();

    public VariableManager(Engine engine) {
        this.engine = engine;
    }

    public Variable getVariable(String name) {
        synchronized (this) {
            return variables.get(name);
        }
    }

    public void clear() {
        synchronized (this) {
            variables.clear();
        }
    }

    public void addVariable(Variable variable) {
        synchronized (this) {
            // The first Variable stored under a name is kept and later ones with that name are
            // ignored, so a placeholder created by addListener keeps its listeners.
            if (variables.get(variable.getName()) == null) {
                variables.put(variable.getName(), variable);
            }
        }
    }

    public void addListener(String name, VariableListener listener) {
        synchronized (this) {
            Variable v = variables.get(name);
            if (v == null) {
                v = new Variable(engine, name);
                addVariable(v);
            }
            v.addListener(listener);
        }
    }

    public void setVariable(String name, final String value) {
        synchronized (this) {
            final String finalName = name;
            // The lookup and creation run inside the Runnable, so on a posted call they happen
            // later, under a fresh lock on this manager.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    Variable v;
                    synchronized (VariableManager.this) {
                        v = variables.get(finalName);
                        if (v == null) {
                            v = new Variable(engine, finalName);
                            addVariable(v);
                        }
                    }
                    // setValue runs outside the lock, so the listeners and triggers it calls are
                    // not held under it.
                    v.setValue(value);
                }
            };

            // values are updated on the engine's main thread
            if (engine != null && Thread.currentThread()!=engine.mainThread){
                engine.handler.post(r);
            }else
                r.run();
        }
    }

    public String resolve(String expression) {
        synchronized (this) {
            // Screen sizes take precedence only when they are known. A zero size falls through to
            // an ordinary variable of that name. For example, a height of 1920 gives "1920".
            if ("screen_height".equals(expression) && engine.getScreenHeight() != 0) {
                return engine.getScreenHeight() + "";
            } else if ("screen_width".equals(expression) && engine.getScreenWidth() != 0) {
                return engine.getScreenWidth() + "";
            } else {
                Variable v = variables.get(expression);
                if (v == null) {
                    v = new Variable(engine, expression);
                    addVariable(v);
                }
                // An unknown name yields a new variable whose value is still null.
                return v.getValue();
            }
        }
    }

}
