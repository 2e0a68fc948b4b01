/*
 * Feeds a RecyclerView grid with the picked pictures plus, while below the limit, one trailing add
 * cell. Each picture cell decodes a small bitmap from the compressed file if there is one, else
 * from the original path. The list is held by reference and neither setList nor setSelectMax
 * refreshes, so callers must call notifyDataSetChanged after changing either; clicks go to the add
 * listener or the optional item listener.
 */
package com.zalremex.app.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalremex.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈图片网格：每张已选图片一格，已选数少于 setSelectMax 时最后加一个“添加”格。
 * 点“添加”回调 onAddPicClick，点图片回调 OnItemClickListener.onItemClick(位置, 视图)。
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * View type of the trailing add cell; TYPE_PICTURE marks picture cells.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;

    private Context context;
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    @Override
    public int getItemCount() {
        // One extra cell for adding while under the limit: 3 pictures with max 9 give 4 cells,
        // while 9 pictures give 9 cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index just past the last picture is the add cell; when the list is full no
        // position reaches it.
        return position == list.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        boolean isAdd = getItemViewType(position) == TYPE_CAMERA;
        // The same layout serves both kinds of cell, so both visibilities are set on every bind.
        holder.tvAdd.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        holder.ivPicture.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        if (isAdd) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            // The add cell has no picture to load, so binding stops here.
            return;
        }
        LocalMedia media = list.get(position);
        String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
        holder.ivPicture.setImageBitmap(decodeThumbnail(path));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // Reads the holder's current position at click time, since items may have
                    // moved since this bind.
                    mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    /**
     * Decodes the picture file scaled down to about 200 px on its shorter side.
     */
    private static Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Shorter side divided by 200, at least 1: a 3000x4000 photo gives 15, which the decoder
        // rounds down to 8, about 375x500; a side under 200 gives 1, full size. An unreadable file
        // leaves the returned bitmap null.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 200);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPicture;
        TextView tvAdd;

        ViewHolder(View view) {
            super(view);
            ivPicture = (ImageView) view.findViewById(R.id.iv_grid_picture);
            tvAdd = (TextView) view.findViewById(R.id.tv_grid_add);
        }
    }
}
