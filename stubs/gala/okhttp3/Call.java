// Stand-in for the studio's repackaged OkHttp 3 Call type (gala.okhttp3); the served
// com.squareup.okhttp3:okhttp 3.14.9 does the HTTP and this type wraps its call.
package gala.okhttp3;

/**
 * Stand-in for the repackaged OkHttp call handed to the log upload callbacks: wraps the served
 * okhttp3.Call that was made.
 */
public class Call {
    private final okhttp3.Call call;

    public Call(okhttp3.Call call) {
        this.call = call;
    }
}
