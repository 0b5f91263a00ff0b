/*
 * Stores one ActiveAndroid row per unique sid, and saving a duplicate sid is ignored, so the
 * stored row stays unchanged.
 */
package hk.sybevio.app.table;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Settings")
public class Settings extends Model {
    @Column(name = "sid", index = true, unique = true,onUniqueConflict = Column.ConflictAction.IGNORE)
    public int sid;

    public Settings(){

    }


    public Settings(int sid) {
        this.sid=sid;
    }
}
