/*
 * Base for commands, holding the raw event payload string given at construction.
 */
package app.cg.init;

public abstract class BaseCommand implements Command {

    protected String data;

    public BaseCommand(String data) {
        this.data = data;
    }
}
