/*
 * Keeps every notebook and favorites folder in one JSON array under a single settings key, so the
 * array's order is the rank order for both types. Each call loads the whole array, changes it and
 * saves it back, and the public methods that do so are static synchronized on the class, so no two
 * load-change-save sequences interleave. The type string tells notebooks ("") from favorites
 * folders ("favorite"). asyncGetNotebookListNew does the same load on a new thread and reports
 * through the callback.
 */
package com.weldario.mark.model.manager;

import com.weldario.mark.common.file.FileInfo;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.NoteBookInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The notebooks and favorites folders, kept in rank order as JSON in the settings.
 */
public class NotebookManager {

    private static final String KEY = "notebooks";

    /**
     * Loads the list of one type off the UI thread; onSuccess gets it in rank order.
     */
    public static void asyncGetNotebookListNew(final String type, final ICallBack callBack) {
        // The callback runs on this new thread, not the UI thread, so any view work it does has to
        // be handed to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception, including the IllegalStateException load throws on bad stored
                    // JSON, goes to onFailed; an exception thrown inside onSuccess also lands
                    // there.
                    callBack.onSuccess(getNotebookList(type));
                } catch (Exception e) {
                    callBack.onFailed(e);
                }
            }
        }).start();
    }

    public static synchronized ArrayList<BaseDataInfo> getNotebookList(String type) {
        ArrayList<BaseDataInfo> list = new ArrayList<>();
        for (NoteBookInfo info : load()) {
            // Exact match on type; entries keep their stored rank order.
            if (info.type.equals(type)) list.add(info);
        }
        return list;
    }

    /**
     * Gives the notebook a dataId when it has none and puts it last.
     */
    public static synchronized void addNotebook(NoteBookInfo notebook) {
        if (notebook.dataId.isEmpty()) notebook.dataId = "1010_" + System.currentTimeMillis();
        ArrayList<NoteBookInfo> list = load();
        // Appended last, so a new notebook ranks after every other entry of either type.
        list.add(notebook);
        save(list);
    }

    public static synchronized void updateNotebook(NoteBookInfo notebook) {
        ArrayList<NoteBookInfo> list = load();
        for (int i = 0; i < list.size(); i++) {
            // Replaces every entry with that id; an id that is not stored changes nothing, though
            // the list is still saved.
            if (list.get(i).dataId.equals(notebook.dataId)) list.set(i, notebook);
        }
        save(list);
    }

    public static synchronized void deleteNotebook(String dataId) {
        ArrayList<NoteBookInfo> list = load();
        // Walks backwards so removing index i does not shift the entries still to be checked;
        // every match is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).dataId.equals(dataId)) list.remove(i);
        }
        save(list);
    }

    /**
     * Puts the notebooks named in dataIds in that order, ahead of the others, which keep theirs.
     */
    public static synchronized void saveRank(final ArrayList<String> dataIds) {
        ArrayList<NoteBookInfo> list = load();
        // Collections.sort is stable, so entries missing from dataIds all rank Integer.MAX_VALUE
        // and keep their relative order after the listed ones. Example: stored [A, B, C, D] with
        // dataIds [C, A] becomes [C, A, B, D].
        Collections.sort(list, new Comparator<NoteBookInfo>() {
            @Override
            public int compare(NoteBookInfo a, NoteBookInfo b) {
                return Integer.compare(rank(a), rank(b));
            }

            private int rank(NoteBookInfo info) {
                // An id listed twice ranks at its first position.
                int index = dataIds.indexOf(info.dataId);
                return index < 0 ? Integer.MAX_VALUE : index;
            }
        });
        save(list);
    }

    /**
     * The notebook lock uses the gesture password.
     */
    public static boolean isPasswordSet() {
        // An empty gesture, which login with "" stores, counts as no password.
        return !UserManager.getGesture().isEmpty();
    }

    private static ArrayList<NoteBookInfo> load() {
        ArrayList<NoteBookInfo> list = new ArrayList<>();
        try {
            String stored = CommUtils.getPreference(KEY);
            // An empty setting means nothing stored yet; parsing "[]" gives an empty list instead
            // of a JSON error.
            JSONArray array = new JSONArray(stored.isEmpty() ? "[]" : stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                NoteBookInfo info = new NoteBookInfo();
                // These getters throw JSONException on a missing key, so every entry must carry
                // all seven keys that save writes.
                info.dataId = json.getString("dataId");
                info.bookname = json.getString("bookname");
                info.type = json.getString("type");
                info.isMain = json.getInt("isMain");
                info.isLocked = json.getBoolean("isLocked");
                info.coverInfo.fileInfo = new FileInfo(json.getString("cover"));
                info.coverInfo.resourceId = json.getString("resourceId");
                list.add(info);
            }
        } catch (JSONException e) {
            // Bad stored JSON surfaces as an unchecked exception, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static void save(ArrayList<NoteBookInfo> list) {
        JSONArray array = new JSONArray();
        try {
            for (NoteBookInfo info : list) {
                FileInfo cover = info.coverInfo.fileInfo;
                // A cover with an empty filename is stored as "", which load turns back into
                // FileInfo("").
                array.put(new JSONObject().put("dataId", info.dataId).put("bookname", info.bookname)
                        .put("type", info.type).put("isMain", info.isMain).put("isLocked", info.isLocked)
                        .put("cover", cover.filename.isEmpty() ? "" : cover.getPathFilename())
                        .put("resourceId", info.coverInfo.resourceId));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The whole array replaces the previous value under the key.
        CommUtils.savePreference(KEY, array.toString());
    }
}
