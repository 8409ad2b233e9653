package com.huawei.dbank.v7.ui.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.storage.FileDataManager;
import com.huawei.dbank.v7.util.AppUtil;
import com.huawei.dbank.v7.util.PhotoView;

import java.util.ArrayList;

/**
 * Lists entries for picking an upload target folder. Clicking a folder enters it; clicks on other
 * entries are ignored.
 */
final class FolderListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /** Be used for item click listener to assert. */
    private static final boolean assertionsDisabled = !UploadSelectTargetPathActivity.class
            .desiredAssertionStatus();

    /** The activity that use this adapter. */
    final UploadSelectTargetPathActivity activity;

    /** The context of using this adapter. */
    Context context;

    /** The list of containing folder information. */
    ArrayList folders;

    /**
     * Create this adapter with the activity and a context.
     * 
     * @param uploadSelectTargetPathActivity
     *            the activity which create this adapter.
     * @param ctx
     *            the context which provide context to this adapter.
     */
    public FolderListAdapter(final UploadSelectTargetPathActivity uploadSelectTargetPathActivity, final Context ctx) {
        super();

        activity = uploadSelectTargetPathActivity;
        context = ctx;
        folders = new ArrayList();
    }

    /**
     * Load all of the folders in the path and their information, then show them
     * in the list view.
     * 
     * @param path
     *            the folder to load.
     */
    public void loadFolder(String path) {
        // Make sure the path ends with a separator.
        if (!path.endsWith("/")) {
            // For example, "/docs" becomes "/docs/", while "/docs/" stays as it is. A null path
            // throws NullPointerException.
            path += "/";
        }

        // Load the folders.
        folders = FileDataManager.getInstance().listFiles(path, false);

        // folders is replaced with a new list rather than filled in place, so the view must be
        // told to read it again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(final int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertedView, final ViewGroup parent) {
        // Create an object for the view or reuse the one that was created
        // before.
        FolderViewHolder viewHolder;
        View view = convertedView;
        // Rows are inflated only when nothing is recycled. Later binds reuse the holder stored as
        // the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.path_folder_item, parent, false);
            viewHolder = new FolderViewHolder(this);
            viewHolder.photoView = (PhotoView) view.findViewById(R.id.path_iconview);
            viewHolder.nameView = (TextView) view.findViewById(R.id.path_nameview);
            viewHolder.countView = (TextView) view.findViewById(R.id.path_text_foldercount);

            view.setTag(viewHolder);
        } else {
            viewHolder = (FolderViewHolder) view.getTag();
        }

        if (viewHolder != null) {
            final PhotoItem photoItem = (PhotoItem) this.getItem(position);

            if (photoItem != null) {
                // Show the information of the photo.
                viewHolder.photoView.setImageBitmap(AppUtil.getFileIcon(photoItem.fileTypeCode));
                String nameString = photoItem.name;
                if (photoItem.isDirectory) {
                    // Folders show their subfolder and file counts summed. For example, "Music"
                    // with 2 folders and 5 files shows "Music(7)".
                    nameString += "(" + (photoItem.dirCount + photoItem.fileCount) + ")";
                }
                viewHolder.nameView.setText(nameString);
                // countView shows the modify time; the item count goes into the name instead.
                viewHolder.countView.setText(photoItem.modifyTime);

                return view;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void onItemClick(final AdapterView list, final View view, final int position, final long id) {
        // Only folders react. They change currentPath and refresh the view.
        final PhotoItem item = (PhotoItem) this.getItem(position);
        if (item == null) {
            // The flag is read from UploadSelectTargetPathActivity. A null item is ignored, or
            // throws AssertionError when assertions are on.
            if (assertionsDisabled) {
                return;
            } else {
                throw new AssertionError();
            }
        }

        // If the item was a folder, go into it.
        if (item.isDirectory) {
            // Change current folder of the file list view.
            activity.currentPath = item.path;
            // Reload the view to show the files in the folder.
            activity.refreshView();
        }
    }
}
