/*
 * Lays getList() out as a grid by making each RecyclerView item one whole row. getItemCount
 * reports rows, not items. onCreateViewHolder builds a row of countPerLine inflated cells with
 * optional gap views, and onBindViewHolder maps each cell to a data index and sets its width. Gap
 * views are added only when a row is built, while the cell width uses the current gap width at
 * every bind, so setDivingStyle belongs before the first rows are created. Subclasses supply the
 * cell layout and fill one cell at a time through onBindView.
 */
package com.lorbera.framework.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid in a RecyclerView: each row holds countPerLine cells of getItemViewLayoutID(), the cells
 * share lineWidth (minus the gaps of setDivingStyle) equally. getList() holds the cells' data.
 */
public abstract class BaseGridAdapter<T> extends BaseAdapter<T, BaseGridAdapter.LineHolder> {

    /**
     * Cells per row; it is the divisor in getItemCount and in the cell width, so it must be
     * positive.
     */
    private final int mCountPerLine;
    /**
     * Full row width in px that the cells and the gaps between them share.
     */
    private final int mLineWidth;
    /**
     * Zero by default, which adds no gap views and gives the whole line width to the cells.
     */
    private int mDivingWidth;
    private int mDivingColorRes = android.R.color.transparent;

    public BaseGridAdapter(Context context, int countPerLine, int lineWidth) {
        super(context);
        mCountPerLine = countPerLine;
        mLineWidth = lineWidth;
    }

    /**
     * @param divingWidth gap between cells and between rows, px
     * @param colorRes    colour resource of the gaps
     */
    public void setDivingStyle(int divingWidth, int colorRes) {
        mDivingWidth = divingWidth;
        mDivingColorRes = colorRes;
    }

    public abstract int getItemViewLayoutID();

    /**
     * Binds the data at position to one cell, itemWidth is the cell width in px.
     */
    public abstract void onBindView(View convertView, int itemWidth, int position);

    @Override
    public int getItemCount() {
        // Rounds up so a partial last row still counts: 7 items at 3 per line give (7 + 2) / 3 = 3
        // rows, and an empty list gives 0.
        return (getList().size() + mCountPerLine - 1) / mCountPerLine;
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The vertical root holds the horizontal row of cells and, under it, the gap that
        // separates this row from the next.
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout line = new LinearLayout(mContext);
        line.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View[] cells = new View[mCountPerLine];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < mCountPerLine; i++) {
            // A gap goes before every cell but the first, so 3 cells get 2 gaps, matching the
            // (mCountPerLine - 1) gaps taken off in the bind width.
            if (i > 0 && mDivingWidth > 0) {
                View gap = new View(mContext);
                gap.setBackgroundResource(mDivingColorRes);
                line.addView(gap, new LinearLayout.LayoutParams(mDivingWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Inflating against line without attaching gives the cell LinearLayout params from its
            // layout; their width is replaced at bind time.
            cells[i] = inflater.inflate(getItemViewLayoutID(), line, false);
            line.addView(cells[i]);
        }
        // The row gap is added under every row, the last one included.
        if (mDivingWidth > 0) {
            View gap = new View(mContext);
            gap.setBackgroundResource(mDivingColorRes);
            root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDivingWidth));
        }
        return new LineHolder(root, cells);
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int line) {
        int itemWidth = (mLineWidth - mDivingWidth * (mCountPerLine - 1)) / mCountPerLine;
        for (int i = 0; i < mCountPerLine; i++) {
            // Row 2, cell 1 at 3 per line is data index 2 * 3 + 1 = 7.
            int position = line * mCountPerLine + i;
            View cell = holder.cells[i];
            cell.getLayoutParams().width = itemWidth;
            if (position < getList().size()) {
                cell.setVisibility(View.VISIBLE);
                onBindView(cell, itemWidth, position);
            } else {
                // keeps its place so the last row stays aligned
                cell.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Keeps the cells in row order so binding reaches cell i by index instead of searching the
     * view tree.
     */
    public static class LineHolder extends RecyclerView.ViewHolder {
        final View[] cells;

        LineHolder(View itemView, View[] cells) {
            super(itemView);
            this.cells = cells;
        }
    }
}
