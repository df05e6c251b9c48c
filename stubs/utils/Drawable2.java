package utils;

/** Stand-in for the library interface that app.events.Observer extends; nothing calls a member of it. */
public interface Drawable2 {
}
