/*
 * Holds the views of one quote row. They are looked up once by id in the constructor, so
 * StockAdapter can bind rows without repeating findViewById.
 */
package com.alvotra.stockwidgetplus.floating;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvotra.stockwidgetplus.R;

public class StockViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public TextView indexText;
    public ImageView statusImage;
    public TextView sumText;
    public TextView percentText;
    /**
     * This field hides the itemView inherited from RecyclerView.ViewHolder. Both refer to the same
     * view, because the constructor passes the view to super and also stores it here.
     */
    protected View itemView;

    public StockViewHolder(View view) {
        super(view);
        this.itemView = view;
        nameText = (TextView) view.findViewById(R.id.stock_name);
        indexText = (TextView) view.findViewById(R.id.stock_index);
        statusImage = (ImageView) view.findViewById(R.id.stock_index_status);
        sumText = (TextView) view.findViewById(R.id.stock_index_sum);
        percentText = (TextView) view.findViewById(R.id.stock_index_percent);
    }
}
