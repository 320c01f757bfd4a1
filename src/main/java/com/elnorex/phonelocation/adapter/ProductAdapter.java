/*
 * Lists membership products and lets the user pick one. Each row shows name, description,
 * struck-through old price, current price and a feature summary, and hides any text that comes out
 * blank. A tap clears every product's checked flag, marks the tapped product, stores it in
 * checkedProduct and redraws all rows. Binding then reads each product's isChecked to set the
 * radio button and the row background. So the checked state lives on the ProductVO objects, and
 * checkedProduct only records the last choice.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.Linq;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;

import java.util.List;

/**
 * 将会员产品item 展示到RecycleView中去
 */
public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Changed by a tap or by setCheckedProduct. setCheckedProduct only stores the reference. It
     * neither sets that product's checked flag nor redraws, so the rows keep following
     * ProductVO.isChecked.
     */
    private ProductVO checkedProduct;
    private List<ProductVO> datas;
    private Context context;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public ProductVO getCheckedProduct() {
        return checkedProduct;
    }

    public ProductAdapter setCheckedProduct(ProductVO checkedProduct) {
        this.checkedProduct = checkedProduct;
        return this;
    }

    /**
     * checkedProduct is left as is, so after a new list it can still point to a product from the
     * old one.
     */
    public ProductAdapter setDatas(List<ProductVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<ProductVO> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_common_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ProductVO productVO = datas.get(position);
        viewHolder.productName.setText(productVO.getName());
        viewHolder.desTextView.setText(productVO.getDescription());
        viewHolder.oldPriceTextView.setText(String.valueOf(productVO.getOldPrice()));
        // OR keeps the other paint flags the view already has. It is set on every bind, so the
        // strikethrough holds on recycled rows.
        viewHolder.oldPriceTextView.setPaintFlags(viewHolder.oldPriceTextView.getPaintFlags() |
        Paint.STRIKE_THRU_TEXT_FLAG); // 设置删除
        viewHolder.currentPriceTextView.setText(String.valueOf(productVO.getPrice()));
        viewHolder.featuresTextView.setText(getProductFeatureStr(productVO));
        // Run after the texts are set, so each recycled row is shown or hidden by its current
        // text.
        visibleOrGone(viewHolder.desTextView);
        visibleOrGone(viewHolder.featuresTextView);
        visibleOrGone(viewHolder.oldPriceTextView);
        // The radio button and the background both follow isChecked, so a checked row is marked
        // both ways.
        viewHolder.checkBox.setChecked(productVO.isChecked());
        viewHolder.ll_product_wrapper.setBackground(productVO.isChecked() ? ContextCompat
                .getDrawable(context, R.drawable.bg_common_product_item_checked) : ContextCompat
                .getDrawable(context, R.drawable.bg_common_product_item));
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    private void visibleOrGone(TextView textView) {
        // Text that is only spaces counts as empty and hides the view.
        if (textView.getText().toString().trim().length() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one line per feature, joined by "\n". Each line starts with "✔ " and the feature's
     * description. An amount limit adds ", " and the amount text, and a time limit adds "，有效期"
     * with length and unit. With neither limit the line ends in "，永久有效！". For example, a feature
     * with description D and only the time limit 30 of unit U gives "✔ D，有效期30U".
     */
    private String getProductFeatureStr(ProductVO productVO) {
        return Linq.of(productVO.getProductFeatures()).map(productFeature -> {
            StringBuilder sbdr = new StringBuilder();
            sbdr.append("✔ " + productFeature.getFeature().getDesc());
            if (productFeature.isLimitAmount()) {
                sbdr.append(", " + productFeature.getAmountDesc());

            }
            if (productFeature.isLimitExpireTime()) {
                sbdr.append("，有效期" + productFeature.getExpireLength() + productFeature.getExpireUnit()
                        .getDesc());
            }
            if (!productFeature.isLimitAmount() && !productFeature.isLimitExpireTime()) {
                sbdr.append("，永久有效！");
            }

            return sbdr.toString();
        }).join("\n");
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView oldPriceTextView;
        private TextView currentPriceTextView;
        private TextView featuresTextView;
        private TextView desTextView;
        private TextView productName;
        private RadioButton checkBox;
        private LinearLayout ll_product_wrapper;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_product_wrapper = itemView.findViewById(R.id.ll_product_wrapper);
            checkBox = itemView.findViewById(R.id.rb_product_item);
            desTextView = itemView.findViewById(R.id.tv_product_desc);
            featuresTextView = itemView.findViewById(R.id.tv_product_features);
            productName = itemView.findViewById(R.id.tv_product_name);
            oldPriceTextView = itemView.findViewById(R.id.tv_old_price);
            currentPriceTextView = itemView.findViewById(R.id.tv_current_price);
            // Attached once per holder. The holder is the listener, and it looks up the tapped
            // product by adapter position, so it stays right after rebinding.
            if (!itemView.hasOnClickListeners()) {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION (-1) until the layout after a refresh; such a tap
            // is ignored and the current choice stays.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Clearing every flag first leaves the tapped product as the only one flagged in the
            // list.
            clearChecked();
            checkedProduct = datas.get(position);
            checkedProduct.setChecked(true);
            // The row that was checked before is not tracked, so every row is redrawn to clear its
            // radio and background.
            notifyDataSetChanged();
        }
    }

    private void clearChecked() {
        // A null list has nothing to clear.
        if (null != datas) {
            for (ProductVO product : datas) {
                product.setChecked(false);
            }
        }
    }
}
