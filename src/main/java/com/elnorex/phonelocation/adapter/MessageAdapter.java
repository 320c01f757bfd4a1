/*
 * Shows one line of text per UserVO in a message list, made from the tv_make_firend_prompt string
 * resource filled with the friend's remark and the formatted creation time. setDatas replaces the
 * list and redraws it. A null list shows no rows.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.TimeUtils;

import java.util.List;

/**
 * 消息
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<UserVO> datas;

    public MessageAdapter(Context context) {
        this.context = context;

    }

    public MessageAdapter setDatas(List<UserVO> datas) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        UserVO userVO = datas.get(position);
        // getCreateTime must not be null, since its epoch milliseconds feed TimeUtils.formatTime.
        String formatTime = TimeUtils.formatTime(userVO.getCreateTime().getTime());
        // The arguments go to the format in this order: remark first, then time. A null remark is
        // formatted as the text "null".
        String prompt = context.getResources().getString(R.string.tv_make_firend_prompt,
                userVO.getFriendRemark(), formatTime);
        viewHolder.tvPrompt.setText(prompt);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPrompt;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvPrompt = itemView.findViewById(R.id.tv_prompt);
        }
    }
}
