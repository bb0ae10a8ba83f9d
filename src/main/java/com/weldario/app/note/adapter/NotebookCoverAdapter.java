/*
 * Shows the covers a user can pick before creating a notebook, with a fixed "add picture" cell at
 * position 0 followed by one cell per DiaryCoverModel. Adapter positions are therefore offset by
 * one: the list index is position - 1, and that index is what OnItemClick and OnItemDelete
 * receive, while position 0 only calls OnOpenAlbum. A cached bitmap is shown at once. On a cache
 * miss, a loading image is shown while AsyncTaskNoteBookSelectCover is given the view and the same
 * cache, keyed by absolute file path. Each cover's property value decides between a delete button
 * and a status label.
 */
package com.weldario.app.note.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldario.app.note.R;
import com.weldario.app.note.compoment.AsyncTaskNoteBookSelectCover;
import com.weldario.app.unit.compoment.ImageLruCache;
import com.weldario.app.unit.entity.DiaryCoverModel;

import java.util.ArrayList;

/**
 * 在选择笔记本封面进行添加笔记本之前的页面
 */
public class NotebookCoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Used only for position 0, the cell that opens the album.
     */
    private static final int TYPE_USER_DEFINED = 2; // 定义：第一个item作为自定义图片item
    private static final int TYPE_NORMAL = 1; // 封面图片
    private Context mContext;

    private ArrayList<DiaryCoverModel> mList ;
    private OnItemClickListener mOnItemClickListener; // 设置监听器
    /**
     * Public field, so code outside the adapter can reach the same cache the load tasks fill.
     */
    public ImageLruCache mImageCache;
    private int mCoverWidth, mCoverHeight;
    /**
     * Corner radii handed, together with the cover size, to each load task through setSize.
     */
    private float roundPxScale,roundPyScale;

    public NotebookCoverAdapter(Context context, ArrayList<DiaryCoverModel> list){
        this.mContext = context;
        this.mList = list;
        mImageCache = new ImageLruCache();
        mCoverWidth = mContext.getResources().getDimensionPixelSize(R.dimen.notebook_dp_small_width);
        mCoverHeight = mContext.getResources().getDimensionPixelSize(R.dimen.notebook_dp_small_height);
        roundPxScale = mContext.getResources().getDimension(R.dimen.rule_dp_five);
        roundPyScale = mContext.getResources().getDimension(R.dimen.rule_dp_sixteen);
    }

    @Override
    public int getItemCount() {
        // One more than the list for the leading "add" cell; a null list still yields that single
        // cell.
        return mList != null ? mList.size()+1 : 1;
    }

    //根据position返回item类型
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_USER_DEFINED : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mHolder = null;
        View view ;
        switch (viewType) {
            case TYPE_NORMAL:
                // Both view types inflate the same layout; UserDefinedHolder hides the parts it
                // does not use.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_notebook_cover, null);
                mHolder = new NotebookCoverHolder(view);
                break;
            case TYPE_USER_DEFINED:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_notebook_cover, null);
                mHolder = new UserDefinedHolder(view);
                break;
        }
        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotebookCoverHolder) {
            // Position 0 always has the user-defined type, so this return only guards against a
            // mismatched holder.
            if (position == 0)return;
            final NotebookCoverHolder mHolder = (NotebookCoverHolder) holder;
            mHolder.iv_diary_cover.setScaleType(ImageView.ScaleType.FIT_XY);
            // Shifts past the leading cell: position 3 shows mList.get(2), and its tap handlers
            // report pos 2.
            final DiaryCoverModel cModel = mList.get(position-1);
            String path = cModel.file.getAbsolutePath();
            // The view is tagged with the absolute path, which is also the cache key, before any
            // load starts.
            mHolder.iv_diary_cover.setTag(path);
            // A task is built on every bind but only executed on a cache miss.
            AsyncTaskNoteBookSelectCover asyncTask = new AsyncTaskNoteBookSelectCover(mContext, mHolder.iv_diary_cover, mImageCache);
            asyncTask.setSize(mCoverWidth,mCoverHeight,roundPxScale,roundPyScale);
            Bitmap bitmap = mImageCache.getBitmapFromLruCache(path);
            if (bitmap != null){
                mHolder.iv_diary_cover.setImageBitmap(bitmap);
            }else {
                mHolder.iv_diary_cover.setImageResource(R.mipmap.pic_loadingdefoult_loading);
                asyncTask.execute(cModel);
            }

            if(cModel.isSelect){
                mHolder.iv_select.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE, so the tick keeps its space and the cell size does
                // not change with selection.
                mHolder.iv_select.setVisibility(View.INVISIBLE);
            }

            final int pos = position-1;
            mHolder.iv_diary_cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.OnItemClick(v, pos);
                        }
                    }
                });

            mHolder.iv_diary_cover.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning false leaves the long press unconsumed; nothing is reported to
                        // the listener.
                        return false;
                    }
                });
            mHolder.iv_delete_cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.OnItemDelete(v, pos);
                        }
                    }
                });

            // Property 0 gets a delete button and no label; any other value hides delete and shows
            // the label. 2 and 1 set their own texts. Any other nonzero value keeps whatever text
            // a recycled view already had.
            if(cModel.property == 0){
                mHolder.tv_use_state.setVisibility(View.GONE);
                mHolder.iv_delete_cover.setVisibility(View.VISIBLE);
            }else{
                mHolder.tv_use_state.setVisibility(View.VISIBLE);
                mHolder.iv_delete_cover.setVisibility(View.GONE);
            }
            if(cModel.property==2){
                mHolder.tv_use_state.setText(R.string.sys_cover_not_can_be_del);
            }else if(cModel.property==1){
                mHolder.tv_use_state.setText(R.string.being_used);
            }
        }

        if (holder instanceof UserDefinedHolder) {
            // Only position 0 is bound as the "add" cell.
            if (position != 0)return; // 对第一个item有效
                UserDefinedHolder mHolder = (UserDefinedHolder) holder;
                mHolder.iv_diary_cover.setScaleType(ImageView.ScaleType.CENTER);
                mHolder.iv_diary_cover.setImageResource(R.mipmap.btn_pic_addnotebook);
                final int pos = position;
                mHolder.iv_diary_cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // Always passes 0, the adapter position of this cell.
                            mOnItemClickListener.OnOpenAlbum(v, pos);
                        }
                    }
                });

        }

    }

    // 普通的封面设置
    public static class NotebookCoverHolder extends RecyclerView.ViewHolder {
        /**
         * Per-cell views looked up once when the holder is created.
         */
        ImageView iv_diary_cover;
        ImageView iv_select;
        ImageView iv_delete_cover;//删除封面
        TextView tv_use_state;//使用状态
        public NotebookCoverHolder(View itemView) {
            super(itemView);
            iv_diary_cover = itemView.findViewById(R.id.iv_diary_cover);
            iv_select = itemView.findViewById(R.id.iv_select);
            iv_delete_cover = itemView.findViewById(R.id.iv_delete_cover);
            tv_use_state = itemView.findViewById(R.id.tv_use_state);
        }
    }

    // 这里只设置第一个item为自定义图片item
    static class UserDefinedHolder extends RecyclerView.ViewHolder {
        ImageView iv_diary_cover;
        ImageView iv_select;
        ImageView iv_delete_cover;//删除封面
        TextView tv_use_state;//使用状态
        /**
         * Hides the tick, delete button and label once at creation. Binding never shows them
         * again, so this cell only ever displays the add image.
         */
        public UserDefinedHolder(View itemView) {
            super(itemView);
            iv_diary_cover = itemView.findViewById(R.id.iv_diary_cover);
            iv_select = itemView.findViewById(R.id.iv_select);
            iv_select.setVisibility(View.GONE); //只显示图片
            iv_delete_cover = itemView.findViewById(R.id.iv_delete_cover);
            iv_delete_cover.setVisibility(View.GONE);
            tv_use_state = itemView.findViewById(R.id.tv_use_state);
            tv_use_state.setVisibility(View.GONE);
        }
    }

    /**
     * 设置item监听器
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // A null listener is allowed; every tap handler checks for it before calling.
        this.mOnItemClickListener = listener;
    }

    //item点击事件的监听接口
    public interface OnItemClickListener {
        /**
         * OnItemClick and OnItemDelete take list indexes, already shifted by one from adapter
         * positions.
         */
        void OnItemClick(View v, int pos);

        void OnItemLongClick(View v, int pos);
        void OnItemDelete(View v, int pos);

        void OnOpenAlbum(View v, int pos);
    }
}
