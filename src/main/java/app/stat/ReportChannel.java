/*
 * The constant's name, "FloatWindow", is what StatReporter sends as "reportChannel".
 */
package app.stat;

/** Where a reported event happened. */
public enum ReportChannel {
    FloatWindow
}
