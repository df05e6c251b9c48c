/* Stand-in for the library interface that app.events.Observer extends; nothing calls a member of it. */
package utils;

public interface Drawable2 {
}
