/*
 * Lists a type's weaknesses and its super-effective targets. Each entry has a name and a resource
 * URI.
 */
package hk.sybevio.app.model;

public class Weak {
    public Weakk[] weakness;
    public Effect[] super_effective;
    public String name;

    public class Weakk {
        public String resource_uri;
        public String name;
    }

    public class Effect {
        public String resource_uri;
        public String name;
    }
}
