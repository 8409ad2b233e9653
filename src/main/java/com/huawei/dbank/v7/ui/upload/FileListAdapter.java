package com.huawei.dbank.v7.ui.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.localfile.LocalFileManager;
import com.huawei.dbank.v7.logic.model.FileItem;
import com.huawei.dbank.v7.util.AppUtil;
import com.huawei.dbank.v7.util.PhotoView;

import java.util.ArrayList;

/**
 * Lists the entries of one local folder for picking upload files. Clicking a folder opens it.
 * Clicking a file toggles its path in the activity's selectedFiles.
 */
final class FileListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /** Be used for our item click listener to assert. */
    private static final boolean assertionsDisabled = !UploadSelectFileActivity.class
            .desiredAssertionStatus();

    /** The UploadSelectFileActivity that use this adapter. */
    final UploadSelectFileActivity activity;

    /** The context of using this adapter. */
    private Context context;

    /** Containing information about every files. */
    ArrayList files;

    /**
     * Create this adapter with the activity and a context.
     *
     * @param uploadSelectFileActivity
     *            the activity which create this adapter.
     * @param ctx
     *            the context which provide context to this adapter.
     */
    public FileListAdapter(final UploadSelectFileActivity uploadSelectFileActivity, final Context ctx) {
        super();

        activity = uploadSelectFileActivity;
        context = ctx;
        files = new ArrayList();
    }

    /**
     * Does the file with the path exist in the list of selected files.
     * 
     * @param filePath
     *            the path of the file to check.
     * 
     * @return true if the file was selected. False otherwise.
     */
    private boolean isSelected(final String filePath) {
        // A null selectedFiles list counts as nothing selected. Matching is by path text, so a
        // file must always be stored under the same path string.
        boolean result = false;

        if (activity.selectedFiles != null) {
            result = activity.selectedFiles.contains(filePath);
        }

        return result;
    }

    /**
     * Load all of the files in the path and their information, then show them
     * in the list view.
     * 
     * @param path
     *            the folder to load.
     */
    public void loadDirectory(final String path) {
        LocalFileManager.getInstance();
        // listFiles2 fills the same files list that getCount and getItem read.
        // notifyDataSetChanged must follow so the list view reads the list again.
        LocalFileManager.listFiles2(path, files);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(final int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertedView, final ViewGroup parent) {
        // Create an object for the view or reuse the one that was created
        // before.
        FileViewHolder viewHolder;
        View view = convertedView;
        // Rows are inflated only when nothing is recycled. The holder is kept as the tag, so
        // rebinding skips findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.file_list_item, parent, false);
            viewHolder = new FileViewHolder(this);
            viewHolder.photoView = (PhotoView) view.findViewById(R.id.select_iconview);
            viewHolder.nameView = (TextView) view.findViewById(R.id.select_nameview);
            viewHolder.sizeView = (TextView) view.findViewById(R.id.selectdir_text_foldercount);
            viewHolder.checkView = (ImageView) view.findViewById(R.id.select_checkview);

            view.setTag(viewHolder);
        } else {
            viewHolder = (FileViewHolder) view.getTag();
        }

        if (viewHolder != null) {
            final FileItem fileItem = (FileItem) this.getItem(position);

            if (fileItem != null) {
                // Determine whether the file is selected.
                int checkImage = R.drawable.choose_icon_on_d8f;
                final boolean selected = isSelected(fileItem.path);
                if (!selected) {
                    checkImage = R.drawable.choose_icon_off_dfc;
                }

                // Show up information of the file.
                viewHolder.photoView.setImageBitmap(AppUtil.getFileIconSmall(fileItem.type));
                viewHolder.nameView.setText(fileItem.name);
                viewHolder.sizeView.setText(fileItem.modifiedText);
                // Folders show only the modified text. Files show the size text, two spaces, then
                // the modified text.
                if (!fileItem.isDirectory) {
                    viewHolder.sizeView.setText(fileItem.sizeText + "  " + fileItem.modifiedText);
                }

                // Determine whether the little check button on each row will be
                // displayed.
                viewHolder.checkView.setImageResource(checkImage);
                // Folders cannot be selected, so their check icon is hidden. INVISIBLE keeps the
                // space, so rows stay aligned. Visibility is set in both branches because a
                // recycled row may come from either kind of entry.
                if (fileItem.isDirectory) {
                    viewHolder.checkView.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.checkView.setVisibility(View.VISIBLE);
                }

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
        final FileItem item = (FileItem) this.getItem(position);
        if (item == null) {
            // The flag is read from UploadSelectFileActivity. With assertions off, a null item is
            // ignored; with them on, it throws AssertionError.
            if (assertionsDisabled) {
                return;
            } else {
                throw new AssertionError();
            }
        }

        // If the item was a folder, go into it.
        if (item.isDirectory) {
            // Set the folder opened.
            activity.currentPath = item.path;
            // Reload the view to show the files in the folder.
            activity.refreshView();
        } else if (view != null) {
            // If the item was a file, toggle its selection state.
            final FileViewHolder holder = (FileViewHolder) view.getTag();
            // Only the clicked row's icon is changed in place; the rest of the list is not
            // rebound.
            if (holder != null && holder.checkView != null) {
                final boolean selected = isSelected(item.path);
                if (selected) {
                    // Remove the selected file from the list.
                    final ArrayList selectedFiles = activity.selectedFiles;
                    if (selectedFiles != null) {
                        selectedFiles.remove(item.path);
                    }

                    // Update the count text view.
                    activity.countText.setText("已经选择了" + activity.selectedFiles.size() + "个文件");
                    // The select button is refreshed after every change to selectedFiles, in both
                    // branches.
                    activity.updateSelectButton();

                    // Change the image of the little check button.
                    holder.checkView.setImageResource(R.drawable.choose_icon_off_dfc);
                } else {
                    // Add the file into the list.
                    final ArrayList selectedFiles = activity.selectedFiles;
                    // Paths already in the list are not added again, so the count equals the
                    // number of distinct paths.
                    if (selectedFiles != null && !selectedFiles.contains(item.path)) {
                        selectedFiles.add(item.path);
                    }

                    // Update the count text.
                    activity.countText.setText("已经选择了" + activity.selectedFiles.size() + "个文件");
                    activity.updateSelectButton();

                    // Change the image of the little check button.
                    holder.checkView.setImageResource(R.drawable.choose_icon_on_d8f);
                }
            }
        }
    }
}
