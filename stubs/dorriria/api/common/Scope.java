/* Stands in for the dorriria build tool's API. */
package dorriria.api.common;

public enum Scope {
    MAIN(null), POKE(MAIN), TEST(POKE);

    private final Scope parent;

    Scope(Scope parent) {
        this.parent = parent;
    }

    public Scope getParent() {
        return parent;
    }
}
