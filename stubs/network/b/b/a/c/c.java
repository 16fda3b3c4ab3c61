/* Stand-in for the network library (see b.b.a.b_2): the callback of a request with a text reply. */
package b.b.a.c;

import b.b.a.j.f;

public abstract class c {

    /** A successful reply, on the main thread. */
    public abstract void b(f<String> response);

    /** A failed request or an error reply, on the main thread; the body is null without a reply. */
    public void a(f<String> response) {
    }
}
