/*
 * Direction for the rolling count text; SCROLL_UP is the only value.
 */
package o2;

public enum RollingDirection {
    SCROLL_UP
}
