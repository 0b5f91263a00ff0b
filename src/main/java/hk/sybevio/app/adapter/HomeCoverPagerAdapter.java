/*
 * Gives a ViewPager one cover fragment per Pokemon position, and lets FragmentStatePagerAdapter
 * save and drop off-screen pages. The page count comes from the shared list. If that list is null,
 * the adapter schedules the guiding activity to start shortly and ends the process instead of
 * returning a count.
 */
package hk.sybevio.app.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import hk.sybevio.app.model.Pokemon;
import hk.sybevio.app.settings.ApplicationLoader;
import hk.sybevio.app.ui.GuidingActivity;
import hk.sybevio.app.ui.HomeCoverFragment;
import hk.sybevio.app.ui.HomeFragment;

import java.util.List;

public class HomeCoverPagerAdapter extends FragmentStatePagerAdapter {

    private List<Pokemon> wholeDataSets;
    private HomeFragment parent;
    private FragmentManager fragmentManager;

    public HomeCoverPagerAdapter(FragmentManager fm, FragmentManager mainFm, List<Pokemon> wholeDataSets, HomeFragment homeFragment) {
        super(fm);
        fragmentManager = mainFm;
        this.wholeDataSets = wholeDataSets;
        this.parent = homeFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment for the position, and the adapter keeps no cache of its
        // own.
        return new HomeCoverFragment().newInstance(position);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (wholeDataSets != null) {
            count = wholeDataSets.size();
        } else {
            // Data lost: schedule a restart through the guiding screen and exit
            Intent mStartActivity = new Intent(ApplicationLoader.applicationContext, GuidingActivity.class);
            int mPendingIntentId = 123456;
            // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code
            // before it creates this one.
            PendingIntent mPendingIntent = PendingIntent.getActivity(ApplicationLoader.applicationContext, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) ApplicationLoader.applicationContext.getSystemService(Context.ALARM_SERVICE);
            // The alarm uses wall-clock time 100 ms ahead and does not wake the device. Scheduling
            // it before exit(0) lets it fire after the process has ended.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            System.exit(0);
        }
        return count;
    }
}
