/*
 * Binds a list of notebook entries to a RecyclerView grid in one of two cover sizes, with a
 * trailing placeholder entry that opens the new-notebook screen. setDataInfo replaces the list on
 * the UI thread and appends the placeholder while the static toggleChangeUI flag is true (browse
 * mode). onBindViewHolder shows covers, names, lock icons and the edit and delete controls
 * according to that flag. Starting a drag through the holder's onItemSelected switches to edit
 * mode, shows the controls and removes the last entry. onItemMove then reorders the list in place
 * and records the new id order, which getConvertedList returns only after a move.
 */
package com.weldario.app.note.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.weldario.mark.common.file.FileInfo;
import com.weldario.mark.common.utils.BitmapUtils;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.NoteBookInfo;
import com.weldario.mark.model.manager.NotebookManager;
import com.weldario.mark.model.manager.ResourceManager;

import java.util.ArrayList;
import java.util.Collections;

public class NotebookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Layout type codes; ITEM_VIEW_TYPE_NORMAL also serves as the style value that selects the
     * larger cover size, and any other style gives the nine layout.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 4;
    private static final int ITEM_VIEW_TYPE_NINE = 9;
    /**
     * Data ids in the order left by the latest drag move; setConvertedList refills it from
     * mDataInfoList.
     */
    private ArrayList<String> mConvertedDataIdsList = new ArrayList<String>();
    /**
     * Set by the first real move, so getConvertedList can return null when nothing was reordered.
     */
    private boolean posHasChanged = false;
    private OnItemListener mOnItemListener;
    private int mCoverWidth;
    private int mCoverHeight;
    /**
     * True in browse mode, false in edit mode; being static, its value is shared by every instance
     * of this adapter.
     */
    private static boolean toggleChangeUI = true;
    /**
     * Read from NotebookManager on each setDataInfo; lock icons appear only while it is true.
     */
    private boolean toggleNotebookPassword = false;
    /**
     * Corner radii in pixels at view size; they are scaled by the decoded bitmap's width ratio
     * before rounding.
     */
    private float roundPxScale, roundPyScale;
    /**
     * mNoteCount is read only in onItemSelected, where it decides whether the fixed-id notebook
     * loses its delete icon.
     */
    private int mNoteCount = 0, mStyle = ITEM_VIEW_TYPE_NORMAL;
    private ArrayList<BaseDataInfo> mDataInfoList;
    private Context mContext;
    private ImageLruCache lruCache;
    /**
     * ctx must be an Activity, because setDataInfo casts it to post work on the UI thread.
     */
    public NotebookAdapter(Context ctx , int style) {
        mContext = ctx;
        mDataInfoList = new ArrayList<>();
        setStyle(style);
        roundPxScale = mContext.getResources().getDimension(R.dimen.rule_dp_six);
        roundPyScale = mContext.getResources().getDimension(R.dimen.rule_dp_ten);
        lruCache = new ImageLruCache();
    }

    /**
     * The list swap and notifyDataSetChanged run together on the UI thread. The caller's list
     * object is kept, not copied, so the placeholder is appended to that same list.
     */
    public void setDataInfo(final ArrayList<BaseDataInfo> list){
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDataInfoList = list;
                toggleNotebookPassword = NotebookManager.isPasswordSet();
                // The placeholder is added only in browse mode; edit mode works without it.
                if(toggleChangeUI)
                    initFakeAddItemDataInfo();
                CommLog.e("adapter", "刷新了首页笔记本");
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Picks the pixel size that covers are sampled and rounded to; the constructor calls it before
     * any cover is decoded. It does not clear the cover cache, so bitmaps already cached keep
     * their earlier size.
     */
    public void setStyle(int style){
        mStyle = style;
        if(mStyle == ITEM_VIEW_TYPE_NORMAL){
            mCoverWidth = mContext.getResources().getDimensionPixelSize(R.dimen.notebook_dp_width);
            mCoverHeight = mContext.getResources().getDimensionPixelSize(R.dimen.notebook_dp_height);
        }else{
            mCoverWidth = mContext.getResources().getDimensionPixelSize(R.dimen.notebook_dp_width_nine);
            mCoverHeight = mContext.getResources().getDimensionPixelSize(R.dimen.notebook_dp_height_nine);
        }
    }

    /**
     * Read only by onItemSelected.
     */
    public void setDataCount(int noteCount){ mNoteCount = noteCount;}

    @Override
    public int getItemCount() {
        return mDataInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, taken from the style: 4 gives ITEM_VIEW_TYPE_NORMAL,
        // and 9 or any other value gives ITEM_VIEW_TYPE_NINE.
        return mStyle != ITEM_VIEW_TYPE_NORMAL?ITEM_VIEW_TYPE_NINE:ITEM_VIEW_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NotebookHolder holder = null;
        View v;
        // getItemViewType only returns the two handled codes; any other viewType would leave
        // holder null.
        switch (viewType){
            case ITEM_VIEW_TYPE_NORMAL:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_notebook, null);
                holder = new NotebookHolder(v);
                break;
            case ITEM_VIEW_TYPE_NINE:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_notebook_nine, null);
                holder = new NotebookHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NotebookHolder) {
            final BaseDataInfo dataInfo = mDataInfoList.get(position);
            final NotebookHolder bookHolder = (NotebookHolder) holder;
            // placeholder item that opens the "new notebook" screen
            if (dataInfo.dataId.equals("10101433174400000")) {
                    // Hides the frame, shadow, name and edit controls, so only the add icon shows,
                    // picked by the current night mode state.
                    bookHolder.iv_nine_patch_container.setVisibility(View.GONE);
                    bookHolder.hor_shadow.setVisibility(View.GONE);
                    bookHolder.ll_book_name.setVisibility(View.GONE);
                    if (NightModeToggle.getState())
                        bookHolder.iv_notebook_cover.setImageResource(R.mipmap.icon_add_notebook_night);
                    else
                        bookHolder.iv_notebook_cover.setImageResource(R.mipmap.icon_add_notebook);
                    bookHolder.tv_notebook_name.setText("");
                    bookHolder.tv_edit_float_btn.setVisibility(View.GONE);
                    bookHolder.iv_delete_notebook.setVisibility(View.GONE);
                    // Listeners are set again on every bind because a holder can be reused between
                    // the placeholder and real notebooks.
                    bookHolder.ll_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, NotebookActivity.class);
                            intent.putExtra("isNew", true);
                            intent.putExtra("nType", "");
                            mContext.startActivity(intent);
                        }
                    });
                }else {
                    // Every entry other than the placeholder is treated as a NoteBookInfo; an
                    // empty or null name clears the label so a reused view does not keep an older
                    // name.
                    if (!TextUtils.isEmpty(((NoteBookInfo)dataInfo).bookname))
                        bookHolder.tv_notebook_name.setText(((NoteBookInfo)dataInfo).bookname);
                    else
                        bookHolder.tv_notebook_name.setText("");
                    bookHolder.iv_nine_patch_container.setVisibility(View.VISIBLE);
                    bookHolder.hor_shadow.setVisibility(View.VISIBLE);
                    bookHolder.ll_book_name.setVisibility(View.VISIBLE);
                    NoteBookInfo.MetaDataCoverInfo coverInfo = ((NoteBookInfo)dataInfo).coverInfo;
                    setNoteBookCover(bookHolder, dataInfo, coverInfo);
                    // Browse mode hides both controls; edit mode shows both, but delete stays
                    // hidden for the fixed-id notebook and for any notebook whose isMain is 1.
                    if (toggleChangeUI) {
                        bookHolder.tv_edit_float_btn.setVisibility(View.GONE);
                        bookHolder.iv_delete_notebook.setVisibility(View.GONE);
                    } else {
                        bookHolder.tv_edit_float_btn.setVisibility(View.VISIBLE);
                        bookHolder.iv_delete_notebook.setVisibility(View.VISIBLE);
                        if (dataInfo.dataId.equals("1010_1470585600000")
                                || ((NoteBookInfo)dataInfo).isMain == 1)
                            bookHolder.iv_delete_notebook.setVisibility(View.GONE);
                    }
                // The position is read with getLayoutPosition at click time, not captured at bind
                // time, because items move after binding. Clicks reach the listener only in browse
                // mode.
                bookHolder.ll_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (toggleChangeUI && mOnItemListener != null) {
                            mOnItemListener.OnItemClick(v, bookHolder.getLayoutPosition());
                        }
                    }
                });
                bookHolder.iv_delete_notebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemListener != null) {
                            mOnItemListener.OnItemDelete(view, bookHolder.getLayoutPosition());
                        }
                    }
                });
                bookHolder.tv_edit_float_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemListener != null) {
                            // Edit passes the entry captured at bind time rather than a position.
                            mOnItemListener.OnItemEdit(view, dataInfo);
                        }
                    }
                });
            }
            // Also runs for the placeholder, so a reused holder's lock icon is always reset.
            bookHolder.iv_notebook_lock.setVisibility(toggleNotebookPassword
                    && ((NoteBookInfo)dataInfo).isLocked ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A cover with a file name is looked up in the cache by path. On a miss, the file is decoded
     * sampled to mCoverWidth by mCoverHeight, falling back to the default cover file, then rounded
     * and cached under the requested path. A cover without a file name gets one built from its
     * resourceId, is saved through NotebookManager, and the method calls itself to load that file.
     */
    private void setNoteBookCover(NotebookHolder bookHolder, final BaseDataInfo dataInfo, NoteBookInfo.MetaDataCoverInfo coverInfo) {
        if (!TextUtils.isEmpty(coverInfo.fileInfo.filename)) {
            String path = coverInfo.fileInfo.getPathFilename();
            // The tag records the path this view was last bound to.
            bookHolder.iv_notebook_cover.setTag(path);
            Bitmap bitmap = lruCache.getBitmapFromLruCache(path);
            if (bitmap != null)
                bookHolder.iv_notebook_cover.setImageBitmap(bitmap);
            else {
                try {
                    Bitmap mCoverBitmap = BitmapUtils.getSampledBitmap(path, mCoverWidth, mCoverHeight);
                    // A failed decode of the notebook's own file falls back to the bundled default
                    // cover at the same size.
                    if(mCoverBitmap == null)
                        mCoverBitmap = BitmapUtils.getSampledBitmap(
                                ResourceManager.NOTEBOOK_COVER_PATH + "/cover_default.png", mCoverWidth, mCoverHeight);
                    // The radii follow the decoded size so the rounding looks the same once drawn:
                    // if the sampled bitmap is twice mCoverWidth wide, curScale is 2 and both
                    // radii double.
                    float curScale = mCoverBitmap.getWidth()*1.0f/mCoverWidth;
                    float roundPx = roundPxScale*curScale;
                    float roundPy = roundPyScale*curScale;
                    Bitmap mRoundedBitmap = BitmapUtils.getRoundedCornerBitmap(mCoverBitmap, roundPx, roundPy);
                    bookHolder.iv_notebook_cover.setImageBitmap(mRoundedBitmap);
                    // Stored under the requested path even when the default cover was used, so
                    // later binds skip decoding.
                    lruCache.setBitmapInLruCache(path, mRoundedBitmap);
                } catch (OutOfMemoryError e1) {
                    e1.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            // An empty resourceId is written back as "0", selecting NOTEBOOK_COVER_LIST[0]; "3"
            // would select NOTEBOOK_COVER_LIST[3].
            if (coverInfo.resourceId.isEmpty())
                coverInfo.resourceId = "0";
            String filename = ResourceManager.NOTEBOOK_COVER_LIST[Integer.valueOf(coverInfo.resourceId)];
            String fileAbsPath = ResourceManager.NOTEBOOK_COVER_PATH + "/" + filename;
            FileInfo fileInfo = new FileInfo(fileAbsPath);
            ((NoteBookInfo)dataInfo).coverInfo.fileInfo = fileInfo;
            NotebookManager.updateNotebook((NoteBookInfo)dataInfo);
            setNoteBookCover(bookHolder, dataInfo, coverInfo);
        }
    }

    public void setOnItemListener(OnItemListener listener) {
        this.mOnItemListener = listener;
    }

    /**
     * Changes the static mode flag shared by all instances; it does not notify the adapter.
     */
    public void setToggleChangeUI(boolean b) {
        toggleChangeUI = b;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Equal positions only notify, without marking the order as changed.
        if (fromPosition == toPosition)
            notifyItemMoved(fromPosition, toPosition);
        else {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++)
                    Collections.swap(mDataInfoList, i, i + 1);
            } else {
                for (int i = fromPosition; i > toPosition; i--)
                    Collections.swap(mDataInfoList, i, i - 1);
            }
            notifyItemMoved(fromPosition, toPosition);
            posHasChanged = true;
            setConvertedList(mDataInfoList);
        }
        return true;
    }

    @Override
    public void onItemDismiss(int position) {}

    /**
     * Returns null until a move has happened, then the same list instance, which each later move
     * rebuilds.
     */
    public ArrayList<String> getConvertedList() {return posHasChanged ? mConvertedDataIdsList : null;}

    private void setConvertedList(ArrayList<BaseDataInfo> dataList){
        mConvertedDataIdsList.clear();
        for(BaseDataInfo dataInfo:dataList)
            mConvertedDataIdsList.add(dataInfo.dataId);
    }

    /**
     * Screen callbacks; NotifyMainChangeUI fires when edit mode starts, UpdateListRank when a drag
     * ends.
     */
    public static interface OnItemListener{
        public void OnItemClick(View v, int pos);
        public void OnItemDelete(View v, int pos);
        public void OnItemEdit(View v, BaseDataInfo info);
        public void NotifyMainChangeUI(boolean isChanged);
        public void UpdateListRank();
    }

    /**
     * ViewHolder that also receives drag start and end from the touch helper.
     */
    public class NotebookHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        TextView tv_notebook_name, tv_edit_float_btn;
        ImageView iv_notebook_cover, iv_nine_patch_container, iv_delete_notebook, iv_notebook_lock, hor_shadow;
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

        @Override
        public void onItemSelected(RecyclerView.ViewHolder holder) {
            // Acts only in browse mode and only for a valid adapter position.
            if (toggleChangeUI && mDataInfoList.size() > 0
                    && holder.getAdapterPosition() >= 0
                    && holder.getAdapterPosition() < mDataInfoList.size()) {
                // Dragging the placeholder is refused: a toast is shown and a full rebind restores
                // the grid.
                if (mDataInfoList.get(holder.getAdapterPosition()).dataId.equals("10101433174400000")) {
                    ToastUtil.makeText(mContext, mContext.getResources().getString(R.string.notebook_add_not_drag));
                    notifyDataSetChanged();
                }else{
                    // The mode switches before the notifications, so the rebound items show their
                    // edit controls.
                    toggleChangeUI = false;
                    int pos = holder.getAdapterPosition();
                    // Every other item is rebound; the dragged holder is updated directly instead.
                    for (int i = 0 ; i < mDataInfoList.size(); i++)
                        if (pos != i)
                            notifyItemChanged(i);
                        else {
                            BaseDataInfo dataInfo = mDataInfoList.get(pos);
                            iv_delete_notebook.setVisibility(View.VISIBLE);
                            // Here the fixed-id notebook hides delete only when mNoteCount is
                            // positive, while onBindViewHolder always hides it.
                            if ((dataInfo.dataId.equals("1010_1470585600000") && mNoteCount > 0)
                                    || (((NoteBookInfo)dataInfo).isMain == 1))
                                iv_delete_notebook.setVisibility(View.GONE);
                            tv_edit_float_btn.setVisibility(View.VISIBLE);
                            // The dragged item's root stops taking clicks.
                            ll_root.setClickable(false);
                        }
                    if (mOnItemListener != null) mOnItemListener.NotifyMainChangeUI(true);
                    // drop the trailing placeholder item while editing
                    notifyItemRemoved(mDataInfoList.size()-1);
                    // Relies on the placeholder being the last entry, where
                    // initFakeAddItemDataInfo appends it.
                    mDataInfoList.remove(mDataInfoList.size() - 1);
                }
            }
        }

        @Override
        public void onItemClear() {
            // Fires after every drag ends, whether or not the order changed.
            if (mOnItemListener != null) mOnItemListener.UpdateListRank();
        }
    }

    // appends the "add notebook" placeholder item unless it is already in the list
    public void initFakeAddItemDataInfo(){
        // The scan keeps repeated setDataInfo calls from adding a second placeholder.
        for(BaseDataInfo info : mDataInfoList){
            if(info.dataId.equals("10101433174400000")) {
                return;
            }
        }
        NoteBookInfo bookInfo = new NoteBookInfo();
        bookInfo.dataId = "10101433174400000";
        mDataInfoList.add(bookInfo);
    }
}
