/* Stand-in for the network library (see b.b.a.b_2): headers, by name. */
package b.b.a.j;

import java.util.LinkedHashMap;

public class a_2 extends LinkedHashMap<String, String> {
}
