// Stand-in of the app's backend (the real one can't be had here): Data plus a Message.
package stubs.backend;

/** A handler result with its own Message (default Message is "操作成功"). */
public class Reply {
    public final Object data;
    public final String message;

    public Reply(Object data, String message) {
        this.data = data;
        this.message = message;
    }

    public static Reply of(Object data, String message) {
        return new Reply(data, message);
    }

    /** No Data (sent as ""), only a Message. */
    public static Reply message(String message) {
        return new Reply("", message);
    }
}
