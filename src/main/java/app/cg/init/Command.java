/*
 * A single action that a parsed client event performs when execute() is called.
 */
package app.cg.init;

public interface Command {
    void execute();
}
