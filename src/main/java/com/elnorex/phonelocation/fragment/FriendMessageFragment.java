/*
 * Paged list shown through `MessageAdapter`, loaded with the same `FriendListDto` /
 * `FriendInterface.friendList` request and `PagedList<UserVO>` reply as the friend list.
 * `pageIndex` and `LOAD_TYPE` are set before each request and read when the reply arrives. They
 * decide whether the page replaces the list (refresh) or is appended to it (load-more). Replies
 * come back on the default EventBus on the main thread, between registration in `onCreateView` and
 * unregistration in `onDestroy`. A `RequestFriendEvent` reloads the list from the first page.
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.adapter.MessageAdapter;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Use the {@link FriendMessageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FriendMessageFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Keys that `newInstance` uses in the arguments bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private SmartRefreshLayout swipeToLoadLayout;
    private RecyclerView recycler;
    private RelativeLayout rlEmptyView;
    private MessageAdapter adapter;
    /**
     * Zero-based page to request next; reset by `refresh`, increased by `onLoadMore`.
     */
    private int pageIndex = 0;
    private int REFRESH = 0;
    private int LOADMORE = 1;
    /**
     * Set before each request and read in `friendEventBus` to pick replace or append.
     */
    private int LOAD_TYPE = REFRESH;

    /**
     * The framework re-creates fragments through this no-argument constructor, so it must stay
     * public.
     */
    public FriendMessageFragment() {
        // Required empty public constructor
    }

    public static FriendMessageFragment newInstance(String param1, String param2) {
        FriendMessageFragment fragment = new FriendMessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_message, container, false);
        EventBus.getDefault().register(this);
        // Tells the host that this fragment adds options-menu items, so its menu callbacks are
        // called.
        setHasOptionsMenu(true);
        initView(view);
        getData();
        return view;
    }

    public void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        rlEmptyView = view.findViewById(R.id.rl_empty_data);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        adapter = new MessageAdapter(context);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    private void getData() {
        // Closed in `friendEventBus` when the page arrives.
        showProgress();
        FriendListDto friendListDto = new FriendListDto();
        friendListDto.setPageIndex(pageIndex);
        FriendInterface.friendList(friendListDto);

    }

    public void refresh() {
        // Replace mode from page 0.
        LOAD_TYPE = REFRESH;
        pageIndex = 0;
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Append mode and the next page, e.g. page 1 after page 0.
        LOAD_TYPE = LOADMORE;
        pageIndex++;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent requestFriendEvent) {
        // Any `RequestFriendEvent` reloads from page 0.
        refresh();
    }

    /**
     * Matched by the erased class, so any `PagedList` posted on the default bus is delivered here.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(PagedList<UserVO> userVOList) {
        // Closed before the null check, so the dialog goes away even without data.
        hideProgress();
        if (userVOList != null) {
            // Load-more is enabled only while later pages exist: 4 total pages at index 3 gives 3
            // < 3, false, so it turns off.
            swipeToLoadLayout.setEnableLoadMore(pageIndex < userVOList.getTotalPages() - 1);
            if (LOAD_TYPE == REFRESH) {
                adapter.setDatas(userVOList.getContent());
                swipeToLoadLayout.finishRefresh();
            } else {
                // New items go after the existing ones, and only that range is notified: 10 items
                // plus 10 more gives start 10 and count 10.
                int start = adapter.getDatas().size();
                adapter.getDatas().addAll(userVOList.getContent());
                int end = adapter.getDatas().size();
                adapter.notifyItemRangeInserted(start, end - start);
                swipeToLoadLayout.finishLoadMore();

            }
            // The empty view shows only when no items are loaded.
            rlEmptyView.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
