/*
 * Feeds a RecyclerView with the home screen's notebook covers, in a four-cell or nine-cell layout
 * picked by the style value. setDataInfo swaps in a new list on the UI thread. While normal mode
 * is on, it also appends a placeholder "add" entry whose tap opens NotebookActivity to create a
 * notebook. The first long-press drag reaches the holder's onItemSelected, which turns the static
 * toggleChangeUI flag off, removes the placeholder and shows the delete and edit buttons.
 * onItemMove then reorders the list and records the new dataId order for getConvertedList. Covers
 * are decoded, rounded and kept in an LRU cache keyed by file path, and user actions go out
 * through OnItemListener.
 */
package com.weldario.app.note.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldario.app.note.R;
import com.weldario.app.note.activity.NotebookActivity;
import com.weldario.app.unit.compoment.ImageLruCache;
import com.weldario.app.unit.compoment.NightModeToggle;
import com.weldario.app.unit.view.rvtouchhelper.ItemTouchHelperAdapter;
import com.weldario.app.unit.view.rvtouchhelper.ItemTouchHelperViewHolder;
import com.weldario.mark.common.utils.BitmapUtils;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.NoteBookInfo;
import com.weldario.mark.model.manager.NotebookManager;
import com.weldario.mark.model.manager.ResourceManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 首页，笔记本封面的适配器
 */
