/*
 * Shows a list of followed users in a pull-to-refresh list. `getData` sends a request through
 * `FriendInterface.followFriendList`, and the reply arrives as a `FollowListEvent` on the default
 * EventBus. `refreshFriendItem` takes that event on the main thread and replaces the adapter's
 * data with the page's content. It then ends the refresh animation and toggles the empty view. A
 * pull-to-refresh sends the same request again. `newInstance` packs two strings into the
 * fragment's arguments bundle.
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
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.adapter.FriendDynamicAdapter;
import com.elnorex.phonelocation.bean.eventbus.FollowListEvent;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.FollowFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Use the {@link FriendDynamicFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FriendDynamicFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener {
    /**
     * Keys that `newInstance` uses in the arguments bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private SmartRefreshLayout swipeToLoadLayout;
    private RecyclerView recycler;
    private RelativeLayout rlNoData;
    private FriendDynamicAdapter adapter;

    /**
     * Values go through `setArguments`, so the framework restores them if it re-creates the
     * fragment.
     */
    public static FriendDynamicFragment newInstance(String param1, String param2) {
        FriendDynamicFragment fragment = new FriendDynamicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_dynamic, container, false);
        // Registered before the request is sent, so the reply event has a subscriber.
        EventBus.getDefault().register(this);
        initView(view);
        getData();
        return view;
    }

    private void getData() {
        //请求好友动态
        FollowFriendDto followFriendDto = new FollowFriendDto();
        // Nothing is returned here; the reply is handled by `refreshFriendItem`.
        FriendInterface.followFriendList(followFriendDto);
    }

    private void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        rlNoData = view.findViewById(R.id.rl_empty_data);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        adapter = new FriendDynamicAdapter(context);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        swipeToLoadLayout.setOnRefreshListener(this);
    }

    /**
     * Runs on the UI thread because of MainThread mode, so views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriendItem(FollowListEvent followListEvent) {
        if (followListEvent != null) {
            PagedList<UserVO> userVOS = followListEvent.getList();
            // Only the content of the received page is shown, and it replaces what was there;
            // there is no load-more.
            adapter.setDatas(userVOS.getContent());
            swipeToLoadLayout.finishRefresh();
            // The empty placeholder shows only when the new list has zero items.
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
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
