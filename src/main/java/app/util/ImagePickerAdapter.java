/*
 * Binds ImageItem rows to recycled thumbnail cells for an image picker, loading each file with
 * Glide. In multi-select mode a tap toggles the item, keeping its selected flag, the cell's check
 * image and an id-to-path map in step, then reports the new count to the optional listener.
 * multiSelect is read when a cell is bound and maxCount when it is tapped. Selected ids and paths
 * are read back in picking order.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ImagePickerAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    //图片数据源
    private final ArrayList items;

    //当前选中的图片
    private LinkedHashMap selected;

    //选中的监听回调
    private SelectionListener selectionListener;

    //允许选择的最大图片数目
    private int maxCount;

    //是否允许多选
    private boolean multiSelect;

    private final Context context;


    /**
     * The list is kept by reference, so later changes to the caller's list show through getCount
     * and getItem.
     */
    public ImagePickerAdapter(Context context, ArrayList images) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = images;
        selected = new LinkedHashMap();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ImageItem getItem(int position) {
        return (ImageItem) items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup viewGroup) {

        // A null view means there is nothing to recycle; otherwise the old cell and its tagged
        // holder are reused.
        if (itemView == null) {
            itemView = inflater.inflate(ResourceUtil.getLayout(this.context,"quatetia_view_item_image_picker"), null);
        }


        final ImageItem item = getItem(position);
        final ViewHolder viewHolder = getViewHolder(itemView, position);

        Glide.with(context).load(new File(item.getPath())).centerCrop().placeholder(ResourceUtil.getDrawable(context,"quatetia_ic_img_picker_default_bg")).into(viewHolder.thumbnail);


        // The check image is reset from the item on each bind so a recycled cell drops the
        // previous row's state.
        if (multiSelect) {
            viewHolder.checkBox.setSelected(item.isSelected());
            itemView.setOnClickListener(new TrackingClickListener() {
                @Override
                public void onItemClick(View view) {

                    ViewHolder holder = (ViewHolder) view.getTag();

                    // The cap blocks only additions; a selected cell can always be cleared. With
                    // maxCount 9 and 9 picked, tapping a tenth shows the toast. If setMaxCount was
                    // never called, maxCount is 0 and every selection is refused.
                    if (selected.size() >= maxCount && !holder.checkBox.isSelected()) {
                        Toast.makeText(context, context.getString(ResourceUtil.getString(context,"quatetia_img_picker_max_pick_count"), maxCount), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // holder.position is refreshed on each bind, so it names the row this cell
                    // shows now, not the one it was created for.
                    ImageItem imageItem = getItem(holder.position);

                    // The check image, not the item flag, decides whether the map gains or loses
                    // this entry.
                    if (holder.checkBox.isSelected()) {
                        selected.remove(imageItem.getId());
                    } else {
                        selected.put(imageItem.getId(), imageItem.getPath());
                    }

                    imageItem.setSelected(!imageItem.isSelected());
                    holder.checkBox.setSelected(!holder.checkBox.isSelected());

                    if (null != selectionListener) {
                        selectionListener.onSelectionChanged(maxCount, getSelectedCount());
                    }
                }
            });
        } else {
            // Single-select cells get no click listener here; the check image is only hidden.
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        return itemView;
    }

    private ViewHolder getViewHolder(View itemView, int position) {

        ViewHolder viewHolder = (ViewHolder)itemView.getTag();
        if (null == viewHolder) {
            viewHolder = new ViewHolder(itemView, position);
            itemView.setTag(viewHolder);
        }

        viewHolder.position = position;
        return viewHolder;
    }

    private class ViewHolder {
        final ImageView thumbnail;
        final ImageView checkBox;
        int position;

        ViewHolder(View itemView, int position) {
            this.thumbnail = (ImageView) itemView.findViewById(ResourceUtil.getId(context,"imageView"));
            this.checkBox = (ImageView) itemView.findViewById(ResourceUtil.getId(context,"selectCheckBox"));
            this.position = position;
        }
    }

    //设置最大选择图片的数量
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    //获取选中的图片路径
    public String[] getSelectedNames() {
        // Paths follow LinkedHashMap insertion order, so an image that is deselected and picked
        // again moves to the end.
        String[] imgName = new String[selected.size()];
        int i = 0;
        Set<Map.Entry> entries = selected.entrySet();
        for (Map.Entry entry : entries) {
            imgName[i++] = (String) entry.getValue();
        }
        return imgName;
    }

    public long[] getSelectedIds() {
        long[] ids = new long[selected.size()];
        int i = 0;
        Set<Map.Entry> entries = selected.entrySet();
        for (Map.Entry entry : entries) {
            ids[i++] = (Long) entry.getKey();
        }
        return ids;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Called after each accepted toggle with the cap and the count after the change.
     */
    public static interface SelectionListener {
        public void onSelectionChanged(int maxCount, int currentCount);
    }

    public int getSelectedCount() {
        return selected.size();
    }

}
