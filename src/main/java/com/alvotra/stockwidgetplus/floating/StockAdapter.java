/*
 * Binds StockQuote rows into a RecyclerView. Each row gets a red, green or neutral style chosen by
 * the quote's PriceTrend, followed by its name, price, change and percent text. The list is held
 * by reference and replaced through setStocks, and StockFetchTask calls setStocks and then
 * notifyDataSetChanged after each fetch. The framework overrides only delegate to the public
 * helpers below.
 */
package com.alvotra.stockwidgetplus.floating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvotra.stockwidgetplus.R;

import java.util.List;

public class StockAdapter extends RecyclerView.Adapter<StockViewHolder> {
    private Context context;
    private List<StockQuote> stocks;
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(StockViewHolder holder, int position) {
        bindStock(holder, position);
    }

    @Override
    public StockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewDetachedFromWindow(StockViewHolder holder) {
        detachHolder(holder);
    }

    public StockAdapter(Context context, List<StockQuote> stocks) {
        this.context = context;
        this.stocks = stocks;
    }

    /**
     * 更新資料内容
     *
     * @param stocks
     */
    public void setStocks(List<StockQuote> stocks) {
        // This only swaps the reference; rows are not redrawn until the caller notifies the
        // adapter.
        this.stocks = stocks;
    }

    public StockViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. parent is still passed
        // so that the row's layout params are built for it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_floaitng_stock_item, parent, false);
        StockViewHolder stockViewHolder = new StockViewHolder(view);
        return stockViewHolder;
    }

    /**
     * Any trend other than UP or DOWN, null included, falls through to the neutral branch with the
     * dash icon and gold color. For example, DOWN gives a green name background, the down icon and
     * green text in all three value fields.
     */
    public void bindStock(final StockViewHolder holder, final int position) {
        int nowColor;
        if (stocks.get(position).trend == PriceTrend.UP) {
            holder.nameText.setBackgroundResource(R.drawable.corner_background_red);
            holder.statusImage.setImageResource(R.drawable.floating_stock_up);
            nowColor = context.getResources().getColor(R.color.my_floating_red);
            holder.indexText.setTextColor(nowColor);
            holder.sumText.setTextColor(nowColor);
            holder.percentText.setTextColor(nowColor);
        } else if (stocks.get(position).trend == PriceTrend.DOWN) {
            holder.nameText.setBackgroundResource(R.drawable.corner_background_green);
            holder.statusImage.setImageResource(R.drawable.floating_stock_down);
            nowColor = context.getResources().getColor(R.color.my_floating_green);
            holder.indexText.setTextColor(nowColor);
            holder.sumText.setTextColor(nowColor);
            holder.percentText.setTextColor(nowColor);
        } else {
            holder.nameText.setBackgroundResource(R.drawable.corner_background_black);
            holder.statusImage.setImageResource(R.drawable.floating_stock_dash);
            nowColor = context.getResources().getColor(R.color.mtk_gold_official_darker);
            holder.indexText.setTextColor(nowColor);
            holder.sumText.setTextColor(nowColor);
            holder.percentText.setTextColor(nowColor);
        }

        holder.nameText.setText(stocks.get(position).name);
        // Selecting the name view lets a TextView that uses marquee ellipsizing scroll its text;
        // such text stays still while the view is not selected.
        holder.nameText.setSelected(true);
        holder.indexText.setText(stocks.get(position).price);
        holder.sumText.setText(stocks.get(position).change);
        holder.percentText.setText(stocks.get(position).changePercent + "%");
    }

    /**
     * This calls the base implementation directly, so detaching a row does nothing extra.
     */
    public void detachHolder(StockViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // The count is read from the current list on each call, so a list swapped in by setStocks
        // is counted at once.
        return stocks.size();
    }
}
