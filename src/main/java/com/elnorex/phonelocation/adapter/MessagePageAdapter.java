/*
 * Supplies the pages of a ViewPager: position 0 is FriendFragment, 1 is FriendDynamicFragment and
 * 2 is FriendMessageFragment. The page count is fixed when the adapter is built. Each fragment is
 * made the first time its position is asked for and then cached by position.
 */
package com.elnorex.phonelocation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elnorex.phonelocation.fragment.FriendDynamicFragment;
import com.elnorex.phonelocation.fragment.FriendFragment;
import com.elnorex.phonelocation.fragment.FriendMessageFragment;

import java.util.HashMap;

public class MessagePageAdapter extends FragmentPagerAdapter {
    /**
     * getItem returns the same fragment instance for a position on later calls.
     */
    private HashMap<Integer, Fragment> mFragmentHashMap = new HashMap<>();
    /**
     * The page count getCount reports; positions 0 to num - 1 are requested.
     */
    private int num;

    public MessagePageAdapter(FragmentManager fm, int num) {
        super(fm);
        this.num = num;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return num;
    }

    private Fragment createFragment(int position) {
        Fragment fragment = mFragmentHashMap.get(position);
        if (fragment == null) {
            // A position other than 0, 1 or 2 matches no case, so null is cached and returned for
            // it.
            switch (position) {
                case 0:
                    fragment = new FriendFragment();
                    break;
                case 1:
                    fragment = FriendDynamicFragment.newInstance("", "");
                    break;
                case 2:
                    fragment = FriendMessageFragment.newInstance("", "");
                    break;
            }
            mFragmentHashMap.put(position, fragment);
        }
        return fragment;
    }
}
