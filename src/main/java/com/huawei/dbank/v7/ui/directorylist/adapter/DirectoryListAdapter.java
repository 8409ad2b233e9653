/*
 * Backs the directory list with a list of PhotoItem rows and binds them for both normal browsing
 * and an edit mode with per-row checkboxes. Row state lives on the items themselves: selected
 * marks rows for bulk actions, cached highlights the row's button, and fileTypeCode -1 marks the
 * back row, which the selection helpers skip. The helpers scan the list to count, collect,
 * serialize or toggle selected rows. getView reuses recycled rows through ViewHolder and registers
 * rows whose thumbnails are not yet in session data. openByType, markItem, reset and onRefresh
 * redraw the list themselves; setData, refresh, release and the mode setters leave redrawing to
 * the caller.
 */
package com.huawei.dbank.v7.ui.directorylist.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.util.AppUtil;
import com.huawei.dbank.v7.util.PhotoView;

import java.util.ArrayList;
import java.util.Iterator;

public final class DirectoryListAdapter extends BaseDirectoryAdapter {
	/**
	 * When true, getView hides row buttons, shows checkboxes on non-back rows and uses the
	 * edit-mode backgrounds.
	 */
	private boolean editMode = false;
	/**
	 * Set only by lockSelection and never cleared in this class; while it is set, folder rows in
	 * edit mode show no checkbox.
	 */
	private boolean selectionLocked = false;
	/**
	 * Also read by CheckBoxClickListener to decide whether to open the item menu.
	 */
	Context context;
	private ArrayList items;
	/**
	 * Holder of the row most recently bound in getView. It is shared by all rows, and
	 * CheckBoxClickListener reads it to get the button id.
	 */
	ViewHolder holder;

	/**
	 * Both text color lists are loaded from XML. A parse failure leaves that color null, and each
	 * parser is closed in either case.
	 */
	public DirectoryListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;

		Resources r1 = this.context.getResources();
		XmlResourceParser parser1 = this.context.getResources().getXml(R.color.default_text_color_selector);
		try {
			normalColors = ColorStateList.createFromXml(r1, parser1);
		} catch (Exception e) {
			normalColors = null;
		} finally {
			parser1.close();
		}

