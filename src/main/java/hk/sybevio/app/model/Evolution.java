/*
 * One step in an evolution line, with a name, a number and two flags that start false.
 */
package hk.sybevio.app.model;

public class Evolution {
    public String name;
    public String num;

    public boolean noFinal = false;
    public boolean isFinal = false;

    public Evolution(String name, String num) {
        this.name = name;
        this.num = num;
    }
}
