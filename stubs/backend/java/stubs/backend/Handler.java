// Stand-in of the app's backend (the real one can't be had here): one request code.
package stubs.backend;

/**
 * Answers one "Type" code. The returned object becomes "Data" (anything gson can write:
 * JsonElement, Map, List, String, Number, ...); return a {@link Reply} to set the Message too.
 */
public interface Handler {
    Object handle(Req req) throws ApiError;
}