		Resources r2 = this.context.getResources();
		XmlResourceParser parser2 = this.context.getResources().getXml(R.color.selected_text_color_selector);
		try {
			selectedColors = ColorStateList.createFromXml(r2, parser2);
		} catch (Exception e) {
			selectedColors = null;
		} finally {
			parser2.close();
		}
	}

	/**
	 * Returns the first row whose name equals the argument, or -1 when there is no match or no
	 * list; every row scanned must have a non-null name.
	 */
	@Override
	public final int indexOfItem(String name) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (((PhotoItem) items.get(i)).name
						.equals(name)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Toggles selection of the row at index. Back rows and indexes past the end are ignored, and a
	 * folder with systemType > 0 is left unchanged while showFooter is set.
	 */
	@Override
    public final void openByType(int index) {
        PhotoItem info = (PhotoItem) this.getItem(index);
        if (info == null || info.fileTypeCode == -1) {
            return;
        }
        if (info.isDirectory) {
            if (showFooter && info.systemType > 0) {
                LogWriter.log("#####################", "####################");
            } else {
                LogWriter.log("@@@@@@@@@@@@@@@@@@", "@@@@@@@@@@@@@@@@@");
                info.selected = !info.selected ? true : false;
                this.notifyDataSetChanged();
            }
        } else {
            info.selected = !info.selected ? true : false;
            this.notifyDataSetChanged();
        }
    }

	/**
	 * Replaces the backing list without redrawing, so the caller must notify the view.
	 */
	@Override
	public final void setData(ArrayList data) {
		this.items = data;
	}

	/**
	 * True as soon as any row is selected. Unlike getCount, this needs a non-null list.
	 */
	@Override
	public final boolean hasSelection() {
		boolean ret = false;
		for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
			PhotoItem info = (PhotoItem) iterator.next();
			if (info.selected) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	public final void setSelectMode(boolean active) {
		this.editMode = active;
	}

	public final ArrayList getItems2() {
		return this.items;
	}

	/**
	 * Writes the number of selected folders into args[0] and selected files into args[1], so two
	 * folders and three files give {2, 3}. Any array whose length is not 2 is left untouched.
	 */
	@Override
    public final void setSelection(int[] args) {
        if (args.length != 2) {
            return;
        }
        int nF = 0;
        int nD = 0;
        for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
            PhotoItem info = (PhotoItem) iterator.next();
            if (info.selected) {
                if (info.isDirectory) {
                    nD++;
                } else {
                    nF++;
                }
            }
        }
        args[0] = nD;
        args[1] = nF;
    }

    /**
     * No separator is added between folderName and the name, so "/a/" and "x.txt" give
     * ["/a/x.txt"]. Unselected rows are omitted, and no selection gives an empty array.
     */
    @Override
    public final String formatName(String folderName) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < this.getCount(); i++) {
            PhotoItem info = (PhotoItem) this.getItem(i);
            if (info.selected) {
                array.put(folderName + info.name);
            }
        }
        return array.toString();
    }

	public final void lockSelection() {
		this.selectionLocked = true;
	}

	/**
	 * Marks the row cached and redraws it, which gives its button the selected image; back rows
	 * are ignored. index must be in range, because getItem returns null otherwise.
	 */
	public final void markItem(int index) {
		PhotoItem info = (PhotoItem) this.getItem(index);
		if (info.fileTypeCode != -1) {
			info.cached = true;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Joins the paths of selected rows, folders included, with commas and drops the final comma.
	 * For example, /a and /b give "/a,/b".
	 */
	@Override
    public final String getEmptyText() {
        String temp = "";
        for (int i = 0; i < this.getCount(); i++) {
            PhotoItem info = (PhotoItem) this.getItem(i);
            if (info.selected) {
                temp = temp + info.path + ",";
            }
        }
        if (temp != "") {
            temp = temp.substring(0, temp.length() - 1);
        }
        return temp;
    }

    /**
     * True only when every selectable row is selected, where selectable means not a back row and
     * systemType <= 0. An empty list, or one with only back and system rows, yields true.
     */
    @Override
    public final boolean canSelect() {
        boolean ret = true;
        for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
            PhotoItem info = (PhotoItem) iterator.next();
            if (!info.selected && info.fileTypeCode != -1 && info.systemType <= 0) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * True if any selected row, other than a back row, is a folder.
     */
    @Override
    public final boolean canLoadMore() {
        boolean ret = false;
        for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
            PhotoItem info = (PhotoItem) iterator.next();
            if (info.selected && info.isDirectory && info.fileTypeCode != -1) {
                ret = true;
                break;
            }
        }
        return ret;
    }

	/**
	 * Selects every row except back rows and system rows (systemType > 0), without redrawing.
	 */
	@Override
    public final void refresh() {
        for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
            PhotoItem info = (PhotoItem) iterator.next();
            if (info.fileTypeCode != -1 && info.systemType <= 0) {
                info.selected = true;
            }
        }
    }

    /**
     * Clears the selection on all rows except back rows, without redrawing.
     */
    @Override
    public final void release() {
        for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
            PhotoItem info = (PhotoItem) iterator.next();
            if (info.fileTypeCode != -1) {
                info.selected = false;
            }
        }
    }

	/**
	 * Clears cached only on the first cached row found, then redraws. markItem can leave several
	 * rows cached, so each of them needs its own call.
	 */
	@Override
	public final void reset() {
		for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
			PhotoItem info = (PhotoItem) iterator.next();
			if (info.cached) {
				info.cached = false;
				this.notifyDataSetChanged();
				return;
			}
		}
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * Returns null for a null list or a position at or past the end; a negative position reaches
	 * items.get and throws.
	 */
	@Override
	public final Object getItem(int position) {
		if (items != null) {
			if (position < items.size()) {
				return items.get(position);
			}
		}
		return null;
	}

	@Override
	public final long getItemId(int position) {
        return position;
    }

	@Override
    public final View getView(int pos, View convertView, ViewGroup parent) {

        PhotoItem info = (PhotoItem) this.getItem(pos);

        // Only a new row inflates the layout and looks up its views; a recycled row gets its
        // holder back from the view tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.dbank_directorylist_row, parent, false);
            holder = new ViewHolder(this);
            holder.clickButton = (ImageView) convertView.findViewById(R.id.dbank_directorylist_img);
            holder.photo = (PhotoView) convertView.findViewById(R.id.rl_file_icon);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.dbank_directorylist_content);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_file_list_dir_name);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_file_list_dir_count);
            holder.pathView = (TextView) convertView.findViewById(R.id.tv_file_list_path);

            holder.checkBox = (ImageView) convertView.findViewById(R.id.dbank_directorylist_checkbox);

            holder.starIcon = (ImageView) convertView.findViewById(R.id.dbank_directorylist_star);

            holder.progress = (ProgressBar) convertView.findViewById(R.id.dbank_directorylist_progress);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The photo view is tagged with the path of the item this row now shows.
        holder.photo.tag = info.path;
        if (info.isDirectory) {
            holder.nameView.setText(info.name);
            // The raw name is set first, and only these three folder names are then replaced by
            // localized titles.
            if (info.name.equals("Netdisk")) {
                holder.nameView.setText(R.string.my_netdisk);
            }
            if (info.name.equals("Syncbox")) {
                holder.nameView.setText(R.string.my_syncbox);
            }
            if (info.name.equals("app")) {
                holder.nameView.setText(R.string.app_directory_title);
            }
            holder.currentPath = info.path;
            // Back row: its icon and text color depend on whether it points at the root or edit
            // mode is on. Its path line swaps the top folder for a readable prefix, e.g.
            // /Netdisk/photos is shown as /网盘文件/photos.
            if (info.fileTypeCode == -1) {
                if (!info.path.equals("/") && !editMode) {
                    holder.photo.setImageBitmap(AppUtil.getFileIconSmall(11));
                    holder.nameView.setTextColor(normalColors);
                } else {
                	holder.photo.setImageBitmap(AppUtil.getFileIconSmall(16));
                    holder.nameView.setTextColor(selectedColors);
				}
                if (info.path.startsWith("/N")) {
                    holder.pathView.setText("/网盘文件" + info.path.replaceFirst("/Netdisk/", "/"));
                } else if (info.path.startsWith("/S")) {
                    holder.pathView.setText("/同步文件" + info.path.replaceFirst("/Syncbox/", "/"));
                } else if (info.path.startsWith("/app")) {
                    holder.pathView.setText("/应用文件" + info.path.replaceFirst("/app/", "/"));
                } else {
                    holder.pathView.setText(info.path);
                }

                holder.countView.setText("");
                // On the back row, the spinner is visible only while hasMore is set.
                if (!hasMore) {
                    holder.progress.setVisibility(View.GONE);
                } else {
                    holder.progress.setVisibility(View.VISIBLE);
                }
            } else {
                holder.nameView.setTextColor(normalColors);
                holder.progress.setVisibility(View.GONE);
                holder.photo.setImageBitmap(AppUtil.getFileIconSmall(info.fileTypeCode));
                // Shows folders plus files, so 2 folders and 5 files display " (7)".
                holder.countView.setText(" (" + Integer.toString(info.dirCount + info.fileCount) + ")");
                holder.pathView.setText(info.modifyTime);

            }

            holder.checkBox.setVisibility(View.GONE);

            holder.starIcon.setVisibility(View.GONE);

        } else {
            holder.nameView.setTextColor(normalColors);
            holder.progress.setVisibility(View.GONE);
            holder.nameView.setText(info.name);
            holder.currentPath = info.path;
            holder.countView.setText("");
            holder.pathView.setText(AppUtil.formatSize(info.size) + "  " + info.modifyTime);
            Bitmap bitmap = null;
            // Photo files look up their thumbnail in session data by path; other files use their
            // type icon.
            if (info.photoSupported) {
                bitmap = (Bitmap) DBankApplication.getInstance()
                        .getSessionData().get(info.path);
            } else {
                bitmap = AppUtil.getFileIconSmall(info.fileTypeCode);
            }

            if (bitmap != null) {
                holder.photo.setImageBitmap(bitmap);
            } else {
                // 先显示默认图标，并登记等待加载缩略图
                info.setImageView(holder.photo);
                holder.photo.setImageBitmap(AppUtil.getFileIconSmall(info.fileTypeCode));
                info.showCachedThumbnail(pos, listView);
            }
        }
        // In edit mode, the checkbox is first shown for every non-back row, and the locked-folder
        // check below can hide it again.
        if (editMode) {
            holder.clickButton.setVisibility(View.GONE);

            if (info.fileTypeCode == -1) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            if (info.isDirectory && this.selectionLocked) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setSelected(info.selected);
                holder.checkBox.setClickable(false);
                holder.checkBox.setFocusable(false);
            }
            holder.starIcon.setVisibility(View.GONE);

        } else {
            holder.checkBox.setVisibility(View.GONE);
            /** 按钮的显示控制 */
            if (info.fileTypeCode == -1) {// 如果是返回列表的，则不显示
                holder.clickButton.setVisibility(View.GONE);
            } else {
                if (!info.path.equals("/Netdisk") && !info.path.equals("/Syncbox")
                        && !info.path.equals("/app")) {
                    holder.clickButton.setVisibility(View.VISIBLE);
                } else {
                    holder.clickButton.setVisibility(View.GONE);
                }
            }

            // A new listener is made at each bind so it carries this row's current position; a
            // recycled row replaces its old listener.
            holder.clickButton.setOnClickListener(new CheckBoxClickListener(this, pos));

        }
        // This runs after both mode branches, so loaded alone decides the star's visibility and
        // overrides the GONE values set above.
        if (info.loaded) {
            holder.starIcon.setVisibility(View.VISIBLE);
        } else {
            holder.starIcon.setVisibility(View.GONE);
        }

        // The checkbox and button images are set even when those views are hidden, so a recycled
        // row never keeps another item's state.
        if (info.selected) {
            holder.checkBox.setImageResource(R.drawable.checkbox_select_highlighted);
        } else {
            holder.checkBox.setImageResource(R.drawable.checkbox_select_normal);
        }

        if (info.cached) {
            holder.clickButton.setImageResource(R.drawable.cloud_btn_selected);
        } else {
            holder.clickButton.setImageResource(R.drawable.cloud_btn_normal);
        }

        // Padding is reset to 0 after each background change, because a background drawable can
        // supply its own padding.
        if (info.fileTypeCode == -1) {
            if (editMode) {
                // 当前为编辑模式的返回按钮
                convertView.setBackgroundResource(R.drawable.select_back_btn_bg);
                convertView.setPadding(0, 0, 0, 0);
            } else {// 当前为非编辑模式的返回按钮
                convertView.setBackgroundResource(R.drawable.list_view_center_bg);
                convertView.setPadding(0, 0, 0, 0);
            }
        } else {
            if (editMode) {
                convertView.setBackgroundResource(R.drawable.list_view_center_selected_bg);
                convertView.setPadding(0, 0, 0, 0);
            } else {
                convertView.setBackgroundResource(R.drawable.listitem_bg);
                convertView.setPadding(0, 0, 0, 0);
            }
        }
        convertView.setEnabled(true);

        return convertView;
    }

    /**
     * True if any selected row is a system row (systemType > 0).
     */
    @Override
    public final boolean hasSystemItemSelected() {
        boolean result = false;
        for (int i = 0; i < this.getCount(); i++) {
            PhotoItem info = (PhotoItem) this.getItem(i);
            if (info.selected && info.systemType > 0) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns a new list of the selected rows, while getItems2 returns the backing list itself.
     */
    @Override
    public final ArrayList getItems() {
        final ArrayList files = new ArrayList();
        for (int i = 0; i < this.getCount(); i++) {
            PhotoItem info = (PhotoItem) this.getItem(i);
            if (info.selected) {
                files.add(info);
            }
        }
        return files;
    }

    /**
     * Comma-joined paths of selected files only, with folders left out. One selected file /a.txt
     * gives "/a.txt", and none gives an empty string.
     */
    @Override
    public final String getFooterText() {
        StringBuffer sBuffer = new StringBuffer();
        String result = "";
        for (int i = 0; i < this.getCount(); i++) {
            PhotoItem info = (PhotoItem) this.getItem(i);
            if (info.selected && !info.isDirectory) {
                sBuffer.append(info.path + ",");
            }
        }
        result = sBuffer.toString();
        if (result != null && result.length() > 0) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

	/**
	 * Like refresh, but it also skips folders, so only files are selected, and it redraws the
	 * list.
	 */
	@Override
	public final void onRefresh() {
		for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
			PhotoItem info = (PhotoItem) iterator.next();
			if (info.fileTypeCode != -1 && info.systemType <= 0
					&& !info.isDirectory) {
				info.selected = true;
			}
		}
		this.notifyDataSetChanged();
	}
}
