// Stand-in for the platform's request context: the current user comes from the system property
// kd.user.id (default 1).
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CONTEXT = new RequestContext();

    public static RequestContext get() {
        return CONTEXT;
    }

    public long getCurrUserId() {
        return Long.parseLong(System.getProperty("kd.user.id", "1"));
    }
}
