/*
 * Supplies one grid cell per image path for ViewActivity, where the item is the path itself and
 * the id is its position. Cells are recycled, but the picture is decoded again on every bind and
 * sampled down against the cell height.
 */
package com.evnonex.imageblur;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnonex.imageblur.utils.AppUtils;

import java.util.ArrayList;

/**
 * Grid cells for ViewActivity: one down-sampled picture per path.
 */
public class HorizontalImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> paths;
    private final int cellSize = LaunchActivity.dpToPx(120);

    public HorizontalImageAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        // The adapter reads the caller's list itself, not a copy.
        this.paths = paths;
    }

    public int getCount() {
        return this.paths.size();
    }

    public Object getItem(int position) {
        return this.paths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(this.context);
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.cellSize));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // decodeSampled halves the picture until its longest side is at most twice cellSize. With
        // a cellSize of 120 px, a 1000 px side goes 1000 → 500 → 250 → 125, which is a sample size
        // of 8.
        cell.setImageBitmap(AppUtils.decodeSampled(this.paths.get(position), this.cellSize));
        return cell;
    }
}
