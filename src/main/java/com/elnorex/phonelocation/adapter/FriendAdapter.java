/*
 * Lists friends, showing each one's remark, or "还未命名" when it is empty, with the user name as the
 * phone line. A tap on a row reads that phone text back from the row and opens LocationActivity2
 * for it. A long press goes to an optional OnClickLongListener with the row position. Only rows
 * bound after setItemLongClickListener get a long-press handler, so the listener has to be set
 * before the list is shown.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.location.LocationActivity2;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;

/**
 * 好友列表
 */
public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<UserVO> datas;
    /**
     * Stays null unless setItemLongClickListener is called. While it is null, onBindViewHolder
     * attaches no long-press handler.
     */
    private OnClickLongListener listener;

    public FriendAdapter(Context context) {
        this.context = context;
    }

    public FriendAdapter setDatas(List<UserVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<UserVO> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        UserVO userVO = datas.get(position);
        viewHolder.tvName.setText(TextUtils.isEmpty(userVO.getFriendRemark()) ? "还未命名" : userVO.getFriendRemark());
        // onClick reads the number back from this TextView rather than from the data list.
        viewHolder.tvPhone.setText(userVO.getUserName());
        // With no listener nothing is set, so a recycled row keeps any long-press handler an
        // earlier bind gave it.
        if (null != listener) { // 设置Item长按事件监听
            viewHolder.rlRoot.setOnLongClickListener(view -> {
                // The position is the one captured at bind time. Returning true consumes the long
                // press, so no click follows it.
                listener.onItemLongClickListener(view, position);
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout rlRoot;
        private TextView tvName;
        private TextView tvPhone;

        public ViewHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            tvName = itemView.findViewById(R.id.tvName);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            // The click listener is attached once per holder. Because onClick reads the current
            // tvPhone text, it stays right after the holder is rebound to another friend.
            if (rlRoot.hasOnClickListeners() == false) {
                rlRoot.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Spaces are trimmed before the number goes to LocationActivity2.startIntent.
            String phone = tvPhone.getText().toString().trim();
            LocationActivity2.startIntent(context, phone);
        }
    }

    public void setItemLongClickListener(OnClickLongListener listener) {
        this.listener = listener;
    }

    public interface OnClickLongListener {
        void onItemLongClickListener(View v, int position);
    }
}
