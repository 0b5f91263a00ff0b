/*
 * Plain data for one Pokemon: identity, size, types, weaknesses, base stats, abilities and
 * evolution links. A mega-form flag defaults to false.
 */
package hk.sybevio.app.model;

public class Pokemon {

    /**
     * When non-null, it is added after an underscore to form the image name.
     */
    public String another;
    public Pokemon.BaseStat baseStats;
    public String height;
    public int id;
    public String name;
    public String num;
    public String weight;
    public String[] type;
    public String[] weaknesses;
    public Pokemon.Ability abilities;
    public Evolution[] change;
    public Evolution[] next;
    public Evolution[] prev;

    public boolean isMega = false;

    public class Ability {
        public String[] hidden;
        public String[] normal;
    }

    public class BaseStat {
        public int attack;
        public int defense;
        public int hp;
        public int speed;
        public int specialAttack;
        public int specialDefense;
    }
}
