/* Stand-in for the network library (see b.b.a.b_2): request params, by name. */
package b.b.a.j;

import java.util.LinkedHashMap;

public class d extends LinkedHashMap<String, String> {
}
