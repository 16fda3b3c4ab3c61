/* Stand-in for the network library (see b.b.a.b_2): the cache modes. */
package b.b.a.b;

public enum b_2 {
    NO_CACHE
}
