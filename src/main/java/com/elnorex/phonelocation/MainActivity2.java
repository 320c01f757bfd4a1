package com.elnorex.phonelocation;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.adapter.MessagePageAdapter;
import com.elnorex.phonelocation.fragment.CollectionFragment;
import com.elnorex.phonelocation.fragment.HomeFragment;
import com.elnorex.phonelocation.fragment.MineFragment;
import com.elnorex.phonelocation.fragment.RingFragment;
import com.elnorex.phonelocation.fragment.SettingFragment;
import com.elnorex.phonelocation.util.PathUtil;
import com.elnorex.phonelocation.util.PublicUtil;

import java.io.File;

/**
 * Main screen after login: a tab bar over the map, the friends pager (friends, activity,
 * messages), the collection, the ring page, "mine" and the settings. The tab fragments are added
 * once and then shown or hidden; the friends pager is a ViewPager in this layout.
 */
public class MainActivity2 extends BaseActivity {
    /**
     * Matched in onActivityResult to recognise the camera's return.
     */
    private static final int REQUEST_VIDEO = 1;
    private HomeFragment homeFragment = new HomeFragment();
    private CollectionFragment collectionFragment = new CollectionFragment();
    /**
     * Must stay in the same order as tabIds: showTab shows fragments[i] only for tabIds[i]. The
     * friends tab has no entry here, since it uses the pager.
     */
    private Fragment[] fragments = {homeFragment, collectionFragment, RingFragment.newInstance("", ""),
            MineFragment.newInstance("", ""), new SettingFragment()};
    private int[] tabIds = {R.id.rb_map, R.id.rb_collection, R.id.rb_ring, R.id.rb_mine, R.id.rb_setting};
    private View flContainer;
    private View llFriend;
    private ViewPager viewPager;
    private TextView[] pageTabs;

    @Override
    protected int layoutId() {
        return R.layout.activity_main2;
    }

    @Override
    protected void initView() {
        flContainer = findViewById(R.id.fl_container);
        llFriend = findViewById(R.id.ll_friend);
        viewPager = findViewById(R.id.view_pager);
        // The adapter is built for 3 pages, one per entry of pageTabs.
        viewPager.setAdapter(new MessagePageAdapter(getSupportFragmentManager(), 3));
        // All three pages stay: the pages register on EventBus in onCreateView, so re-creating a view crashes.
        viewPager.setOffscreenPageLimit(2);
        pageTabs = new TextView[]{findViewById(R.id.tv_page_friend), findViewById(R.id.tv_page_dynamic),
                findViewById(R.id.tv_page_message)};
        for (int i = 0; i < pageTabs.length; i++) {
            // Copy of i for the lambda, because the loop variable is not effectively final.
            int page = i;
            pageTabs[i].setOnClickListener(v -> viewPager.setCurrentItem(page));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPageTab(position);
            }
        });
        // Marks the first tab by hand, because onPageSelected does not fire for the page shown at
        // start.
        selectPageTab(0);

        // Every fragment is added once, hidden. After that showTab only shows and hides them, so
        // each keeps its state across tab switches.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(R.id.fl_container, fragment).hide(fragment);
        }
        transaction.commit();
        RadioGroup rgTab = findViewById(R.id.rg_tab);
        // The listener must be set before check(): the check below fires it and so shows the map
        // tab.
        rgTab.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
        rgTab.check(R.id.rb_map);
    }

    private void selectPageTab(int position) {
        for (int i = 0; i < pageTabs.length; i++) {
            pageTabs[i].setSelected(i == position);
        }
    }

    /**
     * Shows the tab's fragment and hides the others; the friends tab shows the pager instead.
     */
    private void showTab(int checkedId) {
        // rb_friend matches no entry of tabIds, so every fragment is hidden and only the pager is
        // visible.
        boolean friend = checkedId == R.id.rb_friend;
        llFriend.setVisibility(friend ? View.VISIBLE : View.GONE);
        flContainer.setVisibility(friend ? View.GONE : View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (tabIds[i] == checkedId) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
    }

    /**
     * Records a video with the camera app into the video folder; the collection is refreshed
     * when the camera returns.
     */
    public void startCamera() {
        // The name comes from the current time in milliseconds, so every recording gets a new
        // file.
        File file = new File(PathUtil.getFileCacheDir(), System.currentTimeMillis() + ".mp4");
        // getUriForFile throws IllegalArgumentException when no FileProvider has this authority or
        // the file lies outside its configured paths.
        Uri uri = FileProvider.getUriForFile(this, PublicUtil.getAppPackage() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the video through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO) {
            // Runs whatever the resultCode, so a cancelled recording also triggers a refresh.
            collectionFragment.refresh();
        }
    }

    /**
     * HomeFragment asks for the location permission through ActivityCompat on this activity, so
     * the answer arrives here and is handed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
