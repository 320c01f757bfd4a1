/*
 * Lists friends with their remark name and a "<time>上线" line built from the last login time. A tap
 * on a row opens LocationActivity2 for that friend's user name. An empty remark shows the
 * placeholder "还未命名" in a gray color, set apart from real names. The list is null until setDatas,
 * and getItemCount counts that as empty.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.location.LocationActivity2;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.TimeUtils;

import java.util.List;

public class FriendDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<UserVO> datas;

    public FriendDynamicAdapter(Context context) {
        this.context = context;
    }

    public FriendDynamicAdapter setDatas(List<UserVO> datas) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend_dynamic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        UserVO userVO = datas.get(position);
        viewHolder.tvName.setText(TextUtils.isEmpty(userVO.getFriendRemark()) ? "还未命名" : userVO.getFriendRemark());

        // Both branches set a color, so a recycled row never keeps the gray from an earlier
        // placeholder row.
        int color = TextUtils.isEmpty(userVO.getFriendRemark()) ?
                context.getResources().getColor(R.color.dark_gray)
                : context.getResources().getColor(R.color.ad_prefix_black);
        viewHolder.tvName.setTextColor(color);
        // getLastLoginTime must not be null, since it is turned into epoch milliseconds for
        // TimeUtils.formatTime. The result gets "上线" appended.
        String formatTime = TimeUtils.formatTime(userVO.getLastLoginTime().getTime());
        String prompt = formatTime + "上线";
        viewHolder.tvPhone.setText(prompt);
        // The lambda captures this bind's userVO and is replaced on each bind, so a recycled row
        // opens the friend it now shows.
        viewHolder.clItemRoot.setOnClickListener(v -> {
            LocationActivity2.startIntent(context, userVO.getUserName());
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvPhone;
        private ConstraintLayout clItemRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tvName);
            this.tvPhone = itemView.findViewById(R.id.tvPhone);
            this.clItemRoot = itemView.findViewById(R.id.clItemRoot);
        }
    }
}
