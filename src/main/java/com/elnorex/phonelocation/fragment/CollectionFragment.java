/*
 * Lists the file names in the app's file cache directory in a pull-to-refresh list. `getData`
 * reads the directory on a background executor and posts the names as a `VideoEvent` on the
 * default EventBus. `refreshFriendItem` receives that event on the main thread and fills the
 * adapter, ends the refresh animation and toggles the empty view. The fragment registers with the
 * bus in `onCreateView` and unregisters in `onDestroy`, so results are only delivered between
 * those two calls. The add button asks the host activity to start the camera.
 */
package com.elnorex.phonelocation.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnorex.ad.FileUtil;
import com.elnorex.phonelocation.MainActivity2;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.adapter.CollectionAdapter;
import com.elnorex.phonelocation.bean.eventbus.VideoEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.util.PathUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

public class CollectionFragment extends BaseFragment implements OnRefreshListener {
    private SmartRefreshLayout swipeToLoadLayout;
    private RecyclerView recycler;
    private ImageView btAdd;
    private RelativeLayout rlNoData;
    private CollectionAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        // Registered before `getData` so the event posted by the background task has a subscriber.
        EventBus.getDefault().register(this);
        initView(view);
        getData();
        return view;
    }


    protected void initView(View view) {
        btAdd = view.findViewById(R.id.btAdd);
        recycler = view.findViewById(R.id.recycler);
        rlNoData = view.findViewById(R.id.rl_empty_data);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        adapter = new CollectionAdapter(context);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        swipeToLoadLayout.setOnRefreshListener(this);
        // Requires the host to be `MainActivity2`; any other host throws `ClassCastException` on
        // click.
        btAdd.setOnClickListener(v -> ((MainActivity2) getActivity()).startCamera());
    }

    public void getData() {
        // Directory listing runs off the main thread; the result returns through EventBus instead
        // of touching views here.
        AppExecutors.runNetworkIO(() -> {
            List<String> collectVideos = FileUtil.getFilesAllName(PathUtil.getFileCacheDir());
            VideoEvent videoEvent = new VideoEvent(collectVideos);
            EventBus.getDefault().post(videoEvent);
        });
    }

    /**
     * MainThread mode makes EventBus deliver on the UI thread, which the adapter and view calls
     * below need.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriendItem(VideoEvent videoEvent) {
        if (videoEvent != null) {
            List<String> dataList = videoEvent.getList();
            // Replaces the whole list each time; there is no paging.
            adapter.setDatas(dataList);
            // Also called after the first load, when no refresh gesture is in progress.
            swipeToLoadLayout.finishRefresh();
            // The placeholder shows only when the adapter holds zero items.
            rlNoData.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
        }
    }


    public void refresh() {
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
