/*
 * Shows a list of file path strings, each row with a Glide-loaded cover image and the file's name,
 * and opens the tapped file in an external app as video. setDatas swaps in the whole list and
 * redraws. Until it is called the list is null, which getItemCount reports as zero rows, so
 * onBindViewHolder never reads a null list. Each bind attaches a click listener for its row's
 * path, and playVideo turns that path into a view intent.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.PublicUtil;

import java.io.File;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the list reference passed to setDatas, not a copy.
     */
    private List<String> datas;
    private Context context;

    public CollectionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Redraws every row and returns this, so a call can be chained right after the constructor.
     */
    public CollectionAdapter setDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<String> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_collection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        String item = datas.get(position);
        Glide.with(context).load(item).into(viewHolder.ivCover);
        // The displayed name is the last path segment of the trimmed path, e.g.
        // "/sdcard/v/clip.mp4 " shows "clip.mp4".
        String name = new File(item.trim()).getName();
        viewHolder.tvName.setText(name);
        // Set on every bind, so a recycled row opens the path it shows now, not the one it was
        // first bound to.
        viewHolder.rlRoot.setOnClickListener(v -> playVideo(item));
    }

    private void playVideo(String item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        File file = new File(item);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //使用provider适配android7.0的问题
            uri = FileProvider.getUriForFile(context, PublicUtil.getAppPackage() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        //在新的任务中打开，并清空该任务
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        //给uri授予临时读权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //设置intent的数据和类型属性
        intent.setDataAndType(uri, "video/*");
        // FLAG_ACTIVITY_NEW_TASK lets this start even when the context is not an Activity.
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView ivCover;
        private RelativeLayout rlRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tv_name);
            this.ivCover = itemView.findViewById(R.id.iv_cover);
            this.rlRoot = itemView.findViewById(R.id.rl_root);
        }
    }
}
