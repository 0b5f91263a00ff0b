/*
 * Nested chains: each chain holds a species and the chains it evolves into.
 */
package hk.sybevio.app.model;

public class EvolutionAPI {
    public Chain chain;

    public class Chain {
        public Species species;
        public Chain[] evolves_to;
    }

    public class Species {
        public String name;
        public String url;
    }

}
