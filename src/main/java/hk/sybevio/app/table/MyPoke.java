package hk.sybevio.app.table;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One row per Pokemon id holding its favorite flag.
 */
@Table(name = "MyPoke")
public class MyPoke extends Model {

    /**
     * pid is not unique, so saving a second row with an existing pid adds a row; rows are read by
     * row id (GeneralFragment.getPoke), and the conflict action does not fire.
     */
    @Column(name = "pid", index = true,onUniqueConflict = Column.ConflictAction.REPLACE)
    public int pid;
    @Column(name = "favorite")
    public boolean favorite;

    public MyPoke(){

    }


    public MyPoke(int pid,boolean favorite) {
        this.pid=pid;
        this.favorite=favorite;
    }
}
