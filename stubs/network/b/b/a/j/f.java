/* Stand-in for the network library (see b.b.a.b_2): a request's reply. */
package b.b.a.j;

public class f<T> {

    private final T body;

    public f(T body) {
        this.body = body;
    }

    /** The reply's body, or null without a reply. */
    public T a() {
        return body;
    }
}
