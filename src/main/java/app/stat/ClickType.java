/*
 * StatReporter sends a constant's String.valueOf, such as "Click", as the "clickType" field.
 */
package app.stat;

/** How a reported event came about. */
public enum ClickType {
    Default, Click, Show
}
