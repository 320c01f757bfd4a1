/*
 * Paged friend list with pull-to-refresh and load-more, plus a long-press menu to change follow
 * state, edit a remark or save a user as SOS contact. Requests go out through `FriendInterface`,
 * and replies come back on the default EventBus. A `PagedList` reply carries a page of users, and
 * a `FollowEvent` arrives after a follow or remark change. `pageIndex` and `LOAD_TYPE`, set before
 * each list request, decide whether the page replaces or extends the list. `position`, `userVO`,
 * `isFollow` and `friendRemark`, set from the menu, tell the `FollowEvent` handler which row to
 * update and how. Both add controls open `PayActivity` when payment is needed and the LOCATION
 * feature can't be used, and `AddFriendActivity` otherwise.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.setting.PayActivity;
import com.elnorex.phonelocation.adapter.FriendAdapter;
import com.elnorex.phonelocation.bean.eventbus.FollowEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.dialog.DialogFragmentHelper;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.UpdateFriendRemarkDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

@SuppressWarnings("ALL")
public class FriendFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private SmartRefreshLayout swipeToLoadLayout;
    private RecyclerView recycler;
    private LinearLayout addContainer;
    private RelativeLayout rlNoData;
    private FriendAdapter adapter;
    /**
     * Zero-based page to request next; reset to 0 on refresh, increased on load-more.
     */
    private int pageIndex = 0;
    private int REFRESH = 0;
    private int LOADMORE = 1;
    /**
     * Set just before each list request and read when the page arrives, to choose between
     * replacing and appending.
     */
    private int LOAD_TYPE = REFRESH;
    /**
     * Follow state to write into `userVO` when a `FollowEvent` arrives and no remark is pending.
     */
    private boolean isFollow;
    /**
     * Non-empty means the pending change is a remark edit; null means it is a follow change.
     */
    private String friendRemark;
    /**
     * Row last long-pressed; -1 until a row is long-pressed.
     */
    private int position;
    private UserVO userVO;
    private LinearLayout llAdd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        EventBus.getDefault().register(this);
        position = -1;
        initView(view);
        getData();
        return view;
    }

    public void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        addContainer = view.findViewById(R.id.addContainer);
        rlNoData = view.findViewById(R.id.rl_empty_data);
        llAdd = view.findViewById(R.id.llAdd);
        view.findViewById(R.id.btAdd).setOnClickListener(this);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        adapter = new FriendAdapter(getContext());
        recycler.setAdapter(adapter);
        recycler.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The lambda parameter shadows the field, so `this.position` is needed to store it.
        adapter.setItemLongClickListener((v, position) -> {
            this.position = position;
            // Holds the adapter's own list element, so the later `setFollowed`/`setFriendRemark`
            // calls change the displayed item in place.
            userVO = adapter.getDatas().get(position);
            showListDialog();
        });
        isFollow = false;
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        llAdd.setOnClickListener(view1 -> {
            // Same payment gate as `onClick`, for the second add control.
            if (FreeExpireHelp.isNeedPay() && !CacheUtils.canUse(FeatureEnum.LOCATION)) {
                startActivity(new Intent(getActivity(), PayActivity.class));
            } else {
                AddFriendActivity.startIntent(getActivity(), "");
            }
        });
    }

    private void showListDialog() {
        // The first menu entry depends on the current state: a followed user gets
        // `dialog_friend2`, which sends false, and others get `dialog_friend1`, which sends true.
        int[] mainMenuItems = userVO.isFollowed() ?
                new int[]{R.string.dialog_friend2, R.string.dialog_friend3, R.string.dialog_friend4} :
                new int[]{R.string.dialog_friend1, R.string.dialog_friend3, R.string.dialog_friend4};
        DialogFragmentHelper.showListAlertDialog(getActivity(), mainMenuItems, stringId -> {
            switch (stringId) {
                case R.string.dialog_friend1: {
                    showProgress();
                    isFollow = true;
                    // Cleared so the `FollowEvent` handler takes the follow branch.
                    friendRemark = null;
                    UpdateFriendRemarkDto updateFriendRemarkDto = new UpdateFriendRemarkDto();
                    updateFriendRemarkDto.setOtherUserName(userVO.getUserName());
                    FriendInterface.followFriend(updateFriendRemarkDto, true);
                }
                break;
                case R.string.dialog_friend2: {
                    showProgress();
                    isFollow = false;
                    friendRemark = null;
                    UpdateFriendRemarkDto updateFriendRemarkDto = new UpdateFriendRemarkDto();
                    updateFriendRemarkDto.setOtherUserName(userVO.getUserName());
                    FriendInterface.followFriend(updateFriendRemarkDto, false);
                }
                break;
                case R.string.dialog_friend3: {
                    showEditDialog();
                }
                break;
                case R.string.dialog_friend4: {
                    // Saved locally under the key "SOSCONTACT"; no request is sent.
                    SharePreferenceUtils.put("SOSCONTACT", userVO.getUserName());
                    T.showShort(getActivity(), "设置成功！");
                }
                break;
            }
        });
    }

    private void showEditDialog() {

        // The dialog opens with the user's current remark.
        DialogFragmentHelper.showEditTextDialog(getActivity(), "备注", userVO.getFriendRemark(), userVO.getFriendRemark(), remark -> {
            showProgress();
            // Set before the request so the reply handler sees it. If the entered text is empty,
            // the handler instead writes the last `isFollow` value as the follow state.
            friendRemark = remark;
            UpdateFriendRemarkDto updateFriendRemarkDto = new UpdateFriendRemarkDto();
            updateFriendRemarkDto.setFriendRemark(friendRemark);
            updateFriendRemarkDto.setOtherUserName(userVO.getUserName());
            FriendInterface.updateFriendRemark(updateFriendRemarkDto);
        });
    }

    private void getData() {
        // Hidden again in `friendEventBus` when the page arrives.
        showProgress();
        FriendListDto friendListDto = new FriendListDto();
        friendListDto.setPageIndex(pageIndex);
        FriendInterface.friendList(friendListDto);

    }

    public void refresh() {
        // Back to page 0 in replace mode.
        LOAD_TYPE = REFRESH;
        pageIndex = 0;
        getData();
    }

    @Override
    public void onClick(View v) {
        // Payment is required first when `isNeedPay` is true and LOCATION can't be used.
        if (FreeExpireHelp.isNeedPay() && !CacheUtils.canUse(FeatureEnum.LOCATION)) {
            startActivity(new Intent(getActivity(), PayActivity.class));
        } else {
            AddFriendActivity.startIntent(getActivity(), "");
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Append mode, then the next page: after page 0 loads, this requests page 1.
        LOAD_TYPE = LOADMORE;
        pageIndex++;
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

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent requestFriendEvent) {
        // Any `RequestFriendEvent` reloads the list from page 0.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(PagedList<UserVO> userVOList) {
        // Hidden before the null check, so the dialog closes even when no list arrives.
        hideProgress();
        if (userVOList != null) {
            // Load-more stays on while pages remain: with 3 total pages, index 0 enables it and
            // index 2 disables it (2 < 2 is false); 0 total pages gives 0 < -1, false.
            swipeToLoadLayout.setEnableLoadMore(pageIndex < userVOList.getTotalPages() - 1);
            if (LOAD_TYPE == REFRESH) {
                adapter.setDatas(userVOList.getContent());
                swipeToLoadLayout.finishRefresh();
            } else {
                // Appends after the current items and notifies only that range: 20 items plus a
                // page of 20 gives start 20 and count 20.
                int start = adapter.getDatas().size();
                adapter.getDatas().addAll(userVOList.getContent());
                int end = adapter.getDatas().size();
                adapter.notifyItemRangeInserted(start, end - start);
                swipeToLoadLayout.finishLoadMore();

            }
            rlNoData.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriendItem(FollowEvent followEvent) {
        hideProgress();
        // An empty remark marks the reply as a follow change; otherwise it is a remark update.
        if (TextUtils.isEmpty(friendRemark)) {
            userVO.setFollowed(isFollow);
        } else {
            userVO.setFriendRemark(friendRemark);
        }
        // Redraws only the changed row.
        adapter.notifyItemChanged(position);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
