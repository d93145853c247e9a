// Stand-in of the app's backend (the real one can't be had here): an error reply.
package stubs.backend;

/** Thrown by a handler; answered as {"Status":status,"Data":"","Message":message}. */
public class ApiError extends Exception {
    public final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }

    /** Status 1 with a message that the app toasts. */
    public static ApiError fail(String message) {
        return new ApiError(1, message);
    }

    /** Status 2: the token is unknown or missing; the app logs out. */
    public static ApiError auth() {
        return new ApiError(2, "登录已失效，请重新登录");
    }
}