public class NotebookCollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * The reference passed to setDataInfo is stored as is, so the caller's list is the one that
     * gets the placeholder appended, items swapped and the last item removed.
     */
    private ArrayList<BaseDataInfo> mDataInfoList;
    /**
     * Refilled from the whole list after every real move; handed out by getConvertedList only once
     * posHasChanged is true.
     */
    private ArrayList<String> mConvertedDataIdsList = new ArrayList<>(); //转化后的dataIds
    private Context mContext;
    private OnItemListener mOnItemListener; // 设置监听器
    private ImageLruCache mImageCache;
    /**
     * Target pixel size for decoding covers, set from dimension resources for the current style in
     * the constructor and in setStyle.
     */
    private int mCoverWidth, mCoverHeight;
    /**
     * Corner radii at cover-view size; onBindViewHolder scales them by the decoded bitmap's width
     * over mCoverWidth before rounding.
     */
    private float roundPxScale, roundPyScale; // 封面round角的像素
    /**
     * The style values double as view types: getItemViewType returns one of these two and
     * onCreateViewHolder picks the layout from it.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 4; // 普通的布局方格数
    private static final int ITEM_VIEW_TYPE_NINE = 9; // 全屏的布局方格数
    /**
     * true means normal browsing: taps open items and the placeholder is added. false means manage
     * mode with delete and edit buttons. Being static, the value is shared by every instance of
     * this adapter.
     */
    private static boolean toggleChangeUI = true; // 设置进入活动删除模式
    private boolean posHasChanged = false; //位置是否改变
    /**
     * Re-read from NotebookManager on each setDataInfo call and used to decide whether lock icons
     * are shown.
     */
    private boolean toggleNotebookPassword = false; //笔记本密码开关

    private int mStyle = ITEM_VIEW_TYPE_NORMAL;

    public NotebookCollectAdapter(Context context, int style) {
        this.mContext = context;
        this.mStyle = style;
        mDataInfoList = new ArrayList<>(); // 构造一个空list
        mImageCache = new ImageLruCache();
        // 按格子风格计算封面尺寸
        if(mStyle == ITEM_VIEW_TYPE_NORMAL){
            mCoverWidth = mContext.getResources().getDimensionPixelSize(R.dimen.notebook_dp_width);
            mCoverHeight = mContext.getResources().getDimensionPixelSize(R.dimen.notebook_dp_height);
        }else{
            // Any style other than ITEM_VIEW_TYPE_NORMAL gets the nine-grid sizes, matching how
            // getItemViewType maps styles.
            mCoverWidth = mContext.getResources().getDimensionPixelSize(R.dimen.notebook_dp_width_nine);
            mCoverHeight = mContext.getResources().getDimensionPixelSize(R.dimen.notebook_dp_height_nine);
        }
        roundPxScale = mContext.getResources().getDimension(R.dimen.rule_dp_six);
        roundPyScale = mContext.getResources().getDimension(R.dimen.rule_dp_ten);
    }

    /**
     * Casts mContext to Activity, so the adapter must be built with an Activity. The swap and
     * notify are posted to the UI thread, so this may be called from a worker thread. The
     * placeholder is only added while toggleChangeUI is true, so a refresh in manage mode shows no
     * "add" entry.
     */
    public void setDataInfo(final ArrayList<BaseDataInfo> data) {
        CommLog.e("adapter","刷新了首页收藏本");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDataInfoList = data;
                toggleNotebookPassword = NotebookManager.isPasswordSet();
                if (toggleChangeUI) {
                    initFakeAddItemDataInfo();
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置格子风格（9宫格、普通格）
     *
     * @param style
     */
    public void setStyle(int style) {
        // Only the style and cover size change here. Nothing is notified, so the caller must
        // refresh for the new view type to take effect. Bitmaps already cached are keyed by path
        // alone and keep the size they were decoded at.
        this.mStyle = style;
        if(mStyle == ITEM_VIEW_TYPE_NORMAL){
            mCoverWidth = mContext.getResources().getDimensionPixelSize(R.dimen.notebook_dp_width);
            mCoverHeight = mContext.getResources().getDimensionPixelSize(R.dimen.notebook_dp_height);
        }else{
            mCoverWidth = mContext.getResources().getDimensionPixelSize(R.dimen.notebook_dp_width_nine);
            mCoverHeight = mContext.getResources().getDimensionPixelSize(R.dimen.notebook_dp_height_nine);
        }
    }

    @Override
    public int getItemCount() {
        return mDataInfoList.size();
    }

    //根据position返回item类型
    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type; only the style decides the layout.
        return mStyle != ITEM_VIEW_TYPE_NORMAL ? ITEM_VIEW_TYPE_NINE : ITEM_VIEW_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mHolder = null;
        View view;
        switch (viewType) {
            case ITEM_VIEW_TYPE_NORMAL:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_notebook, null);
                mHolder = new NotebookHolder(view);
                break;
            case ITEM_VIEW_TYPE_NINE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_notebook_nine, null);
                mHolder = new NotebookHolder(view);
                break;
        }
        return mHolder;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotebookHolder) {
            final BaseDataInfo dataInfo = mDataInfoList.get(position);
            final NotebookHolder bookHolder = (NotebookHolder) holder;
            // This is the placeholder, recognised by the id initFakeAddItemDataInfo gives it. Its
            // frame, shadow, name and buttons are hidden and the add icon follows the night-mode
            // state.
            if (dataInfo.dataId.equals("10101433174400000")) {
                bookHolder.iv_nine_patch_container.setVisibility(View.GONE);
                bookHolder.hor_shadow.setVisibility(View.GONE);
                bookHolder.ll_book_name.setVisibility(View.GONE);
                if (NightModeToggle.getState()) {
                    bookHolder.iv_notebook_cover.setImageResource(R.mipmap.icon_add_notebook_favorite_night);
                } else {
                    bookHolder.iv_notebook_cover.setImageResource(R.mipmap.icon_add_notebook_favorite);
                }
                bookHolder.tv_notebook_name.setText("");
                bookHolder.tv_edit_float_btn.setVisibility(View.GONE);
                bookHolder.iv_delete_notebook.setVisibility(View.GONE);
                bookHolder.ll_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the create screen with isNew set to true and nType set to
                        // "favorite".
                        Intent intent = new Intent(mContext, NotebookActivity.class);
                        intent.putExtra("isNew", true);
                        intent.putExtra("nType", "favorite");
                        mContext.startActivity(intent);
                    }
                });
            } else {
                // Every entry other than the placeholder is cast to NoteBookInfo; another
                // BaseDataInfo subtype here would throw ClassCastException.
                if (!((NoteBookInfo) dataInfo).bookname.isEmpty()) {
                    bookHolder.tv_notebook_name.setText(((NoteBookInfo) dataInfo).bookname);
                } else {
                    bookHolder.tv_notebook_name.setText("");
                }
                bookHolder.iv_nine_patch_container.setVisibility(View.VISIBLE);
                bookHolder.hor_shadow.setVisibility(View.VISIBLE);
                bookHolder.ll_book_name.setVisibility(View.VISIBLE);

                // 设置封面
                final NoteBookInfo.MetaDataCoverInfo coverInfo = ((NoteBookInfo) dataInfo).coverInfo;

                // With no filename the cover view is cleared, so a recycled row shows no other cover.
                if (!TextUtils.isEmpty(coverInfo.fileInfo.filename)) {
                    // The same path both tags the view and keys the cache lookup and store below.
                    String path = coverInfo.fileInfo.getPathFilename();
                    bookHolder.iv_notebook_cover.setTag(path);
                    Bitmap bitmap = mImageCache.getBitmapFromLruCache(path);
                    if (bitmap != null) {
                        bookHolder.iv_notebook_cover.setImageBitmap(bitmap);
                    } else {
                        try{
                            // Decodes a sample near the cover size. If that returns null, it falls
                            // back to cover_default.png under ResourceManager.NOTEBOOK_COVER_PATH.
                            Bitmap mCoverBitmap = BitmapUtils.getSampledBitmap(coverInfo.fileInfo.filepath +"/"+ coverInfo.fileInfo.filename, mCoverWidth, mCoverHeight);
                            if(null == mCoverBitmap){
                                mCoverBitmap = BitmapUtils.getSampledBitmap(ResourceManager.NOTEBOOK_COVER_PATH+"/cover_default.png", mCoverWidth, mCoverHeight);
                            }
                            // The sampled bitmap can be larger than the view, so the radii are
                            // scaled to bitmap pixels. For example, with mCoverWidth 200 and a
                            // 400-pixel-wide decode, scale is 2.0 and rpx is twice roundPxScale,
                            // so the corners keep their size once the view shrinks the bitmap.
                            float scale = mCoverBitmap.getWidth()*1.0f / mCoverWidth;
                            float rpx = roundPxScale*scale;
                            float rpy = roundPyScale*scale;
                            Bitmap mRoundedBitmap = BitmapUtils.getRoundedCornerBitmap(mCoverBitmap, rpx, rpy);
                            bookHolder.iv_notebook_cover.setImageBitmap(mRoundedBitmap);
                            mImageCache.setBitmapInLruCache(path,mRoundedBitmap);
                        }catch (OutOfMemoryError error){
                            error.printStackTrace();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else {
                    bookHolder.iv_notebook_cover.setImageDrawable(null);
                }

                // Normal mode hides both buttons. Manage mode shows them, except the delete button
                // is hidden for the default-folder id and for entries with isMain == 1.
                if (toggleChangeUI) {
                    bookHolder.tv_edit_float_btn.setVisibility(View.GONE);
                    bookHolder.iv_delete_notebook.setVisibility(View.GONE);
                } else {
                    bookHolder.tv_edit_float_btn.setVisibility(View.VISIBLE);
                    bookHolder.iv_delete_notebook.setVisibility(View.VISIBLE);
                    if(dataInfo.dataId.equals("1010_1470585600008") || ((NoteBookInfo) dataInfo).isMain == 1){//系统的默认夹，在管理颜色的时候不能删除
                        bookHolder.iv_delete_notebook.setVisibility(View.GONE);
                    }
                }

                bookHolder.ll_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Row taps are ignored in manage mode. The position is read from
                        // getLayoutPosition at tap time, so moves made after binding are
                        // reflected.
                        if (!toggleChangeUI) return; // 正在显示删除笔记本状态时返回
                        if (mOnItemListener != null) {
                            mOnItemListener.OnItemClick(v, bookHolder.getLayoutPosition());

                        }
                    }
                });

                bookHolder.iv_delete_notebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemListener != null) {
                            mOnItemListener.OnItemDelete(v, bookHolder.getLayoutPosition());
                        }
                    }
                });

                bookHolder.tv_edit_float_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemListener != null) {
                            // Passes the entry captured at bind time rather than a position.
                            mOnItemListener.OnItemEdit(v, dataInfo);
                        }
                    }
                });


            }
            // 设置笔记本密码小锁
            if (toggleNotebookPassword) {
                // Also runs for the placeholder, which initFakeAddItemDataInfo creates as a
                // NoteBookInfo, so the cast holds for it too.
                if(((NoteBookInfo) dataInfo).isLocked){
                    bookHolder.iv_notebook_lock.setVisibility(View.VISIBLE);
                }else{
                    bookHolder.iv_notebook_lock.setVisibility(View.GONE);
                }
            } else {
                bookHolder.iv_notebook_lock.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Inner class, so the drag callbacks can read and change the adapter's list and flag directly.
     */
    class NotebookHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        TextView tv_notebook_name, tv_edit_float_btn;
        ImageView iv_notebook_cover, iv_delete_notebook, iv_nine_patch_container, hor_shadow, iv_notebook_lock;
        LinearLayout ll_root, ll_book_name;

        public NotebookHolder(View itemView) {
            super(itemView);
            tv_notebook_name = itemView.findViewById(R.id.tv_notebook_name);
            iv_notebook_cover = itemView.findViewById(R.id.iv_notebook_cover);
            ll_root = itemView.findViewById(R.id.ll_root);
            tv_edit_float_btn = itemView.findViewById(R.id.tv_edit_float_btn);
            iv_delete_notebook = itemView.findViewById(R.id.iv_delete_notebook);
            iv_nine_patch_container = itemView.findViewById(R.id.iv_nine_patch_container);
            iv_notebook_lock = itemView.findViewById(R.id.iv_notebook_lock);
            ll_book_name = itemView.findViewById(R.id.ll_book_name);
            hor_shadow = itemView.findViewById(R.id.hor_shadow);
        }

        //先从这个ItemView观察，进入删除笔记本的方法。实际上触摸到任何一个item都会触发这里
        @Override
        public void onItemSelected(RecyclerView.ViewHolder holder) {
            // Only a drag that starts in normal mode switches modes; once toggleChangeUI is false,
            // later drags skip all of this.
            if (!toggleChangeUI) return; // 一旦进入删除笔记本按钮就显示
            // Guards against an empty list and against positions outside the list, such as
            // RecyclerView.NO_POSITION (-1).
            if (mDataInfoList.size() <= 0 || holder.getAdapterPosition() < 0
                    || holder.getAdapterPosition() >= mDataInfoList.size()) return;

            // "添加"item不能拖动
            if (mDataInfoList.get(holder.getAdapterPosition()).dataId.equals("10101433174400000")) {
                ToastUtil.makeText(mContext, mContext.getResources().getString(R.string.notebook_add_not_drag));
                notifyDataSetChanged();
                return;
            }


            // Cleared before the loop so that rows rebound through notifyItemChanged take the
            // manage-mode branch and show their buttons.
            toggleChangeUI = false; //标志位，已经触发长按移动事件

            int pos = holder.getAdapterPosition();
            // Other rows are refreshed through notifyItemChanged, while the row being dragged is
            // updated directly through this holder's views.
            for (int i = 0, len = mDataInfoList.size(); i < len; i++) {
                if (pos != i) {
                    notifyItemChanged(i);
                } else {
                    BaseDataInfo dataInfo = mDataInfoList.get(pos);
                    iv_delete_notebook.setVisibility(View.VISIBLE);
                    if(dataInfo.dataId.equals("1010_1470585600008") || ((NoteBookInfo) dataInfo).isMain == 1){//系统的默认夹，在管理颜色的时候不能删除
                        iv_delete_notebook.setVisibility(View.GONE);
                    }
                    tv_edit_float_btn.setVisibility(View.VISIBLE);
                    // The root stops taking taps on the row being dragged.
                    ll_root.setClickable(false);
                }
            }

            if (mOnItemListener != null) {
                // Tells the host screen that manage mode has started.
                mOnItemListener.NotifyMainChangeUI(true);
            }

            // Removes the last entry, which is where initFakeAddItemDataInfo appends the
            // placeholder. The removal is reported before the list is shortened.
            notifyItemRemoved(mDataInfoList.size() - 1); // 删除最后的"添加"item
            mDataInfoList.remove(mDataInfoList.size() - 1);
        }

        /**
         * Called when a drag ends, so the listener can persist the order and read it through
         * getConvertedList.
         */
        @Override
        public void onItemClear() {
            // listener 文件夹变动， 排序需要更新
            if (mOnItemListener != null) {
                mOnItemListener.UpdateListRank();
            }
        }
    }

    /**
     * 设置item监听器
     *
     * @param listener
     */
    public void setOnItemListener(OnItemListener listener) {
        this.mOnItemListener = listener;
    }

    /**
     * 设置是否可以编辑和删除笔记
     *
     * @param b
     */
    public void setToggleChangeUI(boolean b) {
        // Writes the static flag, so it affects every instance. It neither rebinds rows nor adds
        // the placeholder; a later setDataInfo or notify is needed for that.
        toggleChangeUI = b;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // A drop in place only notifies, so posHasChanged and the id list stay as they were.
        if (fromPosition == toPosition) { // 没有发生移动
            notifyItemMoved(fromPosition, toPosition);
        } else {
            // Moves the item one step at a time with adjacent swaps. From 1 to 3 on [A,B,C,D]:
            // swap(1,2) gives [A,C,B,D], then swap(2,3) gives [A,C,D,B]. B ends at 3 and C and D
            // each move up one.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mDataInfoList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mDataInfoList, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
            posHasChanged = true;
            setConvertedList(mDataInfoList);
        }
        // Always accepts the move.
        return true;

    }

    /**
     * Swipe dismissal is accepted but changes nothing.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * 如果笔记本位置改变了，可以获取到更新好的笔记本dataId列表
     *
     * @return
     */
    public ArrayList<String> getConvertedList() {
        // Returns null until a real move has happened. After that it returns the same internal
        // list each time, so later moves change the contents an earlier caller holds.
        return posHasChanged ? mConvertedDataIdsList : null;
    }

    private void setConvertedList(ArrayList<BaseDataInfo> dataList) {
        mConvertedDataIdsList.clear();
        for (BaseDataInfo data : dataList) {
            mConvertedDataIdsList.add(data.dataId);
        }
    }

    /**
     * 首页收藏本增加一栏，是添加收藏本
     */
    public void initFakeAddItemDataInfo() {
        // The scan makes repeated calls add the placeholder at most once. mDataInfoList must not
        // be null when this is called.
        for (BaseDataInfo tmp : mDataInfoList) {
            if (tmp.dataId.equals("10101433174400000")) return;
        }
        NoteBookInfo new_note_book = new NoteBookInfo();
        // Only dataId is set; all other fields keep the values NoteBookInfo's constructor gives
        // them.
        new_note_book.dataId = "10101433174400000";
        // 默认放最后的位置
        mDataInfoList.add(new_note_book);
    }

    /**
     * 笔记本item点击事件的监听接口
     */
    public interface OnItemListener {
        /**
         * OnItemClick and OnItemDelete receive the layout position at tap time.
         * NotifyMainChangeUI(true) signals entry into manage mode, OnItemEdit receives the bound
         * entry, and UpdateListRank fires when a drag ends.
         */
        void OnItemClick(View v, int pos);

        void NotifyMainChangeUI(boolean b);

        void OnItemDelete(View v, int pos);

        void OnItemEdit(View v, BaseDataInfo dataInfo);

        void UpdateListRank();

    }
}
